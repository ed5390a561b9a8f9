package tr.edu.elnotra.cmpe.overlay.client;

import tr.edu.elnotra.cmpe.overlay.common.DirectedEdge;
import tr.edu.elnotra.cmpe.overlay.common.EdgeWeightedDigraph;
import tr.edu.elnotra.cmpe.overlay.common.Graph;
import tr.edu.elnotra.cmpe.overlay.common.Link;

/*
 * Turns an undirected graph into a digraph with an edge each way per link
 */
public class GraphConverter {
	private final Graph G;

	public GraphConverter(Graph G) {
		this.G = G;
	}

	// Each edge is weighted by the link's current energy cost
	public EdgeWeightedDigraph toDirectedGraph() {
		EdgeWeightedDigraph digraph = new EdgeWeightedDigraph(G.V());
		for (Link l : G.edges()) {
			// Both directions carry the same cost, so a path costs the same whichever way it is
			// found.
			digraph.addEdge(new DirectedEdge(l.getFirstId(), l.getSecondId(), l.getEnergyCost()));
			digraph.addEdge(new DirectedEdge(l.getSecondId(), l.getFirstId(), l.getEnergyCost()));
		}
		return digraph;
	}
}
