package tr.edu.elnotra.greenoverlay.common;

/*
 * A node record of the Nodes file
 */
public class NodeInfo {
    public int nodeID;
    public int w1RelayCost;
    public double w2EnergyCost;
    /**
     * This is the ti column of the Nodes file; Graph reads a 0 there as sleepable.
     */
    public int tiCanSleep;
}
