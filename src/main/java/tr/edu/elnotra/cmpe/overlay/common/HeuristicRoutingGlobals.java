package tr.edu.elnotra.cmpe.overlay.common;

/*
 * Settings of the heuristic router
 */
public class HeuristicRoutingGlobals {
	// true: route on a random graph of 20 nodes and 40 links instead of the files
	public static boolean isRandomGraph = false;

	// Files read when main gets no three arguments: the sample that GreenOverlayMain reads too
	public static String nodeInfoFileName = "resources/Nodes.txt";
	/**
	 * These relative paths resolve against the directory the program is started in.
	 */
	public static String linkInfoFileName = "resources/Links.txt";
	public static String pathInfoFileName = "resources/Pairs.txt";
}
