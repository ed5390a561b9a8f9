package common;

public class RandomGraphGlobals {
	// graph properties
	public static int randomGraphNumOfLinks = 20;
	/**
	 * Used by RandomGraphFileGenerator; pair generation loops forever if too few distinct
	 * connected pairs exist for randomGraphNumOfPairs.
	 */
	public static int randomGraphNumOfNodes = 10;
	public static int randomGraphNumOfPairs = 5;
	public static double sleepableRatio = 0.5;	// half of the nodes are sleepable
	
	// link properties
	public static double linkTypeRatio = 0.33;	// 0.33 links are of 10Mbps, the rest are split evenly
												// between 100Mbps and 1Gbps
				
	// underlay dependency metric
	public static double dependencyMetric = 0.1;	// Kp of a pair is this fraction of the hop count
													// of its underlay path
	
	// node and link energy costs
	public static int nodeCostRackSwitch = 146;	// 146 W rack switch
	public static int nodeCostTier2Switch = 288;	// 288 W tier2 switch
	/**
	 * Indexed by link type ordinal: 10Mbps, 100Mbps, 1Gbps.
	 */
	public static double[] linkCostRackSwitch  = new double[] {0.12, 0.18, 0.87};		// power consumption is in Watts 
	public static double[] linkCostTier2Switch = new double[] {0.42, 0.48, 0.9};		// power consumption is in Watts
	/**
	 * Nodes with degree up to this value are typed as rack switches.
	 */
	public static int numOfPortsRackSwitch = 48;		// rack switch has 48 ports
	public static int numOfPortsTier2Switch = 144;		// tier2 switch has 144 ports
	
	/**
	 * Base names only; the file index and ".txt" are appended.
	 */
	public static String linkFileName = "C:\\eclipse\\workspace\\Links\\RandomLinks";
	public static String nodeFileName = "C:\\eclipse\\workspace\\Nodes\\RandomNodes";
	public static String pairFileName = "C:\\eclipse\\workspace\\Pairs\\RandomPairs";
	

}
