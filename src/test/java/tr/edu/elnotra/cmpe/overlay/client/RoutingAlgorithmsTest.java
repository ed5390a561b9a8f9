/*
 * Checks KShortestPathFinder and PrimMST on one six-node graph. The path test walks each returned
 * route link by link to prove it starts at 0, ends at 3, repeats no node and uses the graph's own
 * Link objects. It also checks that the weights come in increasing order.
 */
package tr.edu.elnotra.cmpe.overlay.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import tr.edu.elnotra.cmpe.overlay.common.Graph;
import tr.edu.elnotra.cmpe.overlay.common.Link;
import tr.edu.elnotra.cmpe.overlay.common.Node;
import tr.edu.elnotra.cmpe.overlay.common.Path;

/*
 * Yen's k shortest paths and the minimum spanning tree
 */
class RoutingAlgorithmsTest {
	// 0-1-3, 0-2-3 and 1-2 give four loopless paths from 0 to 3; 3-4-5 hangs off 3
	private static Graph graph() {
		Graph G = new Graph(6);
		for (int v = 0; v < 6; v++) {
			G.addNode(new Node(v, 1, 146, true));
		}
		double[][] links = {{0, 1, 1.0}, {1, 3, 1.0}, {0, 2, 1.5}, {2, 3, 1.1}, {1, 2, 0.2}, {3, 4, 0.1}, {4, 5, 2}};
		for (int i = 0; i < links.length; i++) {
			G.addEdge(new Link(i, (int) links[i][0], (int) links[i][1], links[i][2], true, false));
		}
		return G;
	}

	@Test
	void yenListsLooplessPathsInIncreasingWeight() {
		Graph G = graph();
		KShortestPathFinder finder = new KShortestPathFinder(new GraphConverter(G).toDirectedGraph(), 10, G);

		// Asks for 10 paths, but only 4 loopless ones exist, so the search runs out of candidates
		// first.
		List<Path> paths = finder.getKShortestPaths(0, 3, 2);

		List<Double> weights = new ArrayList<Double>();
		Set<List<Link>> distinct = new HashSet<List<Link>>();
		for (Path p : paths) {
			assertEquals(2, p.getMaxAllowedOverlap());
			assertTrue(distinct.add(p.getPathSequence()));
			Set<Integer> visited = new HashSet<Integer>(List.of(0));
			int at = 0;
			double weight = 0;
			for (Link l : p.getPathSequence()) {
				// The returned links must be the graph's own objects, not copies.
				assertSame(G.findLink(l.getFirstId(), l.getSecondId()), l);
				// Links are undirected, so the next node is whichever end is not the current one.
				at = l.getFirstId() == at ? l.getSecondId() : l.getFirstId();
				assertTrue(visited.add(at), "loop in path " + p.getPathId());
				weight += l.getEnergyCost();
			}
			assertEquals(3, at);
			// Rounds to one decimal, so a sum such as 1.5 + 1.1 compares exactly.
			weights.add(Math.round(weight * 10) / 10.0);
		}
		// 0-1-3, 0-1-2-3, 0-2-3, 0-2-1-3, then none left
		assertEquals(List.of(2.0, 2.3, 2.6, 2.7), weights);

		// With k of 2 the list stops after the two cheapest routes.
		assertEquals(2, new KShortestPathFinder(new GraphConverter(G).toDirectedGraph(), 2, G)
				.getKShortestPaths(0, 3, 2).size());
	}

	@Test
	void spanningTreeTakesTheLightestLinks() {
		Graph G = graph();
		// The new link 0-5 costs 3, more than 4-5 at 2, so it should stay out of the tree.
		G.addEdge(new Link(7, 0, 5, 3.0, true, false));

		PrimMST mst = new PrimMST(G);

		List<Integer> ids = new ArrayList<Integer>();
		for (Link l : mst.edges()) {
			ids.add(l.getLinkId());
		}
		ids.sort(null);
		// The tree is 0-1, 1-3, 1-2, 3-4 and 4-5 (ids 0, 1, 4, 5, 6), costing 1 + 1 + 0.2 + 0.1 +
		// 2 = 4.3. 2-3 at 1.1 and 0-2 at 1.5 would only close cycles.
		assertEquals(List.of(0, 1, 4, 5, 6), ids);
		assertEquals(4.3, mst.weight(), 1e-9);
	}
}
