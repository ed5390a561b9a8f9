/*
 * Builds random test graphs and writes each one, with its node costs, link costs and
 * source-destination pairs, to a numbered set of text files. For each file, generateRandomFiles
 * creates a Graph sized by RandomGraphGlobals and picks pairs joined by a path.
 * generateUnderlayPaths then marks the links on each pair's minimum-hop path and sets the pair's
 * Kp. setNodeCosts types every node by its degree, and setLinkCosts then prices each link from the
 * types of its two end nodes. Node costs must therefore be set before link costs.
 */
package common;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

import tr.edu.elnotra.cmpe.overlay.client.GraphConverter;
import tr.edu.elnotra.cmpe.overlay.common.BreadthFirstPaths;
import tr.edu.elnotra.cmpe.overlay.common.DijkstraMinHop;
import tr.edu.elnotra.cmpe.overlay.common.DirectedEdge;
import tr.edu.elnotra.cmpe.overlay.common.EdgeWeightedDigraph;
import tr.edu.elnotra.cmpe.overlay.common.Graph;
import tr.edu.elnotra.cmpe.overlay.common.Link;
import tr.edu.elnotra.cmpe.overlay.common.Node;
import tr.edu.elnotra.cmpe.overlay.common.PairInfo;

public class RandomGraphFileGenerator {
	/**
	 * Eagerly created single instance; the constructor throws if a second instance is attempted
	 * once this field is set, for example through reflection.
	 */
	private static final RandomGraphFileGenerator INSTANCE = new RandomGraphFileGenerator();

	private RandomGraphFileGenerator() {
		if (INSTANCE != null) {
			throw new IllegalStateException("Already instantiated");
		}
	}

	public static RandomGraphFileGenerator getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Converts G to a directed graph once and runs a minimum-hop Dijkstra per pair, so the links
	 * on every pair's path get the underlay flag. A link shared by several paths is simply flagged
	 * again.
	 */
	public void generateUnderlayPaths(Graph G, Set<PairInfo> pairs) {
		GraphConverter converter = new GraphConverter(G);
		EdgeWeightedDigraph directedGraph = converter.toDirectedGraph();
		DijkstraMinHop hop = new DijkstraMinHop(directedGraph);
		
		for (PairInfo sdPair : pairs) {
			int firstId = sdPair.getPair().first.getNodeId();
			int secondId = sdPair.getPair().second.getNodeId();
			hop.findShortestPath(firstId, secondId);
			Stack<DirectedEdge> djkstraPath = hop.pathTo(secondId);
			
			// Kp rounds up the hop count times dependencyMetric: with a 12-edge path and 0.1, 1.2
			// becomes 2; a 1-edge path still gets Kp 1.
			sdPair.setKp((int) Math.ceil(djkstraPath.size() * RandomGraphGlobals.dependencyMetric));
						
			while(!djkstraPath.isEmpty()) {
				DirectedEdge e = djkstraPath.pop();
				// The path edges are directed, so each one is looked up in G by its endpoint ids
				// to flag the undirected link it came from.
				Link link = G.findLink(e.from(), e.to());
				link.setOnUnderlay(true);
			}
		}
	}
	
	/**
	 * Draws random node index pairs, rejecting self-pairs and pairs with no BFS path, until the
	 * set holds randomGraphNumOfPairs entries. The set grows only when PairInfo equality admits a
	 * new pair, so the loop ends only if the graph has enough distinct connected pairs.
	 */
	Set<PairInfo> generatePairs(Graph input) {
		Set<PairInfo> sourceDestPairs = new HashSet<>();
		Random randomGen = new Random();
		BreadthFirstPaths connectionTester = new BreadthFirstPaths(input);
		while (sourceDestPairs.size() < RandomGraphGlobals.randomGraphNumOfPairs) {
			int v = randomGen.nextInt(input.V());
			int w = randomGen.nextInt(input.V());
			if (v == w) {
				continue;
			}
			
			connectionTester.bfs(v, w);
			
			if (!connectionTester.hasPathTo(w)) {
				continue;
			}
			
			Node source = input.findNode(v);
			Node dest = input.findNode(w);
			
			PairInfo newPair = new PairInfo(source, dest, 0);
			sourceDestPairs.add(newPair);
			
		}
				
		return sourceDestPairs;
	}
	
	public void setNodeCosts(Graph input) {
		for(Node n : input.getVertices().values()) {
			// A node whose adjacency list has at most numOfPortsRackSwitch (48) entries becomes a
			// rack switch; any higher degree makes it a tier-2 switch.
			if(input.adj(n.getNodeId()).size() <= RandomGraphGlobals.numOfPortsRackSwitch) {
				n.setEnergyCost(RandomGraphGlobals.nodeCostRackSwitch);
				n.setNodeType(Node.NodeType.RACK_SWITCH);
			}
			else {
				n.setEnergyCost(RandomGraphGlobals.nodeCostTier2Switch);
				n.setNodeType(Node.NodeType.TIER2_SWITCH);
			}
		}
	}
	
	public void setLinkCosts(Graph input) {
		// Type draws: a first draw of at most linkTypeRatio gives 10 Mbps (about 0.33); otherwise
		// a second independent draw splits the rest evenly, about 0.335 each for 100 Mbps and 1
		// Gbps.
		for (Link l : input.edges()) {
			
			// set the link type
			if (Math.random() <= RandomGraphGlobals.linkTypeRatio) {
				l.setLinkType(Link.LinkType.Link_10Mbps);
			} else if (Math.random() < 0.5) {
				l.setLinkType(Link.LinkType.Link_100Mbps);
			} else {
				l.setLinkType(Link.LinkType.Link_1Gbps);
			}
			
			// set the link energy cost
			double linkCost = 0;
			Node srcNode = input.findNode(l.getFirstId());
			Node destNode = input.findNode(l.getSecondId());
			
			// The link type's ordinal indexes both cost arrays, so the enum order must match the
			// array order. For example, two rack switches with ordinal 0 give 2 × 0.12 = 0.24, and
			// a mixed pair gives 0.42 + 0.12 = 0.54.
			if(srcNode.getNodeType() == Node.NodeType.RACK_SWITCH && destNode.getNodeType() == Node.NodeType.RACK_SWITCH) {
				linkCost = 2*RandomGraphGlobals.linkCostRackSwitch[l.getLinkType().ordinal()];
			}
			else if(srcNode.getNodeType() == Node.NodeType.TIER2_SWITCH && destNode.getNodeType() == Node.NodeType.TIER2_SWITCH) {
				linkCost = 2*RandomGraphGlobals.linkCostTier2Switch[l.getLinkType().ordinal()];
			}
			else {
				linkCost = RandomGraphGlobals.linkCostTier2Switch[l.getLinkType().ordinal()] + RandomGraphGlobals.linkCostRackSwitch[l.getLinkType().ordinal()];
			}
			
			l.setEnergyCost(linkCost);	
		}

	}
	
	/**
	 * Files are numbered from 1 to numOfFiles. Each iteration builds a fresh graph, and its three
	 * outputs share the suffix i, so RandomLinks3, RandomNodes3 and RandomPairs3 describe the same
	 * graph.
	 */
	public void generateRandomFiles(int numOfFiles) {
		String linkFileName = RandomGraphGlobals.linkFileName;
		String nodeFileName = RandomGraphGlobals.nodeFileName;
		String pairFileName = RandomGraphGlobals.pairFileName;
		
		for(int i = 1; i <= numOfFiles; i++) {
			// generate the graph
			Graph G = new Graph(RandomGraphGlobals.randomGraphNumOfNodes, RandomGraphGlobals.randomGraphNumOfLinks, RandomGraphGlobals.sleepableRatio);
			// generate the pairs
			Set<PairInfo> pairs = generatePairs(G);
			// generate the underlay paths and kp for the pairs
			generateUnderlayPaths(G, pairs);
			// set the node energy costs
	    	setNodeCosts(G);
	    	// set the link energy costs
	    	setLinkCosts(G);
	    	
	    	// write the graph, nodes, and pairs to their respective files
	    	GraphFileWriter.writeLinksToFile(linkFileName + i + ".txt", G);
	    	GraphFileWriter.writeNodesToFile(nodeFileName + i + ".txt", G);
	    	GraphFileWriter.writePairsToFile(pairFileName + i + ".txt", pairs);
		}			
	}

}
