/*
 * Writes a graph's links, its nodes and a set of source–destination pairs as three plain-text
 * files. Each method builds the whole text in a StringBuilder before a single write: a count line,
 * a column header line, then one space-separated row per item. The writer is flushed and closed in
 * finally, and I/O errors are only printed, never rethrown, so a caller cannot tell whether a file
 * was written.
 */
package common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import tr.edu.elnotra.cmpe.overlay.common.Graph;
import tr.edu.elnotra.cmpe.overlay.common.Link;
import tr.edu.elnotra.cmpe.overlay.common.Node;
import tr.edu.elnotra.cmpe.overlay.common.PairInfo;

/*
 * This class is responsible writing inet graph object into files 
 */
public class GraphFileWriter {

	// For writing out our graph
	public static void writeLinksToFile(String filename,Graph input) {
		BufferedWriter bufferedWriter = null;

		try {

			File f = new File(filename);
			// Only the link writer creates the file up front, but FileWriter below opens it in
			// overwrite mode either way.
			if(!f.exists()){
				f.createNewFile();
			}
			
			bufferedWriter = new BufferedWriter(new FileWriter(filename));

	 		StringBuilder s = new StringBuilder();
	 		// The count line comes from E(), while the rows come from iterating getLinks().
	 		int numOfLinks = input.E();
	 		s.append(numOfLinks + "\n");
	 		s.append("NodeID1  NodeID2  uij  W3ij\n");
	 		Map<Integer,Link> links = input.getLinks();
	 		for (Link l:links.values() ) {
				// The uij column is 1 for a link marked as lying on some pair's underlay path and
				// 0 otherwise.
				int uij = (l.isOnUnderlay() == true ? 1: 0);
				s.append(l.getFirstId() + " " + l.getSecondId()+ " " + uij + " " + l.getEnergyCost() +  "\n");
			}
	 			
        	bufferedWriter.write(s.toString());

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}finally {
			// Runs even when building or writing failed, so an opened writer is still closed.
			try {
				if (bufferedWriter != null) {
					bufferedWriter.flush();
					bufferedWriter.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}		
	}
	
	// For writing out our graph
	public static void writeNodesToFile(String filename,Graph input) {
		BufferedWriter bufferedWriter = null;

		try {
			
			bufferedWriter = new BufferedWriter(new FileWriter(filename));

	 		StringBuilder s = new StringBuilder();
	 		int numOfNodes = input.V();
	 		s.append(numOfNodes + "\n");
	 		s.append("NodeID   W1i   W2i ti\n");
	 		
	 		Map<Integer, Node> nodes = input.getVertices();	 
	 		for (Node n:nodes.values() ) {
				// The ti column is inverted relative to the flag: a sleepable node is written with
				// 0 and a non-sleepable one with 1.
				int ti = (n.isSleepable() == true ? 0: 1);
				s.append( n.getNodeId() + " " + n.getRelayCost() + " " + n.getEnergyCost() + " " + ti + "\n");
			}
	 			
        	bufferedWriter.write(s.toString());

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}finally {
			try {
				if (bufferedWriter != null) {
					bufferedWriter.flush();
					bufferedWriter.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}		
	}

	
	// For writing out our source destination pairs
	public static void writePairsToFile(String filename,Set<PairInfo> sourceDestPairs) {
		BufferedWriter bufferedWriter = null;

		try {
			
			bufferedWriter = new BufferedWriter(new FileWriter(filename));
			
	 		StringBuilder s = new StringBuilder();
	 		s.append(sourceDestPairs.size() + "\n");
	 		s.append("SourceID#    DestID#   kpMaxAllowedOverlap\n");
	 					
			for (PairInfo pair:sourceDestPairs) {		
				// Each row holds the source node id, the destination node id and the pair's kp
				// value.
				s.append( pair.getPair().first.getNodeId() + " " + pair.getPair().second.getNodeId() + " " + pair.getKp() + "\n");
			}
	 			
        	bufferedWriter.write(s.toString());

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}finally {
			try {
				if (bufferedWriter != null) {
					bufferedWriter.flush();
					bufferedWriter.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}		
	}
}
