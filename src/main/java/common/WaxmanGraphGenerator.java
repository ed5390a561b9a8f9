/*
 * Turns edge-list topology files into the same link, node and pair files the random generator
 * produces, using TopologyGraphGlobals for all settings. For each index, generateWaxmanFiles reads
 * the numbered input file and builds one node per vertex, each sleepable with probability
 * sleepableRatio. It then adds one link per edge line. Pair selection, underlay marking, node
 * costs and link costs follow in that order, because link prices depend on node types set just
 * before. The pair, node and link logic mirrors the random generator, except that Kp is rounded to
 * nearest.
 */
package common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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

public class WaxmanGraphGenerator {
	/**
	 * Eager singleton; the constructor's check rejects any later construction once this is set.
	 */
	private static final WaxmanGraphGenerator INSTANCE = new WaxmanGraphGenerator();

	private WaxmanGraphGenerator() {
		if (INSTANCE != null) {
			throw new IllegalStateException("Already instantiated");
		}
	}
	
	public static WaxmanGraphGenerator getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The same minimum-hop marking as the random generator, but it reads TopologyGraphGlobals and
	 * rounds Kp to nearest instead of up.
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
			
			// Math.round gives a long, cast back to int, and halves go up: 5 edges × 0.5 = 2.5
			// gives 3, while 1 edge × 0.5 = 0.5 gives 1.
			sdPair.setKp((int) Math.round(djkstraPath.size() * TopologyGraphGlobals.dependencyMetric));
						
			while(!djkstraPath.isEmpty()) {
				DirectedEdge e = djkstraPath.pop();
				Link link = G.findLink(e.from(), e.to());
				link.setOnUnderlay(true);
			}
		}
	}
	
	Set<PairInfo> generatePairs(Graph input) {
		Set<PairInfo> sourceDestPairs = new HashSet<>();
		Random randomGen = new Random();
		BreadthFirstPaths connectionTester = new BreadthFirstPaths(input);
		// Needs at least numOfPairs (100) distinct connected node pairs in the graph, or this loop
		// never ends. Random endpoints make pair choice differ on every run.
		while (sourceDestPairs.size() < TopologyGraphGlobals.numOfPairs) {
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

	/**
	 * A read failure on any input file aborts the whole run through the catch below, so earlier
	 * files stay written and later ones are skipped.
	 */
	public void generateWaxmanFiles(int numOfFiles) {
		try {
			String linkFileName = TopologyGraphGlobals.linkFileName;
			String nodeFileName = TopologyGraphGlobals.nodeFileName;
			String pairFileName = TopologyGraphGlobals.pairFileName;
			String waxmanFileName = TopologyGraphGlobals.waxmanFileName;
			
			System.out.println("Number of waxman files " + numOfFiles);
			
			for(int i = 1; i <= numOfFiles; i++) {
				// read the waxman file
				String[] lines = readLines(waxmanFileName + i + ".txt");
				// get the number of nodes
				int v = Integer.parseInt(lines[0]);			
				Graph G = new Graph(v);
				// initialize the nodes
				for(int k = 0; k < v; k++) {
					boolean isSleepable = false;
					// Each node is sleepable on its own independent draw, so the sleepable share
					// only approximates sleepableRatio.
					if(Math.random() < TopologyGraphGlobals.sleepableRatio) {
						isSleepable = true;
					}
					Node newNode = new Node(k, 1, 1.0, isSleepable);
					G.addNode(newNode);
				}
				// initialize the links
				int linkId = 0;
				for(int j = 1; j < lines.length; j++) {					
					// Each later line must hold two 1-based vertex ids separated by a single
					// space; both are shifted to 0-based, so "3 7" links nodes 2 and 6. A blank
					// line makes parseInt throw NumberFormatException, which the IOException
					// handler does not catch. Link ids follow line order starting at 0.
					String[] linkVals = lines[j].split(" ");
					Link newLink = new Link(linkId, Integer.parseInt(linkVals[0])-1, 
												    Integer.parseInt(linkVals[1])-1, 1.0, true, false);
					G.addEdge(newLink);
					linkId++;
				}
				
				// generate pairs
				Set<PairInfo> pairs = generatePairs(G);
				// generate the underlay paths and kp for the pairs
				generateUnderlayPaths(G, pairs);
				// set the node energy costs
		    	setNodeCosts(G);
		    	// set the link energy costs
		    	setLinkCosts(G);
		    	
		    	System.out.println("Finished graph construction");
		    	
		    	// write the graph, nodes, and pairs to their respective files
		    	GraphFileWriter.writeLinksToFile(linkFileName + i + ".txt", G);
		    	GraphFileWriter.writeNodesToFile(nodeFileName + i + ".txt", G);
		    	GraphFileWriter.writePairsToFile(pairFileName + i + ".txt", pairs);
		    	
		    	System.out.println("Finished writing the files");
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void setNodeCosts(Graph input) {
		for(Node n : input.getVertices().values()) {
			// The degree threshold is numOfPortsRackSwitch (48); any node with more neighbours is
			// priced as a tier-2 switch.
			if(input.adj(n.getNodeId()).size() <= TopologyGraphGlobals.numOfPortsRackSwitch) {
				n.setEnergyCost(TopologyGraphGlobals.nodeCostRackSwitch);
				n.setNodeType(Node.NodeType.RACK_SWITCH);
			}
			else {
				n.setEnergyCost(TopologyGraphGlobals.nodeCostTier2Switch);
				n.setNodeType(Node.NodeType.TIER2_SWITCH);
			}
		}
	}
	
	public void setLinkCosts(Graph input) {
		// Link types are drawn at random per link, so costs differ between runs on the same input;
		// link costs require node types set by setNodeCosts first.
		for (Link l : input.edges()) {
			// set the link type
			if (Math.random() <= TopologyGraphGlobals.linkTypeRatio) {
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
			
			// Both ends rack switches double the rack-switch port cost, and both tier-2 doubles
			// the tier-2 cost. A mixed link adds one of each, e.g. 1 Gbps at ordinal 2 gives 0.9 +
			// 0.87 = 1.77.
			if(srcNode.getNodeType() == Node.NodeType.RACK_SWITCH && destNode.getNodeType() == Node.NodeType.RACK_SWITCH) {
				linkCost = 2 * TopologyGraphGlobals.linkCostRackSwitch[l.getLinkType().ordinal()];
			}
			else if(srcNode.getNodeType() == Node.NodeType.TIER2_SWITCH && destNode.getNodeType() == Node.NodeType.TIER2_SWITCH) {
				linkCost = 2 * TopologyGraphGlobals.linkCostTier2Switch[l.getLinkType().ordinal()];
			}
			else {
				linkCost = TopologyGraphGlobals.linkCostTier2Switch[l.getLinkType().ordinal()] + TopologyGraphGlobals.linkCostRackSwitch[l.getLinkType().ordinal()];
			}
			
			l.setEnergyCost(linkCost);	
		}

	}
	
	/**
	 * Reads the whole file into memory, one array element per line without line terminators; an
	 * empty file yields an empty array, which makes the lines[0] access in the caller throw.
	 */
	public String[] readLines(String filename) throws IOException {
        FileReader fileReader = new FileReader(filename);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        List<String> lines = new ArrayList<String>();
        String line = null;        
        while ((line = bufferedReader.readLine()) != null) {
            lines.add(line);
        }
        bufferedReader.close();
        return lines.toArray(new String[lines.size()]);
    }

}
