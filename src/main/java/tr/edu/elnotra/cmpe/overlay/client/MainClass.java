package tr.edu.elnotra.cmpe.overlay.client;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

import tr.edu.elnotra.cmpe.overlay.common.BreadthFirstPaths;
import tr.edu.elnotra.cmpe.overlay.common.DijkstraSP;
import tr.edu.elnotra.cmpe.overlay.common.DirectedEdge;
import tr.edu.elnotra.cmpe.overlay.common.EdgeWeightedDigraph;
import tr.edu.elnotra.cmpe.overlay.common.FileArrayProvider;
import tr.edu.elnotra.cmpe.overlay.common.Graph;
import tr.edu.elnotra.cmpe.overlay.common.HeuristicRoutingGlobals;
import tr.edu.elnotra.cmpe.overlay.common.Link;
import tr.edu.elnotra.cmpe.overlay.common.Node;
import tr.edu.elnotra.cmpe.overlay.common.PairInfo;
import tr.edu.elnotra.cmpe.overlay.common.Path;
import tr.edu.elnotra.cmpe.overlay.common.StdOut;

public class MainClass {
	public static void main(String[] args) {
		Graph G;
		boolean isRandom = HeuristicRoutingGlobals.isRandomGraph;

		int totalRelayCostLimit = 0;

		if (isRandom) {
			G = new Graph(20, 40, 0.5);
		} else {
			if (args.length == 3) {
				G = new Graph(args[0], args[1]);
				StdOut.println(args[0]);
			} else {
				G = new Graph(HeuristicRoutingGlobals.nodeInfoFileName,
						HeuristicRoutingGlobals.linkInfoFileName);
			}
		}

		totalRelayCostLimit = 500;

		StdOut.println("Input graph's adjacency list is as below:");
		StdOut.println(G);

		StdOut.println("***************************************");

		PrimMST mst = new PrimMST(G);
		StdOut.println("Minimum spanning tree is as below");
		for (Link e : mst.edges())
			StdOut.println(e);
		StdOut.printf("%.5f\n", mst.weight());

		// A set storing all node pairs
		Set<PairInfo> sourceDestPairs = new HashSet<PairInfo>();

		StdOut.println("***************************************");
		StdOut.println("Source Destination pairs:");

		if (isRandom) {
			Random randomGen = new Random();
			int numOfPairs = 3;
			// Before accepting a pair, we test whether the randomly
			// generated
			// nodes are really connected. If not connected, the algorithm will
			// not
			// finish unless we terminate it manually.
			BreadthFirstPaths connectionTester = new BreadthFirstPaths(G);
			while (sourceDestPairs.size() < numOfPairs) {
				int v = randomGen.nextInt(G.V());
				int w = randomGen.nextInt(G.V());
				if (v == w) {
					continue;
				}
				// test whether v and w are connected
				connectionTester.bfs(v, w);

				// don't create any new pair if v and w is not connected
				if (!connectionTester.hasPathTo(w)) {
					continue;
				}

				Node source = G.findNode(v);
				Node dest = G.findNode(w);

				PairInfo newPair = new PairInfo(source, dest, 3);

				sourceDestPairs.add(newPair);

				StdOut.printf("%d %d\n", v, w);
			}
		} else {
			try {
				String[] lines = null;

				if (args.length == 3) {
					lines = FileArrayProvider.readLines(args[2]);
				} else {
					lines = FileArrayProvider
							.readLines(HeuristicRoutingGlobals.pathInfoFileName);
				}

				// In file mode the relay cost limit becomes the number of pair lines, overriding
				// the 500 set above; with a random graph it stays 500.
				totalRelayCostLimit = lines.length;

				for (String line : lines) {
					String[] nodeVals = line.split(" ");

					int sourceId = Integer.parseInt(nodeVals[0]);
					int destId = Integer.parseInt(nodeVals[1]);

					int kp = Integer.parseInt(nodeVals[2]);

					Node source = G.findNode(sourceId);
					Node dest = G.findNode(destId);

					PairInfo newPair = new PairInfo(source, dest, kp);

					sourceDestPairs.add(newPair);

					StdOut.printf("%d %d\n", sourceId, destId);

				}
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			}
		}

		// create a dummy Set including the same elements with sourceDestPairs
		// Set.
		Set<PairInfo> dummyPairs = new HashSet<PairInfo>();
		dummyPairs.addAll(sourceDestPairs);
		// hashMap holding the accepted paths
		Map<Integer, Path> acceptedShortestPaths = new HashMap<Integer, Path>();

		// indicates the id of a path
		int acceptedPathId = 0;

		// Continue until dummyPairs is empty
		while (dummyPairs.size() > 0) {
			// Convert (nonnegative-weight) bidirectional graph to directed
			// graph
			GraphConverter converter = new GraphConverter(G);

			EdgeWeightedDigraph directedGraph = converter.toDirectedGraph();

			// Shortest path finder on the directed graph
			DijkstraSP shortestPathFinder = new DijkstraSP(directedGraph);

			Map<Integer, Path> shortestPaths = new HashMap<Integer, Path>();

			int pathId = 0;

			// Do these steps for each source destination pair
			for (PairInfo sdPair : dummyPairs) {
				int firstId = sdPair.getPair().first.getNodeId();
				int secondId = sdPair.getPair().second.getNodeId();

				shortestPathFinder.findShortestPath(firstId, secondId);

				Path shortPath = new Path(firstId, secondId,
						sdPair.getMaxOverlap(), pathId);

				Stack<DirectedEdge> djkstraPath = shortestPathFinder
						.pathTo(secondId);

				while (!djkstraPath.isEmpty()) {
					DirectedEdge e = djkstraPath.pop();
					Link link = G.findLink(e.from(), e.to());

					shortPath.addLinkToPath(link);
				}

				shortestPaths.put(shortPath.getPathId(), shortPath);

				pathId++;
			}

			// Now pick the shorter path among these shortest paths
			int shortestSize = shortestPaths.get(0).getPathSequence().size();
			int shortestId = 0;
			for (int i = 1; i < shortestPaths.size(); i++) {

				int size = shortestPaths.get(i).getPathSequence().size();
				if (size < shortestSize) {
					shortestSize = size;
					shortestId = i;
				}

			}

			// Create the path and put into accepted paths.
			Path acceptedPath = new Path(shortestPaths.get(shortestId)
					.getSourceID(), shortestPaths.get(shortestId).getDestID(),
					shortestPaths.get(shortestId).getMaxAllowedOverlap(),
					acceptedPathId);

			for (Link d : shortestPaths.get(shortestId).getPathSequence()) {
				Link link = G.findLink(d.getFirstId(), d.getSecondId());
				link.addPathId(acceptedPathId);

				acceptedPath.addLinkToPath(link);

				// The isBackupSet flag makes later accepted paths reuse the backup cost set by the
				// first path that crossed this link.
				if (!link.isBackupSet) {
					link.setBackupCost(); // Calculate backup cost only once per link
				}
			}

			acceptedShortestPaths.put(acceptedPathId, acceptedPath);

			acceptedPathId++;

			// Remove the accepted pair from dummy pairs
			Node srcNode = G.findNode(shortestPaths.get(shortestId)
					.getSourceID());
			Node destNode = G.findNode(shortestPaths.get(shortestId)
					.getDestID());
			// Removal goes by a new PairInfo with overlap 0, so it only hits the stored pair if
			// PairInfo equality ignores the overlap value; if it does not, dummyPairs never
			// shrinks and this loop never ends.
			dummyPairs.remove(new PairInfo(srcNode, destNode, 0));
		}

		StdOut.println("***************************************");
		StdOut.println("Number of shared edges:");

		for (Path p : acceptedShortestPaths.values()) {
			StdOut.print("From " + p.getSourceID() + " to " + p.getDestID()
					+ ": " + p.getNumOfSharedEdges());
			StdOut.println();
		}

		StdOut.println("***************************************");
		StdOut.println("Violated pairs:");

		// All violated paths are kept in a List and operations are done on
		// it rather than on the sourceDestPairs set above.

		List<Path> violatedPaths = new CopyOnWriteArrayList<Path>();

		// Fill in the list with the paths violating overlap constraint
		for (Path p : acceptedShortestPaths.values()) {
			if (p.hasViolation()) {
				violatedPaths.add(p);
			}
		}

		Set<Path> newViolatedPaths = new ConcurrentSkipListSet<Path>();
		Set<Path> violatedAfterPass = new ConcurrentSkipListSet<Path>();

		for (Path p : violatedPaths) {
			StdOut.print("From " + p.getSourceID() + " to " + p.getDestID()
					+ ": " + p.getNumOfViolations());
			StdOut.println();
		}

		// Build a k-shortest path finder for rerouting the violated paths.
		GraphConverter yenConverter = new GraphConverter(G);
		EdgeWeightedDigraph yenGraph = yenConverter.toDirectedGraph();

		int numOfPairs = sourceDestPairs.size();

		// The cast applies before multiplying: 40 edges over 20 nodes gives ceil(2.0)=2, times 3
		// pairs gives k_yen=6. This value is both the number of alternatives Yen returns and the
		// pass budget below.
		int k_yen = (int) Math.ceil((double) G.E() / G.V())
				* numOfPairs;

		KShortestPathFinder pathImprover = new KShortestPathFinder(yenGraph,
				k_yen, G);

		int loopCounter = 0;

		// while any path violates the overlap constraint, continue loop
		int sizeList = violatedPaths.size();
		while (sizeList > 0) {
			for (Path p : violatedPaths) {
				int bestNumOfViolations = p.getNumOfViolations();

				// The clone keeps the current route so that, if no alternative lowers this path's
				// violations, the final rebuild restores it.
				Path bestAlternative = p.clone();

				List<Path> newPathList = pathImprover.getKShortestPaths(
						p.getSourceID(), p.getDestID(), p.getMaxAllowedOverlap());

				// find a better alternative path based on new paths
				for (Path alternative : newPathList) {
					// Each alternative is laid onto p itself so hasViolation on every accepted
					// path sees the shared-link counts it would cause. Link path ids are only
					// added here, never removed, so earlier trials stay recorded on links.
					p.clearPath();
					for (Link l : alternative.getPathSequence()) {
						Link link = G.findLink(l.getFirstId(), l.getSecondId());
						p.addLinkToPath(link);
						link.addPathId(p.getPathId());
					}

					int prevSize = violatedPaths.size();

					newViolatedPaths.clear();

					for (Path m : acceptedShortestPaths.values()) {
						if (m.hasViolation()) {
							newViolatedPaths.add(m);
						}
					}

					// An alternative wins only if it lowers this path's own violations and does
					// not raise the number of violating paths compared with the list at the start
					// of the pass.
					if (p.getNumOfViolations() < bestNumOfViolations
							&& prevSize >= newViolatedPaths.size()) {
						bestNumOfViolations = p.getNumOfViolations();
						bestAlternative = alternative;
					}
				}

				// pick the best (which have the least violation) alternative
				// path
				p.clearPath();
				for (Link ln : bestAlternative.getPathSequence()) {
					Link link = G
							.findLink(ln.getFirstId(), ln.getSecondId());
					p.addLinkToPath(link);
					link.addPathId(p.getPathId());
				}
			}

			// Get all violating paths after current pass
			int prevSize = violatedPaths.size();

			violatedAfterPass.clear();

			for (Path m : acceptedShortestPaths.values()) {
				if (m.hasViolation()) {
					violatedAfterPass.add(m);
				}
			}

			// check if there is any violation improvement, if the violation
			// number is not decreased, increase the loop counter
			if (violatedAfterPass.size() >= prevSize) {
				loopCounter++;
			}

			violatedPaths.clear();

			for (Path m : violatedAfterPass) {
				violatedPaths.add(m);
			}

			sizeList = violatedPaths.size();

			// shuffle the list so the next pass visits paths in another order
			Collections.shuffle(violatedPaths);

			// stop once the loop counter reaches k_yen
			if (loopCounter == k_yen) {
				break;
			}
		}

		StdOut.println("***************************************");
		StdOut.println("After running Yen's algorithm:");

		for (Path p : violatedPaths) {
			StdOut.print("From " + p.getSourceID() + " to " + p.getDestID()
					+ ": " + p.getNumOfViolations());
			StdOut.println();
		}

		StdOut.println("***************************************");
		StdOut.println("Final solution:");

		StdOut.println("Number of shared edges:");
		boolean isFeasible = true;

		for (Path p : acceptedShortestPaths.values()) {
			StdOut.print("From " + p.getSourceID() + " to " + p.getDestID()
					+ ": " + p.getNumOfSharedEdges());
			StdOut.println();
		}

		if (violatedPaths.size() != 0) {
			isFeasible = false;
		}

		StdOut.println("***************************************");
		StdOut.println("New Paths between source destination pairs:");

		Set<Link> linksOverlay = new HashSet<Link>();
		// Nodes used by the accepted paths
		Set<Node> nodesOverlay = new HashSet<Node>();

		double cost = 0;

		for (Path p : acceptedShortestPaths.values()) {
			cost = 0;
			StdOut.printf("From %d to %d\n", p.getSourceID(), p.getDestID());

			for (Link d : p.getPathSequence()) {
				StdOut.print(d + "  ");
				// Each link adds its first endpoint's node cost, and the destination's cost is
				// added once after the loop, so every node on the path is counted exactly once.
				cost += G.findNode(d.getFirstId()).getEnergyCost()
						+ d.getEnergyCostReal();
				linksOverlay.add(d);
				// We keep the information of source and destination of the link
				Node firstNode = G.findNode(d.getFirstId());
				Node secondNode = G.findNode(d.getSecondId());
				nodesOverlay.add(firstNode);
				nodesOverlay.add(secondNode);
				// Record which paths pass through each node
				firstNode.addPathId(p.getPathId());
				secondNode.addPathId(p.getPathId());

			}
			cost += G.findNode(p.getDestID()).getEnergyCost();
			StdOut.print(" Cost: " + cost);
			StdOut.println();

		}

		// nodesOverlayBackup keeps only the nodes used by the accepted paths,
		// while nodesOverlay also gets the non-sleepable nodes below.
		Set<Node> nodesOverlayBackup = new HashSet<Node>(nodesOverlay);

		for (Node n : G.getVertices().values()) {
			if (!n.isSleepable()) {
				nodesOverlay.add(n);
			}
		}

		for (Link l : G.edges()) {
			if (!l.isSleepable()) {
				linksOverlay.add(l);
			}
		}

		double totalCost = 0;

		// Links and nodes are sets, so a link or node shared by several paths is counted once in
		// the total, unlike the per-path costs printed above.
		for (Link d : linksOverlay) {
			totalCost += d.getEnergyCostReal();
		}

		for (Node n : nodesOverlay) {
			totalCost += n.getEnergyCost();
		}

		if (isFeasible) {

			// Greedily pick relay nodes with the lowest metric until every
			// accepted path is covered.
			// Calculate the metrics for each node
			for (Node k : nodesOverlayBackup){
				// Calculate for each nodes
				k.calculateRelayMetric();
			}

			Set<Integer> connectedPaths = new HashSet<Integer>();

			Set<Node> relayNodes = new HashSet<Node>();

			// Each round picks the uncovered node with the lowest metric under 100000 and marks
			// its paths covered. If no node is under that bound, candidate stays null and the next
			// line fails.
			while (connectedPaths.size() < acceptedShortestPaths.size()){
				double bestMetric = 100000;
				Node candidate = null;
				for (Node k : nodesOverlayBackup){
					if (k.getMetric() < bestMetric && !relayNodes.contains(k)){
						bestMetric = k.getMetric();
						candidate = k;
					}
				}

				StdOut.println(connectedPaths.size() + " " +	acceptedShortestPaths.size());

				// Add the best node & the paths in it
				relayNodes.add(candidate);
				for (Integer id : candidate.getPathIds()){
					connectedPaths.add(id);
					// The covered path ids are stripped from every other node so their recomputed
					// metrics reflect only paths not yet covered.
					for (Node x : nodesOverlayBackup){
						if (!x.equals(candidate)){
							x.removePathId(id);
						}
					}
				}

				for (Node t : nodesOverlayBackup){
					t.calculateRelayMetric();
				}
			}

			int relayCost = 0;

			for (Node n : relayNodes){
				relayCost += n.getRelayCost();
			}

			// The relay cost is an int sum, so fractional relay costs, if any, are truncated
			// before the comparison with the limit.
			if (relayCost > totalRelayCostLimit) {
				StdOut.println("Relay cost limit exceeded");
				isFeasible = false;
			}

			if (isFeasible) {
				StdOut.println("Total Cost: " + totalCost);
				StdOut.println("Relay Cost: " + relayCost);
			} else {
				StdOut.println("Total Cost: -1");
				StdOut.println("Relay Cost: -1");
			}
			StdOut.println();

		} else {
			StdOut.print("Total Cost: -1");
			StdOut.println();
		}

		// We should invoke Garbage Collector and exit.

		System.gc();
		System.exit(0);

	}
}
