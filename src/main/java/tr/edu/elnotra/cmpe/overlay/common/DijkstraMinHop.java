package tr.edu.elnotra.cmpe.overlay.common;

/*
 * Finds the path with the fewest edges between two nodes of a digraph
 */
public class DijkstraMinHop extends DijkstraSP {
	public DijkstraMinHop(EdgeWeightedDigraph G) {
		super(G);
	}

	@Override
	protected double weight(DirectedEdge e) {
		// Every edge counts as one, so the total is the hop count.
		return 1;
	}
}
