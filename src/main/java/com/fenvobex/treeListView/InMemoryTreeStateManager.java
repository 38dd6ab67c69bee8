/*
 * Keeps a tree in memory as a map from each id to its node plus the ordered list of top-level
 * nodes, and serves the flattened list of rows a tree adapter shows. Every change clears the
 * cached visible list, and the next read rebuilds it by walking the tree depth-first, skipping the
 * children of collapsed nodes. All public methods are synchronized on the manager.
 */
package com.fenvobex.treeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree state kept in memory: a node per id with its parent, children and expanded flag. The
 * visible list is worked out again after each change.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private static class Node<T> {
		final T id;
		final Node<T> parent;
		final int level;
		final List<Node<T>> children = new ArrayList<Node<T>>();
		/**
		 * New nodes start expanded, so a freshly built tree shows every node.
		 */
		boolean expanded = true;

		Node(T id, Node<T> parent) {
			this.id = id;
			this.parent = parent;
			// The level is the depth below the top: a top node is 0, its child 1, its grandchild
			// 2.
			this.level = parent == null ? 0 : parent.level + 1;
		}
	}

	private final Map<T, Node<T>> nodes = new HashMap<T, Node<T>>();
	private final List<Node<T>> topNodes = new ArrayList<Node<T>>();
	/* null when it must be built again */
	private List<T> visibleList;

	@Override
	public synchronized void addNode(T parent, T id) {
		if (nodes.containsKey(id)) {
			throw new TreeConfigurationException("The node is already in the tree: " + id);
		}
		// A parent must be added before its children, or getNode throws NodeNotInTreeException; a
		// null parent makes a top-level node.
		Node<T> parentNode = parent == null ? null : getNode(parent);
		Node<T> node = new Node<T>(id, parentNode);
		nodes.put(id, node);
		if (parentNode == null) {
			topNodes.add(node);
		} else {
			parentNode.children.add(node);
		}
		visibleList = null;
	}

	@Override
	public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
		Node<T> node = getNode(id);
		return new TreeNodeInfo<T>(id, node.level, !node.children.isEmpty(), node.expanded);
	}

	@Override
	public synchronized T getParent(T id) {
		Node<T> parent = getNode(id).parent;
		return parent == null ? null : parent.id;
	}

	@Override
	public synchronized List<T> getChildren(T id) {
		// A null id returns the ids of the top-level nodes, in the order they were added.
		List<Node<T>> children = id == null ? topNodes : getNode(id).children;
		List<T> ids = new ArrayList<T>(children.size());
		for (Node<T> child : children) {
			ids.add(child.id);
		}
		return ids;
	}

	@Override
	public synchronized int getLevel(T id) {
		return getNode(id).level;
	}

	@Override
	public synchronized void setExpanded(T id, boolean expanded) {
		getNode(id).expanded = expanded;
		visibleList = null;
	}

	@Override
	public synchronized void expandEverything() {
		for (Node<T> node : nodes.values()) {
			node.expanded = true;
		}
		visibleList = null;
	}

	@Override
	public synchronized List<T> getVisibleList() {
		if (visibleList == null) {
			List<T> list = new ArrayList<T>();
			addVisible(topNodes, list);
			// The list is built only when the cache is null and is handed out read-only.
			visibleList = Collections.unmodifiableList(list);
		}
		return visibleList;
	}

	@Override
	public synchronized int getVisibleCount() {
		return getVisibleList().size();
	}

	/**
	 * Pre-order walk: for A (expanded) with children B and C, and B collapsed over D, the rows are
	 * A, B, C.
	 */
	private void addVisible(List<Node<T>> level, List<T> list) {
		for (Node<T> node : level) {
			list.add(node.id);
			if (node.expanded) {
				addVisible(node.children, list);
			}
		}
	}

	private Node<T> getNode(T id) {
		Node<T> node = nodes.get(id);
		if (node == null) {
			throw new NodeNotInTreeException(String.valueOf(id));
		}
		return node;
	}

	/**
	 * The whole tree, a line per node indented by its level, "+" before a collapsed node with
	 * children.
	 */
	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder("Tree:\n");
		appendTree(topNodes, sb);
		return sb.toString();
	}

	private void appendTree(List<Node<T>> level, StringBuilder sb) {
		for (Node<T> node : level) {
			for (int i = 0; i < node.level; i++) {
				sb.append("  ");
			}
			// A leaf always gets "- ", even though its expanded flag may be false.
			sb.append(!node.children.isEmpty() && !node.expanded ? "+ " : "- ").append(node.id).append('\n');
			appendTree(node.children, sb);
		}
	}
}
