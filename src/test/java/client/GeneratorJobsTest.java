/*
 * Runs the three generator starts on small inputs in a temporary folder and checks the three files
 * each writes. The settings are static fields, so each test sets the ones it needs before calling
 * main. assertWritten rebuilds the written graph from the Links file. It then checks the pairs
 * against hop counts found by the breadth-first search in hops.
 */
package client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.DoubleUnaryOperator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import common.RandomGraphGlobals;
import common.TopologyGraphGlobals;

/*
 * The three generator starts, run on input files where the settings point
 */
class GeneratorJobsTest {
	@TempDir
	Path dir;

	/**
	 * The names are prefixes: the generators append an index and .txt, as in Links1.txt.
	 */
	private void pointTopologyOutputAt(Path out) throws Exception {
		Files.createDirectories(out);
		TopologyGraphGlobals.linkFileName = out + "/Links";
		TopologyGraphGlobals.nodeFileName = out + "/Nodes";
		TopologyGraphGlobals.pairFileName = out + "/Pairs";
		TopologyGraphGlobals.numOfPairs = 3;
	}

	@Test
	void inetFilesBecomeLinksNodesAndPairs() throws Exception {
		Path in = Files.createDirectories(dir.resolve("inet"));
		// A line of 6 nodes numbered from 0: node lines, then a link line per link
		Files.writeString(in.resolve("inet1.txt"),
				"6 5\n0 10 10\n1 20 20\n2 30 30\n3 40 40\n4 50 50\n5 60 60\n0 1 7\n1 2 7\n2 3 7\n3 4 7\n4 5 7\n");
		TopologyGraphGlobals.inetDirName = in + "/";
		TopologyGraphGlobals.inetFileName = in + "/inet";
		pointTopologyOutputAt(dir.resolve("out"));

		// The inet input here is a chain of 6 nodes, so every pair has one min-hop path.
		MainClass.main(new String[0]);

		assertWritten(dir.resolve("out"), "", 6, 5, 3, d -> Math.round(d), TopologyGraphGlobals.dependencyMetric, "1");
	}

	@Test
	void waxmanFilesBecomeLinksNodesAndPairs() throws Exception {
		Path in = Files.createDirectories(dir.resolve("waxman"));
		// A ring of 5 nodes numbered from 1, with a chord
		Files.writeString(in.resolve("waxman1.txt"), "5\n1 2\n2 3\n3 4\n4 5\n5 1\n2 4\n");
		TopologyGraphGlobals.waxmanDirName = in + "/";
		TopologyGraphGlobals.waxmanFileName = in + "/waxman";
		pointTopologyOutputAt(dir.resolve("out"));

		// The Waxman start makes as many outputs as its folder has files, here one, written with
		// index 1.
		WaxmanMainClass.main(new String[0]);

		// Five ring links plus the chord give 6 links. Topology kp values are rounded to the
		// nearest integer.
		assertWritten(dir.resolve("out"), "", 5, 6, 3, d -> Math.round(d), TopologyGraphGlobals.dependencyMetric, "1");
	}

	@Test
	void randomGraphsBecomeLinksNodesAndPairs() throws Exception {
		RandomGraphGlobals.linkFileName = dir + "/RandomLinks";
		RandomGraphGlobals.nodeFileName = dir + "/RandomNodes";
		RandomGraphGlobals.pairFileName = dir + "/RandomPairs";

		RandomMainClass.main(new String[] {"2"});

		for (String index : new String[] {"1", "2"}) {
			// Random kp values are rounded up instead of to the nearest integer.
			assertWritten(dir, "Random", RandomGraphGlobals.randomGraphNumOfNodes,
					RandomGraphGlobals.randomGraphNumOfLinks, RandomGraphGlobals.randomGraphNumOfPairs,
					Math::ceil, RandomGraphGlobals.dependencyMetric, index);
		}
	}

	// Checks the layout, the costs, and that the pairs, their kp and the marked links follow the
	// min-hop paths of the written graph
	private static void assertWritten(Path out, String prefix, int nodes, int links, int pairs,
			DoubleUnaryOperator rounding, double metric, String index) throws Exception {
		List<String> nodeLines = Files.readAllLines(out.resolve(prefix + "Nodes" + index + ".txt"));
		List<String> linkLines = Files.readAllLines(out.resolve(prefix + "Links" + index + ".txt"));
		List<String> pairLines = Files.readAllLines(out.resolve(prefix + "Pairs" + index + ".txt"));
		assertEquals(List.of(String.valueOf(nodes), "NodeID   W1i   W2i ti"), nodeLines.subList(0, 2));
		assertEquals(List.of(String.valueOf(links), "NodeID1  NodeID2  uij  W3ij"), linkLines.subList(0, 2));
		assertEquals(List.of(String.valueOf(pairs), "SourceID#    DestID#   kpMaxAllowedOverlap"),
				pairLines.subList(0, 2));
		assertEquals(nodes + 2, nodeLines.size());
		assertEquals(links + 2, linkLines.size());
		assertEquals(pairs + 2, pairLines.size());

		for (int k = 0; k < nodes; k++) {
			// Node lines must list ids 0 to nodes-1 in order, also for the Waxman input numbered
			// from 1.
			assertTrue(nodeLines.get(k + 2).matches(k + " 1 146\\.0 [01]"), nodeLines.get(k + 2));
		}
		List<int[]> edges = new ArrayList<int[]>();
		for (String line : linkLines.subList(2, linkLines.size())) {
			String[] vals = line.split(" ");
			// Both ends are rack switches: twice a rack switch link cost
			assertTrue(Set.of("0.24", "0.36", "1.74").contains(vals[3]), line);
			// Keeps both ends and the uij mark, where 1 marks a link the generator chose.
			edges.add(new int[] {Integer.parseInt(vals[0]), Integer.parseInt(vals[1]), Integer.parseInt(vals[2])});
		}

		Set<String> seen = new HashSet<String>();
		boolean[] onSomePath = new boolean[edges.size()];
		for (String line : pairLines.subList(2, pairLines.size())) {
			String[] vals = line.split(" ");
			int s = Integer.parseInt(vals[0]);
			int d = Integer.parseInt(vals[1]);
			assertNotEquals(s, d);
			assertTrue(seen.add(s + " " + d), "duplicate pair " + line);
			// The graph is undirected, so toD[x] is the hop count from x to d.
			int[] fromS = hops(nodes, edges, s, false);
			int[] toD = hops(nodes, edges, d, false);
			// The check requires more than zero hops, so an unreached d (-1) fails it.
			assertTrue(fromS[d] > 0, "unconnected pair " + line);
			// For example, a pair 3 hops apart must have kp equal to the rounded value of 3 *
			// metric.
			assertEquals((int) rounding.applyAsDouble(fromS[d] * metric), Integer.parseInt(vals[2]), line);
			// The marked links alone hold a min-hop path of the pair
			assertEquals(fromS[d], hops(nodes, edges, s, true)[d], line);
			for (int i = 0; i < edges.size(); i++) {
				int a = edges.get(i)[0];
				int b = edges.get(i)[1];
				// A link lies on some min-hop path exactly when it joins a node i hops from s to
				// one that is fromS[d] - i - 1 hops from d, in either direction.
				if (fromS[a] + 1 + toD[b] == fromS[d] || fromS[b] + 1 + toD[a] == fromS[d]) {
					onSomePath[i] = true;
				}
			}
		}
		// Only links on min-hop paths of the pairs are marked
		for (int i = 0; i < edges.size(); i++) {
			assertTrue(edges.get(i)[2] == 0 || onSomePath[i], Arrays.toString(edges.get(i)));
		}
	}

	// Hop counts from s, -1 where unreached; over the marked links only when asked
	private static int[] hops(int nodes, List<int[]> edges, int s, boolean markedOnly) {
		// Scans every link for each dequeued node; this is fine for the few links used here.
		int[] dist = new int[nodes];
		Arrays.fill(dist, -1);
		dist[s] = 0;
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>(List.of(s));
		while (!queue.isEmpty()) {
			int v = queue.poll();
			for (int[] e : edges) {
				// Takes the other end of a link touching v, or -1 when the link does not touch v.
				int w = e[0] == v ? e[1] : e[1] == v ? e[0] : -1;
				if (w >= 0 && dist[w] < 0 && (!markedOnly || e[2] == 1)) {
					dist[w] = dist[v] + 1;
					queue.add(w);
				}
			}
		}
		return dist;
	}
}
