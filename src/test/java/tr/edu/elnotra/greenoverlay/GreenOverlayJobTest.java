/*
 * Runs GreenOverlayMain in a separate JVM through ChildJvm and checks its printed output. The
 * bundled sample must solve to optimal with the stated objective and relay cost. Two tiny
 * instances written into a temp folder must come out infeasible. Instance files are passed as
 * links, nodes and pairs paths in that order, and each file starts with a count line and then a
 * header line.
 */
package tr.edu.elnotra.greenoverlay;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tr.edu.elnotra.ChildJvm;

/*
 * The exact model, solved on the sample instance in resources/ and on one that has no relay
 */
class GreenOverlayJobTest {
	@Test
	void solvesTheSample() throws Exception {
		String output = ChildJvm.run(GreenOverlayMain.class);

		assertTrue(output.contains("Solution status = Optimal\n"), output);
		assertTrue(output.contains("Objective fonksiyon 1022.62"), output);
		assertTrue(output.contains("Relay Cost: 4\n"), output);
	}

	@Test
	void reportsAPairWithoutRelayAsInfeasible(@TempDir Path dir) throws Exception {
		// With only the two endpoints present, pair 0 -> 1 has no other node to relay at.
		Path links = Files.writeString(dir.resolve("Links.txt"), "1\nNodeID1  NodeID2  uij  W3ij\n0 1 0 0.24\n");
		Path nodes = Files.writeString(dir.resolve("Nodes.txt"),
				"2\nNodeID   W1i   W2i ti\n0 1 146.0 0\n1 1 146.0 1\n");
		Path pairs = Files.writeString(dir.resolve("Pairs.txt"),
				"1\nSourceID#    DestID#   kpMaxAllowedOverlap\n0 1 1\n");

		String output = ChildJvm.run(GreenOverlayMain.class, links.toString(), nodes.toString(), pairs.toString());

		// The status line must be followed directly by the infeasible message.
		assertTrue(output.contains("Solution status = Infeasible\nInfeasible solution\n"), output);
	}

	@Test
	void keepsALaterPairOffTheEdgesOfAnEarlierOne(@TempDir Path dir) throws Exception {
		// 0 -> 1 can relay only at node 2, over 1-2 and 0-1, both used by 0 -> 2: two shared, kp 1
		Path links = Files.writeString(dir.resolve("Links.txt"),
				"2\nNodeID1  NodeID2  uij  W3ij\n0 1 0 0.24\n1 2 0 0.24\n");
		Path nodes = Files.writeString(dir.resolve("Nodes.txt"),
				"3\nNodeID   W1i   W2i ti\n0 1 146.0 0\n1 1 146.0 0\n2 1 146.0 0\n");
		// Pair 0 2 comes first and 0 1 second, each allowed an overlap of 1.
		Path pairs = Files.writeString(dir.resolve("Pairs.txt"),
				"2\nSourceID#    DestID#   kpMaxAllowedOverlap\n0 2 1\n0 1 1\n");

		String output = ChildJvm.run(GreenOverlayMain.class, links.toString(), nodes.toString(), pairs.toString());

		assertTrue(output.contains("Solution status = Infeasible\nInfeasible solution\n"), output);
	}
}
