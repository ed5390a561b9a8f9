package tr.edu.elnotra.cmpe.overlay.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * An unordered collection that items are only added to
 */
public class Bag<Item> implements Iterable<Item> {
	private final List<Item> items = new ArrayList<Item>();

	public void add(Item item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	/**
	 * Iteration follows insertion order, since the backing list keeps it.
	 */
	public Iterator<Item> iterator() {
		return items.iterator();
	}
}
