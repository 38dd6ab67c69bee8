package com.fenvobex.treeListView;

/**
 * What a row needs to know about its node: the id, the level (0 for a top node), whether the node
 * has children and whether they are shown. A snapshot taken when asked for; it does not follow
 * later changes of the tree.
 */
public class TreeNodeInfo<T> {

	private final T id;
	private final int level;
	private final boolean withChildren;
	/**
	 * Kept as passed; isExpanded masks it with withChildren, so a node without children never
	 * reads as expanded.
	 */
	private final boolean expanded;

	public TreeNodeInfo(T id, int level, boolean withChildren, boolean expanded) {
		this.id = id;
		this.level = level;
		this.withChildren = withChildren;
		this.expanded = expanded;
	}

	public T getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public boolean isWithChildren() {
		return withChildren;
	}

	/**
	 * True when the node's children are in the visible list; always false for a node without
	 * children.
	 */
	public boolean isExpanded() {
		return withChildren && expanded;
	}

	@Override
	public String toString() {
		// Prints the field as passed rather than isExpanded(), so a node without children can show
		// expanded=true here.
		return "TreeNodeInfo[id=" + id + ", level=" + level + ", withChildren=" + withChildren
				+ ", expanded=" + expanded + "]";
	}
}
