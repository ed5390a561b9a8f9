package tr.edu.elnotra.greenoverlay.common;

/*
 * A link record of the Links file
 */
public class LinkInfo {
    public int nodeId1;
    public int nodeId2;
    /**
     * This is the uij column of the Links file; Graph reads a 1 there as on the underlay.
     */
    public int uijIsOnUnderlay;
    public double w3ijEnergyCost;
    public int tijCanSleep;
}
