/*
 * Unit tests that pin down the rules of the overlay's common model. They cover PairInfo equality,
 * shared-edge and violation counts on a Path, backup cost on a Link, the two Dijkstra variants,
 * reuse of BreadthFirstPaths, the node relay metric, and a Graph written by GraphFileWriter and
 * read back. Each test builds its own small graph, so no state passes between tests. The hops
 * helper drains a path stack into "from to" strings so that routes compare as lists.
 */
package tr.edu.elnotra.cmpe.overlay.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import common.GraphFileWriter;
import tr.edu.elnotra.cmpe.overlay.client.GraphConverter;

/*
 * The rules that the router and the generators rest on
 */
class RoutingRulesTest {
	@Test
	void pairsAreTheSameByDirectedEndsWhateverTheirKp() {
		Node a = new Node(1, 1, 146, true);
		Node b = new Node(2, 1, 146, false);
		Set<PairInfo> pairs = new HashSet<PairInfo>(List.of(new PairInfo(a, b, 3)));

		// add returns false because an equal pair is already in the set, even though kp differs (3
		// against 1).
		assertFalse(pairs.add(new PairInfo(a, b, 1)));
		// Swapping the ends gives a different pair, so equality depends on direction.
		assertFalse(pairs.contains(new PairInfo(b, a, 3)));
		// The router removes an accepted pair by a new PairInfo with kp 0
		assertTrue(pairs.remove(new PairInfo(a, b, 0)));
		assertTrue(pairs.isEmpty());
	}

	@Test
	void sharedEdgesAreUnderlayLinksAndLinksOfOtherPaths() {
		Link underlay = new Link(0, 0, 1, 1.0, true, true);
		Link otherPath = new Link(1, 1, 2, 1.0, true, false);
		otherPath.addPathId(7);
		Link ownPath = new Link(2, 2, 3, 1.0, true, false);
		ownPath.addPathId(3);
		Link free = new Link(3, 3, 4, 1.0, true, false);
		Path path = new Path(0, 4, 1, 3);
		for (Link l : List.of(underlay, otherPath, ownPath, free)) {
			path.addLinkToPath(l);
		}

		// Two edges count as shared: the underlay link and otherPath, which carries path id 7.
		// ownPath carries id 3, the same value as this path's last constructor argument, and free
		// carries no id, so neither of those counts.
		assertEquals(2, path.getNumOfSharedEdges());
		// One violation: 2 shared edges against an allowed overlap of 1 given as the third
		// argument. loose has 1 shared edge against 3 allowed, so it has none.
		assertEquals(1, path.getNumOfViolations());
		assertTrue(path.hasViolation());

		Path loose = new Path(0, 4, 3, 3);
		loose.addLinkToPath(underlay);
		assertEquals(0, loose.getNumOfViolations());
		assertFalse(loose.hasViolation());

		// Main clears a path after cloning it and lays the clone back
		Path saved = path.clone();
		// The saved clone must still hold all four links after clearPath, so the clone cannot
		// share the original's link list.
		path.clearPath();
		assertEquals(List.of(underlay, otherPath, ownPath, free), saved.getPathSequence());
	}

	@Test
	void aLinkThatAPathPowersCostsNothingMoreToRouteOver() {
		Graph G = new Graph(3);
		for (int v = 0; v < 3; v++) {
			G.addNode(new Node(v, 1, 146, true));
		}
		G.addEdge(new Link(0, 0, 2, 1.0, true, false));
		Link viaOne = new Link(1, 0, 1, 0.8, true, false);
		G.addEdge(viaOne);
		G.addEdge(new Link(2, 1, 2, 0.8, true, false));

		// setBackupCost runs before the conversion so that the directed graph is built with a
		// routing cost of 0. Route 0-1-2 then costs 0 + 0.8 and beats the direct 1.0 link.
		viaOne.setBackupCost();
		DijkstraSP finder = new DijkstraSP(new GraphConverter(G).toDirectedGraph());
		finder.findShortestPath(0, 2);

		assertEquals(0.0, viaOne.getEnergyCost());
		// The real cost stays 0.8 for energy accounting; only the routing cost drops.
		assertEquals(0.8, viaOne.getEnergyCostReal());
		assertEquals(List.of("0 1", "1 2"), hops(finder.pathTo(2)));
	}

	@Test
	void minHopTakesFewestEdgesWhereLeastWeightTakesLightest() {
		EdgeWeightedDigraph G = new EdgeWeightedDigraph(5);
		G.addEdge(new DirectedEdge(0, 3, 5.0));
		G.addEdge(new DirectedEdge(0, 1, 1.0));
		G.addEdge(new DirectedEdge(1, 2, 1.0));
		G.addEdge(new DirectedEdge(2, 3, 1.0));

		DijkstraSP lightest = new DijkstraSP(G);
		lightest.findShortestPath(0, 3);
		DijkstraMinHop fewest = new DijkstraMinHop(G);
		fewest.findShortestPath(0, 3);

		// Least weight is 1 + 1 + 1 = 3, which beats the single 5.0 edge. Min-hop takes that one
		// edge instead.
		assertEquals(List.of("0 1", "1 2", "2 3"), hops(lightest.pathTo(3)));
		assertEquals(List.of("0 3"), hops(fewest.pathTo(3)));
		// Vertex 4 has no edges, so pathTo gives an empty stack rather than null.
		fewest.findShortestPath(0, 4);
		assertTrue(fewest.pathTo(4).isEmpty());
	}

	@Test
	void eachBreadthFirstSearchStartsAnew() {
		Graph G = new Graph(4);
		G.addEdge(new Link(0, 0, 1, 1.0, true, false));
		G.addEdge(new Link(1, 2, 3, 1.0, true, false));
		BreadthFirstPaths bfs = new BreadthFirstPaths(G);

		bfs.bfs(0, 1);
		assertTrue(bfs.hasPathTo(1));
		// The second run must reset what the first one marked; otherwise vertex 1 would still
		// count as reached.
		bfs.bfs(2, 3);
		assertTrue(bfs.hasPathTo(3));
		assertFalse(bfs.hasPathTo(1));
	}

	@Test
	void relayMetricIsRelayCostPerPathAndNeverPicksAnIdleNode() {
		Node node = new Node(0, 3, 146, true);
		node.calculateRelayMetric();
		// With no paths, the relay cost cannot be spread, so the metric is expected to be huge.
		// This keeps an idle node from ever looking like the cheapest relay.
		assertTrue(node.getMetric() >= 100000);

		node.addPathId(1);
		node.addPathId(2);
		node.calculateRelayMetric();
		// A relay cost of 3 over 2 paths gives 1.5. After one path is removed, 3 over 1 gives 3.0.
		assertEquals(1.5, node.getMetric());

		node.removePathId(1);
		node.calculateRelayMetric();
		assertEquals(3.0, node.getMetric());
	}

	@Test
	void aWrittenGraphReadsBackTheSame(@TempDir java.nio.file.Path dir) {
		Graph G = new Graph(3);
		G.addNode(new Node(0, 2, 288.0, true));
		G.addNode(new Node(1, 1, 146.0, false));
		G.addNode(new Node(2, 1, 146.0, true));
		G.addEdge(new Link(0, 0, 1, 0.54, true, true));
		G.addEdge(new Link(1, 2, 1, 0.24, true, false));
		String nodes = dir.resolve("Nodes.txt").toString();
		String links = dir.resolve("Links.txt").toString();
		GraphFileWriter.writeNodesToFile(nodes, G);
		GraphFileWriter.writeLinksToFile(links, G);

		// Reads the graph back through the file-based constructor, with nodes first and links
		// second.
		Graph read = new Graph(nodes, links);

		assertEquals(3, read.V());
		assertEquals(2, read.E());
		for (Node n : G.getVertices().values()) {
			Node r = read.findNode(n.getNodeId());
			assertEquals(List.of(n.getRelayCost(), n.getEnergyCost(), n.isSleepable()),
					List.of(r.getRelayCost(), r.getEnergyCost(), r.isSleepable()));
		}
		assertEquals(0.24, read.findLink(1, 2).getEnergyCost());
		// findLink(1, 0) finds the link stored as 0-1, so link lookup ignores direction.
		assertTrue(read.findLink(1, 0).isOnUnderlay());
		assertFalse(read.findLink(2, 1).isOnUnderlay());
		assertNotEquals(null, read.findLink(0, 1));
		assertEquals(null, read.findLink(0, 2));
		// Each vertex lists its neighbours, and each link appears at both of its ends.
		assertEquals("0: 1\n1: 0 2\n2: 1\n", read.toString());
	}

	/**
	 * Popping the stack yields edges from the source outwards, the order the assertions spell out.
	 */
	private static List<String> hops(Stack<DirectedEdge> path) {
		List<String> hops = new ArrayList<String>();
		while (!path.isEmpty()) {
			DirectedEdge e = path.pop();
			hops.add(e.from() + " " + e.to());
		}
		return hops;
	}
}
