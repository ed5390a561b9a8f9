package common;

/**
 * Settings read by InetGraphGenerator and WaxmanGraphGenerator; this dependencyMetric is rounded
 * rather than rounded up.
 */
public class TopologyGraphGlobals {
	
	// graph properties
	public static int numOfPairs = 100;
	public static double sleepableRatio = 0.5;	// half of the nodes are sleepable
	
	// link properties
	public static double linkTypeRatio = 0.33;	// 0.33 links are of 10Mbps, the rest are split evenly
												// between 100Mbps and 1Gbps
				
	// underlay dependency metric
	public static double dependencyMetric = 0.5;	// Kp of a pair is this fraction of the hop count
													// of its underlay path
	
	// node and link energy costs
	public static int nodeCostRackSwitch = 146;	// 146 W rack switch
	public static int nodeCostTier2Switch = 288;	// 288 W tier2 switch
	/**
	 * Indexed by link type ordinal: 10Mbps, 100Mbps, 1Gbps.
	 */
	public static double[] linkCostRackSwitch  = new double[] {0.12, 0.18, 0.87};		// power consumption is in Watts 
	public static double[] linkCostTier2Switch = new double[] {0.42, 0.48, 0.9};		// power consumption is in Watts
	public static int numOfPortsRackSwitch = 48;		// rack switch has 48 ports
	public static int numOfPortsTier2Switch = 144;		// tier2 switch has 144 ports
	
	/**
	 * Base names only; the file index and ".txt" are appended.
	 */
	public static String linkFileName = "/home/jdoe/workspace/data/java_data/inet/numOfNodes/4000/Links/Links";
	public static String nodeFileName = "/home/jdoe/workspace/data/java_data/inet/numOfNodes/4000/Nodes/Nodes";
	public static String pairFileName = "/home/jdoe/workspace/data/java_data/inet/numOfNodes/4000/Pairs/Pairs";
	/**
	 * Input files are this base name plus the index and ".txt".
	 */
	public static String waxmanFileName = "/home/jdoe/workspace/data/matlab_data/domainSize/50/waxman";
	public static String waxmanDirName = "/home/jdoe/workspace/data/matlab_data/domainSize/50/";
	public static String inetFileName = "/home/jdoe/workspace/data/matlab_data/inet/numOfNodes/4000/inet";
	public static String inetDirName = "/home/jdoe/workspace/data/matlab_data/inet/numOfNodes/4000/";

}
