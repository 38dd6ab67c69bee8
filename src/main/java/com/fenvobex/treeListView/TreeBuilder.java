package com.fenvobex.treeListView;

/**
 * Fills a tree state manager from a flat list given in display order, each item with its level:
 * an item of level n + 1 becomes the last child of the nearest item before it of level n.
 */
public class TreeBuilder<T> {

	private final TreeStateManager<T> manager;
	private T lastAddedId = null;
	private int lastLevel = -1;

	public TreeBuilder(TreeStateManager<T> manager) {
		this.manager = manager;
	}

	/**
	 * Adds the next node of the sequence at the given level: 0 for a top node, at most one more
	 * than the level of the node added before.
	 *
	 * @throws TreeConfigurationException for a level below 0 or one that skips a level
	 */
	public synchronized void sequentiallyAddNextNode(T id, int level) {
		// lastLevel starts at -1, so the first node of a sequence can only be at level 0.
		if (level < 0 || level > lastLevel + 1) {
			throw new TreeConfigurationException("Node " + id + " cannot be at level " + level
					+ " after a node of level " + lastLevel);
		}
		T parent = null;
		if (level > 0) {
			// the nearest node before this one that is one level up
			parent = lastAddedId;
			// Climbs lastLevel - level + 1 steps from the last node. After a level-3 node, a
			// level-1 node climbs 3 steps to the level-0 ancestor; one level deeper climbs none
			// and takes the last node itself.
			for (int l = lastLevel; l >= level; l--) {
				parent = manager.getParent(parent);
			}
		}
		manager.addNode(parent, id);
		lastAddedId = id;
		lastLevel = level;
	}
}
