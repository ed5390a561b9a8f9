package tr.edu.elnotra.cmpe.overlay.common;

import java.util.ArrayDeque;
import java.util.Queue;

/*
 * Tells which nodes a breadth-first search from a source reaches
 */
public class BreadthFirstPaths {
	private final Graph G;
	private boolean[] marked;

	public BreadthFirstPaths(Graph G) {
		this.G = G;
	}

	// A new search from s at each call; it stops once t is reached
	public void bfs(int s, int t) {
		marked = new boolean[G.V()];
		Queue<Integer> queue = new ArrayDeque<Integer>();
		marked[s] = true;
		queue.add(s);
		// The search stops as soon as t is marked, so for nodes other than t and s a false from
		// hasPathTo may only mean they were not reached yet.
		while (!queue.isEmpty() && !marked[t]) {
			for (int w : G.adj(queue.poll())) {
				if (!marked[w]) {
					marked[w] = true;
					queue.add(w);
				}
			}
		}
	}

	public boolean hasPathTo(int v) {
		return marked[v];
	}
}
