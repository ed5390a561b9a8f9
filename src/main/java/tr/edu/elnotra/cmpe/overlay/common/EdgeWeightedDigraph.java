package tr.edu.elnotra.cmpe.overlay.common;

/*
 * A directed graph on node ids 0..V-1 with weighted edges
 */
public class EdgeWeightedDigraph {
	private final Bag<DirectedEdge>[] adj;

	@SuppressWarnings("unchecked")
	public EdgeWeightedDigraph(int V) {
		adj = (Bag<DirectedEdge>[]) new Bag[V];
		for (int v = 0; v < V; v++) {
			adj[v] = new Bag<DirectedEdge>();
		}
	}

	public int V() {
		return adj.length;
	}

	public void addEdge(DirectedEdge e) {
		// Both ends must lie in 0..V-1; the edge is listed only under its tail node.
		adj[e.from()].add(e);
	}

	public Iterable<DirectedEdge> adj(int v) {
		return adj[v];
	}
}
