package tr.edu.elnotra.cmpe.overlay.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import tr.edu.elnotra.ChildJvm;

/*
 * The heuristic router on the sample instance in resources/
 */
class RouterJobTest {
	@Test
	void reroutesTheViolatedPairAndPricesTheOverlay() throws Exception {
		// With no arguments, the router reads the sample files named in HeuristicRoutingGlobals.
		String output = ChildJvm.run(MainClass.class);

		assertTrue(output.contains("Violated pairs:\nFrom 5 to 1: 2\n"), output);
		// The rerouted path of 5 to 1 is printed with real link costs.
		assertTrue(output.contains("From 5 to 1\n0-5 0.54000  0-2 0.54000  1-2 0.24000   Cost: 869.32\n"), output);
		assertTrue(output.contains("From 5 to 1: 1\n"), output);
		// All six nodes (288 + 5 * 146) and the links 1-2, 2-3, 3-4, 4-5, 0-5 and 0-2
		assertTrue(output.contains("Total Cost: 1020.16\nRelay Cost: 2\n"), output);
	}
}
