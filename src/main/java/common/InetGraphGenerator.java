/*
 * Builds test topologies from numbered input files. For each file it reads a node count and an
 * edge list, creates nodes with random sleepable flags, and picks random connected
 * source–destination pairs. It then marks each pair's minimum-hop path as underlay and derives the
 * pair's kp, sets node costs from degree, and picks link types at random with costs based on the
 * endpoint types. Finally it writes links, nodes and pairs through GraphFileWriter. Node costs
 * must be set before link costs, because link costs read the node types. One shared instance is
 * exposed through getInstance.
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

/*
 * This class is responsible generating inet graph objects 
 */
public class InetGraphGenerator {
	
	private static final InetGraphGenerator INSTANCE = new InetGraphGenerator();
	
	/**
	 * Any construction after the static instance exists throws, so getInstance's object stays the
	 * only one.
	 */
	private InetGraphGenerator() {
		if (INSTANCE != null) {
			throw new IllegalStateException("Already instantiated");
		}
	}

	public static InetGraphGenerator getInstance() {
		return INSTANCE;
	}

	
	/**
	 * For each pair, runs a minimum-hop Dijkstra search over a directed copy of G and sets kp to
	 * the path's edge count times dependencyMetric, rounded. For example, 4 edges with a metric of
	 * 0.5 gives kp 2. It then flags every link on the path as underlay in G itself, which is what
	 * later yields uij 1 in the link file.
	 */
	public void generateUnderlayPaths(Graph G, Set<PairInfo> pairs) {
		
		// Finding shortest paths
		GraphConverter converter = new GraphConverter( G);
		EdgeWeightedDigraph directedGraph = converter.toDirectedGraph();
		DijkstraMinHop hop = new DijkstraMinHop(directedGraph);
		int firstId;
		int secondId;
		
		for (PairInfo sdPair:pairs) {
			firstId =  sdPair.getPair().first.getNodeId();
			secondId =  sdPair.getPair().second.getNodeId();
			
			hop.findShortestPath(firstId, secondId);
			Stack<DirectedEdge> djkstraPath = hop.pathTo(secondId);
			sdPair.setKp((int)Math.round(djkstraPath.size()*TopologyGraphGlobals.dependencyMetric)  );
			
			while ( !djkstraPath.isEmpty() ) {
				DirectedEdge e = djkstraPath.pop();
				// Maps each directed edge back to the undirected link in G, using its endpoint
				// ids.
				Link link = G.findLink(e.from(), e.to());
				link.setOnUnderlay(true);
			}		
		}
	}

	
	// Creates random pairs
	Set<PairInfo> generatePairs(Graph input) {
		
		Set<PairInfo> sourceDestPairs = new HashSet<PairInfo>();
		Random randomGen = new Random();

		BreadthFirstPaths connectionTester = new BreadthFirstPaths(input);
		// Keeps drawing until the set holds numOfPairs pairs.
		while ( sourceDestPairs.size()<TopologyGraphGlobals.numOfPairs ) {
			// Random pair generation
			int v = randomGen.nextInt(input.V());
			int w = randomGen.nextInt(input.V());
			
			if ( v == w)
				continue;
			
			// Runs BFS from v so that hasPathTo can reject pairs whose endpoints lie in different
			// components.
			connectionTester.bfs(v, w);
			if (!connectionTester.hasPathTo(w) )	
				continue;
	
			Node source = input.findNode(v);
			Node dest = input.findNode(w);
			
			// kp starts at 0 and is filled in later by generateUnderlayPaths.
			PairInfo newPair = new PairInfo(source, dest, 0); 
			sourceDestPairs.add(newPair);
		}
		
		return sourceDestPairs;
	}
	
	
	/*
	 *  Read multiple files and create corresponding output files
	 */
	public void generateInetFiles(int numOfFiles) {
		try {

			String linkFileName = TopologyGraphGlobals.linkFileName;
			String nodeFileName = TopologyGraphGlobals.nodeFileName;
			String pairFileName =TopologyGraphGlobals.pairFileName; 
			String inetFileName = TopologyGraphGlobals.inetFileName;
			System.out.println("Number of inet files " + numOfFiles);
			
			String[] lines;
			String[] firstLine;
			String[] linkVals;
			
			// Input and output files share the index i, counting from 1, so the input inetFileName
			// + "3.txt" produces outputs whose names also end in "3.txt".
			for (int i=1; i<=numOfFiles; i++) {
				// An IOException here skips to the outer catch and stops all remaining files.
				lines = readLines(inetFileName + i+ ".txt");
				// The first token of the first line is the node count v.
				firstLine = lines[0].split(" ");
				int v = Integer.parseInt(firstLine[0]);
										
				Graph G = new Graph( v );
		 		Node newNode;
		 		for (int k = 0; k < v; k++) {
		 			// Parametrize left
		 			boolean isSleepable = false;
		 			// Each node is sleepable with probability sleepableRatio.
		 			if (Math.random() < TopologyGraphGlobals.sleepableRatio)
		 				isSleepable = true; 
		 			newNode = new Node(k,1,1,isSleepable);
		 			G.addNode(newNode);
		 		}
	
		 		int linkId = 0;
		 		Link newLink;
		 		for (int j=v+1; j<lines.length; j++) {
			     	linkVals = lines[j].split("\\s+");
			     	// Parametrize left
			     	newLink = new Link(linkId,Integer.parseInt(linkVals[0]), Integer.parseInt(linkVals[1]), 1.0,true,false);
			     	G.addEdge(newLink);
			     	linkId++;
			    }
	
		 	
		 		// Generate Source - Destination pairs
				Set<PairInfo> pairs= generatePairs(G);
	
				// Generate Underlay Paths
				generateUnderlayPaths(G,pairs);		
	
				// Set node costs
				setNodeCosts(G);
		
				// Set link costs
				setLinkCosts(G);
				
				System.out.println("Finished graph construction");
	
			    // Writing graph links to file
			    GraphFileWriter.writeLinksToFile(linkFileName+i + ".txt",G);
	
				// Writing graph nodes to file
			    GraphFileWriter.writeNodesToFile(nodeFileName+i + ".txt",G);
			    
			    GraphFileWriter.writePairsToFile(pairFileName+i + ".txt",pairs);
	
			    System.out.println("Finished writing the files");
		 	}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Determines cost of nodes
	// Should be configured
	public void setNodeCosts(Graph input) {
		
		// Set costs
		for ( Node n: input.getVertices().values() ) {
			// A node whose adjacency size is at most numOfPortsRackSwitch is typed as a rack
			// switch; a node with more is typed as a tier-2 switch.
			if ( input.adj(n.getNodeId()).size() <= TopologyGraphGlobals.numOfPortsRackSwitch) {
				n.setEnergyCost(TopologyGraphGlobals.nodeCostRackSwitch); // Energy unit/flow size
				n.setNodeType(Node.NodeType.RACK_SWITCH);
			}
			else {
				n.setEnergyCost(TopologyGraphGlobals.nodeCostTier2Switch); // Energy unit/flow size
				n.setNodeType(Node.NodeType.TIER2_SWITCH);
			}
		}
	}	
	
	// Determines cost + type of links
	// Should be configured
	public void setLinkCosts(Graph input) {
		// Determine link types
		for ( Link l: input.edges() ) {
			
			// Link type determined overall
			if ( ( Math.random() ) <= TopologyGraphGlobals.linkTypeRatio) {
				// With probability linkTypeRatio a link becomes 10 Mbps; otherwise it is 100 Mbps
				// or 1 Gbps with equal chance.
				l.setLinkType(Link.LinkType.Link_10Mbps);
			} else {
				if ( ( Math.random() ) < 0.5)
					l.setLinkType(Link.LinkType.Link_100Mbps);
				else
					l.setLinkType(Link.LinkType.Link_1Gbps);
			}
			
			// Link cost determined depending on endpoint nodes
			double linkCost = 0;
			// Relies on setNodeCosts having already assigned node types.
			Node srcNode = input.findNode(l.getFirstId());
			Node destNode = input.findNode(l.getSecondId());
			
			if ( srcNode.getNodeType() == Node.NodeType.RACK_SWITCH && destNode.getNodeType() == Node.NodeType.RACK_SWITCH) {
				// The enum ordinal indexes the cost arrays, so the arrays must follow LinkType's
				// order. With a rack cost of 3 and a tier-2 cost of 5, a rack–rack link costs 6, a
				// tier-2–tier-2 link costs 10 and a mixed link costs 8.
				linkCost = 2*TopologyGraphGlobals.linkCostRackSwitch[l.getLinkType().ordinal()];
			} else if ( srcNode.getNodeType() == Node.NodeType.TIER2_SWITCH && destNode.getNodeType() == Node.NodeType.TIER2_SWITCH) {
				linkCost = 2*TopologyGraphGlobals.linkCostTier2Switch[l.getLinkType().ordinal()];
			} else {
				linkCost =TopologyGraphGlobals.linkCostTier2Switch[l.getLinkType().ordinal()] + TopologyGraphGlobals.linkCostRackSwitch[l.getLinkType().ordinal()];
			}
			l.setEnergyCost(linkCost);	
		}

	}
	
	
	
	
	/**
	 * Reads the whole file into memory, one array element per line without line terminators.
	 */
	public String [] readLines(String filename) throws IOException {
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
