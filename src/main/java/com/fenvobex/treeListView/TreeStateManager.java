package com.fenvobex.treeListView;

import java.util.List;

/**
 * Holds the nodes of a tree (by id, each id once), their order among siblings and which nodes are
 * expanded, and gives the list of nodes that a list view shows: top nodes in order, each followed
 * by its children when it is expanded.
 */
public interface TreeStateManager<T> {

	/**
	 * Appends a node as the last child of parent; a null parent makes it a top node. A new node is
	 * expanded, so its children show once they are added.
	 *
	 * @throws NodeNotInTreeException when parent is not in the tree
	 * @throws TreeConfigurationException when id is already in the tree
	 */
	void addNode(T parent, T id);

	/**
	 * @throws NodeNotInTreeException when id is not in the tree
	 */
	TreeNodeInfo<T> getNodeInfo(T id);

	/**
	 * The parent of a node, null for a top node.
	 */
	T getParent(T id);

	/**
	 * The children of a node in order; null gives the top nodes.
	 */
	List<T> getChildren(T id);

	/**
	 * 0 for a top node, 1 for its children and so on.
	 */
	int getLevel(T id);

	/**
	 * Shows or hides the children of a node (and so all its descendants).
	 */
	void setExpanded(T id, boolean expanded);

	/**
	 * Expands every node of the tree.
	 */
	void expandEverything();

	/**
	 * The ids shown, in list order.
	 */
	List<T> getVisibleList();

	/**
	 * The number of ids getVisibleList() gives: each top node, plus the nodes shown under each
	 * expanded node. With every node collapsed it is the number of top nodes, and an empty tree
	 * gives 0.
	 */
	int getVisibleCount();
}
