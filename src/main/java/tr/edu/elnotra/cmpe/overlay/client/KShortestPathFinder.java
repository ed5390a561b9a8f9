/*
 * Lists up to k loopless routes between two nodes of the graph, cheapest first, by total link
 * energy cost. The digraph must come from the same graph, with one edge each way per link, since
 * each found edge is mapped back to that graph's Link through findLink. Every search is a fresh
 * DijkstraSP run whose weight rule makes removed edges, and edges into removed nodes, infinitely
 * long. Each edge list is then wrapped in a Path that carries the caller's overlap limit.
 */
package tr.edu.elnotra.cmpe.overlay.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import tr.edu.elnotra.cmpe.overlay.common.DijkstraSP;
import tr.edu.elnotra.cmpe.overlay.common.DirectedEdge;
import tr.edu.elnotra.cmpe.overlay.common.EdgeWeightedDigraph;
import tr.edu.elnotra.cmpe.overlay.common.Graph;
import tr.edu.elnotra.cmpe.overlay.common.Path;

/*
 * Yen's algorithm: up to k loopless paths between two nodes, in increasing total weight
 */
public class KShortestPathFinder {
	private final EdgeWeightedDigraph digraph;
	private final int k;
	private final Graph G;

	public KShortestPathFinder(EdgeWeightedDigraph digraph, int k, Graph G) {
		this.digraph = digraph;
		this.k = k;
		this.G = G;
	}

	/**
	 * DirectedEdge has no equals of its own, so the sets and list comparisons below match edge
	 * objects. This works because every edge comes from the one digraph.
	 */
	public List<Path> getKShortestPaths(int source, int dest, int maxAllowedOverlap) {
		List<List<DirectedEdge>> shortest = new ArrayList<List<DirectedEdge>>();
		PriorityQueue<List<DirectedEdge>> candidates = new PriorityQueue<List<DirectedEdge>>(
				Comparator.comparingDouble(KShortestPathFinder::weight));
		Set<List<DirectedEdge>> found = new HashSet<List<DirectedEdge>>();
		List<DirectedEdge> first = shortestPath(source, dest, new HashSet<DirectedEdge>(), new HashSet<Integer>());
		// When the destination cannot be reached, nothing is queued and the result is an empty
		// list.
		if (!first.isEmpty()) {
			candidates.add(first);
			found.add(first);
		}
		// A k of zero or less returns no paths. Fewer than k are returned once no candidate is
		// left.
		while (shortest.size() < k && !candidates.isEmpty()) {
			List<DirectedEdge> previous = candidates.poll();
			shortest.add(previous);
			// Deviate from the previous path at each of its nodes
			Set<Integer> rootNodes = new HashSet<Integer>();
			for (int i = 0; i < previous.size(); i++) {
				// The root is the first i edges of the accepted path; the spur node is where edge
				// i starts.
				List<DirectedEdge> root = previous.subList(0, i);
				int spurNode = previous.get(i).from();
				Set<DirectedEdge> removedEdges = new HashSet<DirectedEdge>();
				for (List<DirectedEdge> p : shortest) {
					// Blocks the next edge of every accepted path that shares this root, so the
					// spur must leave it by another edge.
					if (p.size() > i && p.subList(0, i).equals(root)) {
						removedEdges.add(p.get(i));
					}
				}
				List<DirectedEdge> spur = shortestPath(spurNode, dest, removedEdges, rootNodes);
				if (!spur.isEmpty()) {
					List<DirectedEdge> candidate = new ArrayList<DirectedEdge>(root);
					candidate.addAll(spur);
					// The found set also holds candidates still queued, so a route reached from
					// two spur nodes is queued once.
					if (found.add(candidate)) {
						candidates.add(candidate);
					}
				}
				// Nodes of the root are banned as edge targets in later spur searches, which keeps
				// the joined route loopless.
				rootNodes.add(spurNode);
			}
		}

		List<Path> paths = new ArrayList<Path>();
		for (List<DirectedEdge> edges : shortest) {
			// Path ids run 0, 1, 2 in the order of increasing weight.
			Path path = new Path(source, dest, maxAllowedOverlap, paths.size());
			for (DirectedEdge e : edges) {
				path.addLinkToPath(G.findLink(e.from(), e.to()));
			}
			paths.add(path);
		}
		return paths;
	}

	// Shortest path on the digraph without the given edges and nodes; empty when there is none
	private List<DirectedEdge> shortestPath(int s, int t, Set<DirectedEdge> removedEdges, Set<Integer> removedNodes) {
		DijkstraSP finder = new DijkstraSP(digraph) {
			@Override
			protected double weight(DirectedEdge e) {
				boolean removed = removedEdges.contains(e) || removedNodes.contains(e.to());
				return removed ? Double.POSITIVE_INFINITY : e.weight();
			}
		};
		finder.findShortestPath(s, t);
		List<DirectedEdge> path = new ArrayList<DirectedEdge>();
		for (DirectedEdge e : finder.pathTo(t)) {
			// Iterating a Stack runs in push order, from the edge into t back toward the source,
			// so inserting at the front restores the order from source to t.
			path.add(0, e);
		}
		return path;
	}

	/**
	 * The candidate queue's key; ties come out in no set order.
	 */
	private static double weight(List<DirectedEdge> path) {
		double total = 0;
		for (DirectedEdge e : path) {
			total += e.weight();
		}
		return total;
	}
}
