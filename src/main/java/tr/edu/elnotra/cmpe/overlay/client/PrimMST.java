/*
 * Builds a minimum spanning forest over link energy costs with lazy Prim. The constructor starts a
 * search at each node not yet reached, so each connected part gets its own tree. All searches
 * share one priority queue, which is empty again when each search ends.
 */
package tr.edu.elnotra.cmpe.overlay.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import tr.edu.elnotra.cmpe.overlay.common.Graph;
import tr.edu.elnotra.cmpe.overlay.common.Link;

/*
 * Minimum spanning tree (a forest where the graph is not connected) by link energy cost
 */
public class PrimMST {
	private final Graph G;
	private final boolean[] marked;
	private final List<Link> mst = new ArrayList<Link>();
	private final PriorityQueue<Link> pq = new PriorityQueue<Link>(Comparator.comparingDouble(Link::getEnergyCost));
	private double weight = 0;

	public PrimMST(Graph G) {
		this.G = G;
		marked = new boolean[G.V()];
		for (int v = 0; v < G.V(); v++) {
			if (!marked[v]) {
				prim(v);
			}
		}
	}

	private void prim(int s) {
		visit(s);
		while (!pq.isEmpty()) {
			Link e = pq.poll();
			// The queue can hold links whose far end was reached after they were queued; these are
			// skipped.
			if (marked[e.getFirstId()] && marked[e.getSecondId()]) {
				continue;
			}
			mst.add(e);
			weight += e.getEnergyCost();
			// Grows the tree to whichever end of the link is not yet marked.
			visit(marked[e.getFirstId()] ? e.getSecondId() : e.getFirstId());
		}
	}

	private void visit(int v) {
		marked[v] = true;
		for (int w : G.adj(v)) {
			if (!marked[w]) {
				pq.add(G.findLink(v, w));
			}
		}
	}

	public Iterable<Link> edges() {
		return mst;
	}

	public double weight() {
		return weight;
	}
}
