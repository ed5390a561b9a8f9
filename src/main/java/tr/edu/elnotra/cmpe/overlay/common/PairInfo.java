package tr.edu.elnotra.cmpe.overlay.common;

import java.util.Objects;

/*
 * A source destination pair with its maximum allowed overlap kp
 */
public class PairInfo {
	public static class NodePair {
		public final Node first;
		public final Node second;

		NodePair(Node first, Node second) {
			this.first = first;
			this.second = second;
		}
	}

	private final NodePair pair;
	private int kp;

	public PairInfo(Node source, Node dest, int kp) {
		this.pair = new NodePair(source, dest);
		this.kp = kp;
	}

	public NodePair getPair() {
		return pair;
	}

	public int getKp() {
		return kp;
	}

	public void setKp(int kp) {
		this.kp = kp;
	}

	/**
	 * This returns the same value as getKp.
	 */
	public int getMaxOverlap() {
		return kp;
	}

	// Pairs are the same when they join the same source to the same destination, whatever kp
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PairInfo)) {
			return false;
		}
		PairInfo other = (PairInfo) o;
		return pair.first.getNodeId() == other.pair.first.getNodeId()
				&& pair.second.getNodeId() == other.pair.second.getNodeId();
	}

	@Override
	public int hashCode() {
		// It hashes the same ids that equals compares, so kp may change while the pair sits in a
		// hash set.
		return Objects.hash(pair.first.getNodeId(), pair.second.getNodeId());
	}
}
