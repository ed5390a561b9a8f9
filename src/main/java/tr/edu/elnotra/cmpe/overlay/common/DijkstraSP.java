package tr.edu.elnotra.cmpe.overlay.common;

import java.util.Arrays;
import java.util.PriorityQueue;
import java.util.Stack;

/*
 * Finds the path of least total edge weight between two nodes of a digraph
 */
public class DijkstraSP {
	private final EdgeWeightedDigraph G;
	private double[] distTo;
	private DirectedEdge[] edgeTo;

	public DijkstraSP(EdgeWeightedDigraph G) {
		this.G = G;
	}

	// The length that the search adds up for an edge
	protected double weight(DirectedEdge e) {
		return e.weight();
	}

	public void findShortestPath(int s, int t) {
		distTo = new double[G.V()];
		edgeTo = new DirectedEdge[G.V()];
		Arrays.fill(distTo, Double.POSITIVE_INFINITY);
		distTo[s] = 0;
		PriorityQueue<double[]> pq = new PriorityQueue<double[]>((a, b) -> Double.compare(a[0], b[0]));
		pq.add(new double[] {0, s});
		while (!pq.isEmpty()) {
			double[] top = pq.poll();
			int v = (int) top[1];
			// When t is polled its distance is final, so the search can stop there; other nodes
			// may still be unsettled.
			if (v == t) {
				break;
			}
			// This is a stale entry, left behind when a shorter distance to v was queued later.
			if (top[0] > distTo[v]) {
				continue;
			}
			for (DirectedEdge e : G.adj(v)) {
				int w = e.to();
				if (distTo[v] + weight(e) < distTo[w]) {
					distTo[w] = distTo[v] + weight(e);
					edgeTo[w] = e;
					pq.add(new double[] {distTo[w], w});
				}
			}
		}
	}

	// Edges of the path to t; popping them runs from the source to t
	public Stack<DirectedEdge> pathTo(int t) {
		Stack<DirectedEdge> path = new Stack<DirectedEdge>();
		// The source has no edgeTo, which ends the walk. An unreached t gives an empty stack. This
		// must run after findShortestPath for the same t.
		for (DirectedEdge e = edgeTo[t]; e != null; e = edgeTo[e.from()]) {
			path.push(e);
		}
		return path;
	}
}
