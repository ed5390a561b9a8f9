package tr.edu.elnotra.greenoverlay.common;

/*
 * A source destination record of the Pairs file
 */
public class PathInfo {
    public int sourceID;
    public int destID;
    /**
     * This is the kp column of the Pairs file, the per-pair overlap limit.
     */
    public int kpMaxAllowedOverlap;
}
