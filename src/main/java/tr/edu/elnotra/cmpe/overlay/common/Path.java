/*
 * Holds one overlay route as a list of the graph's shared Link objects, and counts how far it
 * exceeds its overlap limit kp. The count relies on each link's set of path ids, which callers
 * fill elsewhere.
 */
package tr.edu.elnotra.cmpe.overlay.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/*
 * An overlay path between a source and a destination, as a sequence of links
 */
public class Path implements Comparable<Path> {
	private final int sourceID;
	private final int destID;
	private final int maxAllowedOverlap;
	private final int pathId;
	private final List<Link> pathSequence = new ArrayList<Link>();

	public Path(int sourceID, int destID, int maxAllowedOverlap, int pathId) {
		this.sourceID = sourceID;
		this.destID = destID;
		this.maxAllowedOverlap = maxAllowedOverlap;
		this.pathId = pathId;
	}

	public int getSourceID() {
		return sourceID;
	}

	public int getDestID() {
		return destID;
	}

	public int getMaxAllowedOverlap() {
		return maxAllowedOverlap;
	}

	public int getPathId() {
		return pathId;
	}

	public void addLinkToPath(Link link) {
		pathSequence.add(link);
	}

	public List<Link> getPathSequence() {
		return pathSequence;
	}

	public void clearPath() {
		pathSequence.clear();
	}

	// Links that are on the underlay or carry another path
	public int getNumOfSharedEdges() {
		int shared = 0;
		for (Link link : pathSequence) {
			Set<Integer> ids = link.getPathIds();
			// A link's id set may already hold this path's own id, which is not counted. For
			// example, with ids {3, 7} and pathId 3, the size 2 is above 1, so the link counts as
			// shared.
			if (link.isOnUnderlay() || ids.size() > (ids.contains(pathId) ? 1 : 0)) {
				shared++;
			}
		}
		return shared;
	}

	public int getNumOfViolations() {
		// For example, 4 shared links with kp 2 give 2 violations; 1 shared link gives 0.
		return Math.max(0, getNumOfSharedEdges() - maxAllowedOverlap);
	}

	public boolean hasViolation() {
		return getNumOfViolations() > 0;
	}

	@Override
	public Path clone() {
		// The copy has its own list, but the Link objects in it are the same ones.
		Path copy = new Path(sourceID, destID, maxAllowedOverlap, pathId);
		copy.pathSequence.addAll(pathSequence);
		return copy;
	}

	/**
	 * Orders paths by id only, not by cost or length.
	 */
	public int compareTo(Path other) {
		return Integer.compare(pathId, other.pathId);
	}
}
