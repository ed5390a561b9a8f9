package tr.edu.elnotra.cmpe.overlay.common;

import java.util.HashSet;
import java.util.Set;

/*
 * An undirected link of the underlay with its energy cost
 */
public class Link {
	public enum LinkType { Link_10Mbps, Link_100Mbps, Link_1Gbps }

	private final int linkId;
	private final int firstId;
	private final int secondId;
	private double energyCost;
	private double energyCostReal;
	private final boolean sleepable;
	private boolean onUnderlay;
	private LinkType linkType;
	// Ids of the paths laid over this link
	private final Set<Integer> pathIds = new HashSet<Integer>();
	public boolean isBackupSet = false;

	public Link(int linkId, int firstId, int secondId, double energyCost, boolean sleepable, boolean onUnderlay) {
		this.linkId = linkId;
		this.firstId = firstId;
		this.secondId = secondId;
		this.energyCost = energyCost;
		this.sleepable = sleepable;
		this.onUnderlay = onUnderlay;
	}

	public int getLinkId() {
		return linkId;
	}

	public int getFirstId() {
		return firstId;
	}

	public int getSecondId() {
		return secondId;
	}

	public double getEnergyCost() {
		return energyCost;
	}

	public void setEnergyCost(double energyCost) {
		this.energyCost = energyCost;
	}

	// The link's own energy cost, also after setBackupCost made its routing cost 0
	public double getEnergyCostReal() {
		// Before setBackupCost runs, energyCostReal is unset and the routing cost is the real
		// cost.
		return isBackupSet ? energyCostReal : energyCost;
	}

	// A link that an accepted path already powers costs nothing more to share
	public void setBackupCost() {
		energyCostReal = energyCost;
		// After this, routing sees the link as free; a second call would store 0 as the real cost.
		energyCost = 0;
		isBackupSet = true;
	}

	public boolean isSleepable() {
		return sleepable;
	}

	public boolean isOnUnderlay() {
		return onUnderlay;
	}

	public void setOnUnderlay(boolean onUnderlay) {
		this.onUnderlay = onUnderlay;
	}

	public LinkType getLinkType() {
		return linkType;
	}

	public void setLinkType(LinkType linkType) {
		this.linkType = linkType;
	}

	public void addPathId(int pathId) {
		pathIds.add(pathId);
	}

	public Set<Integer> getPathIds() {
		return pathIds;
	}

	@Override
	public String toString() {
		// This prints the real cost, for example "0-5 0.54000", even after the routing cost was
		// zeroed.
		return String.format("%d-%d %.5f", firstId, secondId, getEnergyCostReal());
	}
}
