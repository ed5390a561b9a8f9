package tr.edu.elnotra.cmpe.overlay.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/*
 * An undirected graph of nodes with ids 0..V-1 and the links between them
 */
public class Graph {
	private final int V;
	private final Bag<Integer>[] adj;
	private final Map<Integer, Node> vertices = new TreeMap<Integer, Node>();
	private final Map<Integer, Link> links = new TreeMap<Integer, Link>();
	// Links by their end points, the lower id first
	private final Map<String, Link> linksByEnds = new HashMap<String, Link>();

	// A graph for V nodes that the caller adds with addNode, and links with addEdge
	@SuppressWarnings("unchecked")
	public Graph(int V) {
		this.V = V;
		adj = (Bag<Integer>[]) new Bag[V];
		for (int v = 0; v < V; v++) {
			adj[v] = new Bag<Integer>();
		}
	}

	// A random graph of V nodes and E distinct links between distinct nodes
	public Graph(int V, int E, double sleepableRatio) {
		this(V);
		for (int k = 0; k < V; k++) {
			// Every node gets relay cost 1 and energy cost 1.0, and is sleepable with probability
			// sleepableRatio.
			addNode(new Node(k, 1, 1.0, Math.random() < sleepableRatio));
		}
		// This loops until E distinct links exist, so E must not exceed V*(V-1)/2; for example, 5
		// nodes allow at most 10.
		while (links.size() < E) {
			int v = (int) (Math.random() * V);
			int w = (int) (Math.random() * V);
			if (v != w && findLink(v, w) == null) {
				// Link ids run 0..E-1 in creation order.
				addEdge(new Link(links.size(), v, w, 1.0, true, false));
			}
		}
	}

	// Reads a Nodes file and a Links file in the layout that GraphFileWriter writes
	public Graph(String nodeFile, String linkFile) {
		this(records(nodeFile), records(linkFile));
	}

	private Graph(String[] nodeLines, String[] linkLines) {
		// The node count is the number of records, so node ids must be 0..count-1.
		this(nodeLines.length);
		for (String line : nodeLines) {
			String[] vals = line.split(" ");
			// The fields are id, relay cost and energy cost; a 0 in the fourth field makes the
			// node sleepable.
			addNode(new Node(Integer.parseInt(vals[0]), Integer.parseInt(vals[1]),
					Double.parseDouble(vals[2]), Integer.parseInt(vals[3]) == 0));
		}
		for (int i = 0; i < linkLines.length; i++) {
			String[] vals = linkLines[i].split(" ");
			// The fields are the two ends, the underlay flag (1 means on it) and then the energy
			// cost; the line index becomes the link id.
			addEdge(new Link(i, Integer.parseInt(vals[0]), Integer.parseInt(vals[1]),
					Double.parseDouble(vals[3]), true, Integer.parseInt(vals[2]) == 1));
		}
	}

	private static String[] records(String filename) {
		try {
			return FileArrayProvider.readLines(filename);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String ends(int v, int w) {
		// For example, ends 4,2 and 2,4 both give "2 4".
		return Math.min(v, w) + " " + Math.max(v, w);
	}

	public int V() {
		return V;
	}

	public int E() {
		return links.size();
	}

	public void addNode(Node node) {
		vertices.put(node.getNodeId(), node);
	}

	public void addEdge(Link link) {
		links.put(link.getLinkId(), link);
		// A second link on the same ends replaces the first here, while both stay in links and in
		// adj.
		linksByEnds.put(ends(link.getFirstId(), link.getSecondId()), link);
		adj[link.getFirstId()].add(link.getSecondId());
		adj[link.getSecondId()].add(link.getFirstId());
	}

	public Node findNode(int id) {
		return vertices.get(id);
	}

	// The link between v and w in either order, or null
	public Link findLink(int v, int w) {
		return linksByEnds.get(ends(v, w));
	}

	// The neighbours of v
	public Bag<Integer> adj(int v) {
		return adj[v];
	}

	public Iterable<Link> edges() {
		return links.values();
	}

	public Map<Integer, Link> getLinks() {
		return links;
	}

	public Map<Integer, Node> getVertices() {
		return vertices;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (int v = 0; v < V; v++) {
			s.append(v + ":");
			for (int w : adj[v]) {
				s.append(" " + w);
			}
			s.append("\n");
		}
		return s.toString();
	}
}
