package tr.edu.elnotra.greenoverlay.common;

/*
 * Settings and shared state of the exact model
 */
public class GreenOverlayGlobals {
    // Default input files under ./resources/, read when main gets no three arguments
    public static String linkInfoFileName = "Links.txt";
    public static String nodeInfoFileName = "Nodes.txt";
    public static String pathInfoFileName = "Pairs.txt";

    // Set from the input files
    public static int numLinks;
    public static int numNodes;
    public static int numPathPairs;
    public static int totalRelayCostLimit;
    public static int[][] inputGraph;
}
