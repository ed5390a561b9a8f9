package tr.edu.elnotra.cmpe.overlay.common;

/*
 * A weighted edge from one node id to another
 */
public class DirectedEdge {
	/**
	 * There is no equals, so edges compare by identity; the edge sets and path lists in
	 * KShortestPathFinder match the digraph's own objects.
	 */
	private final int from;
	private final int to;
	private final double weight;

	public DirectedEdge(int from, int to, double weight) {
		this.from = from;
		this.to = to;
		this.weight = weight;
	}

	public int from() {
		return from;
	}

	public int to() {
		return to;
	}

	public double weight() {
		return weight;
	}
}
