package tr.edu.elnotra.cmpe.overlay.common;

import java.util.HashSet;
import java.util.Set;

/*
 * A switch of the underlay with its relay and energy costs
 */
public class Node {
	public enum NodeType { RACK_SWITCH, TIER2_SWITCH }

	private final int nodeId;
	private final int relayCost;
	private double energyCost;
	private final boolean sleepable;
	private NodeType nodeType;
	// Ids of the paths that pass through this node
	private final Set<Integer> pathIds = new HashSet<Integer>();
	private double metric;

	public Node(int nodeId, int relayCost, double energyCost, boolean sleepable) {
		this.nodeId = nodeId;
		this.relayCost = relayCost;
		this.energyCost = energyCost;
		this.sleepable = sleepable;
	}

	public int getNodeId() {
		return nodeId;
	}

	public int getRelayCost() {
		return relayCost;
	}

	public double getEnergyCost() {
		return energyCost;
	}

	public void setEnergyCost(double energyCost) {
		this.energyCost = energyCost;
	}

	public boolean isSleepable() {
		return sleepable;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(NodeType nodeType) {
		this.nodeType = nodeType;
	}

	public void addPathId(int pathId) {
		pathIds.add(pathId);
	}

	public void removePathId(int pathId) {
		pathIds.remove(pathId);
	}

	public Set<Integer> getPathIds() {
		return pathIds;
	}

	// Relay cost per path served (lower is better); a node that serves no path gets 100000
	public void calculateRelayMetric() {
		// For example, relay cost 1 over 4 paths gives 0.25; the 100000 ranks an idle node behind
		// any node that serves a path.
		metric = pathIds.isEmpty() ? 100000 : (double) relayCost / pathIds.size();
	}

	public double getMetric() {
		// The metric stays 0 until calculateRelayMetric runs, and does not follow later path
		// changes by itself.
		return metric;
	}
}
