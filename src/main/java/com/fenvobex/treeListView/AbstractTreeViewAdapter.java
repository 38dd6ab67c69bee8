package com.fenvobex.treeListView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * List adapter over the visible nodes of a tree. Subclasses make a row's view for a node
 * ({@link #getNewChildView(TreeNodeInfo)}) and fill a recycled one ({@link #updateView(View,
 * TreeNodeInfo)}); this class indents the row by the node's level and expands or collapses nodes.
 * Rows of each level are recycled among themselves, so numberOfLevels must be more than the
 * deepest level.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

	/* Indent of one level, in dp */
	private static final int INDENT_DP = 32;

	private final Activity activity;
	private final TreeStateManager<T> treeStateManager;
	private final int numberOfLevels;
	private final int indentPx;
	private boolean collapsible = true;

	public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
		this.activity = activity;
		this.treeStateManager = treeStateManager;
		this.numberOfLevels = numberOfLevels;
		// With a density of 2.0 this is 64 px per level, so a level-2 row gets 128 px of left
		// padding.
		this.indentPx = (int) (INDENT_DP * activity.getResources().getDisplayMetrics().density);
	}

	public Activity getActivity() {
		return activity;
	}

	protected TreeStateManager<T> getManager() {
		return treeStateManager;
	}

	/**
	 * A new view for the row of this node.
	 */
	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	/**
	 * Fills a view made by getNewChildView (maybe for another node of the same level) for this
	 * node and returns it.
	 */
	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	/**
	 * Called when the row of the node is tapped: a node with children is expanded or collapsed.
	 */
	public void handleItemClick(View view, Object id) {
		@SuppressWarnings("unchecked")
		T treeId = (T) id;
		if (treeStateManager.getNodeInfo(treeId).isWithChildren()) {
			expandCollapse(treeId);
		}
	}

	/**
	 * Shows the children of the node when they are hidden and hides them when they are shown;
	 * nothing happens while the tree is not collapsible or the node has no children.
	 */
	public void expandCollapse(T id) {
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(id);
		if (!collapsible || !info.isWithChildren()) {
			return;
		}
		treeStateManager.setExpanded(id, !info.isExpanded());
		notifyDataSetChanged();
	}

	/**
	 * A tree that is not collapsible shows all its nodes and cannot be collapsed.
	 */
	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		if (!collapsible) {
			// All nodes are expanded first, so no node stays hidden once collapsing is off.
			treeStateManager.expandEverything();
			notifyDataSetChanged();
		}
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	/**
	 * The id of the node shown at this position.
	 */
	public T getTreeId(int position) {
		// position must be below getCount(); the list throws IndexOutOfBoundsException otherwise.
		return treeStateManager.getVisibleList().get(position);
	}

	public TreeNodeInfo<T> getTreeNodeInfo(int position) {
		return treeStateManager.getNodeInfo(getTreeId(position));
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleCount();
	}

	@Override
	public Object getItem(int position) {
		return getTreeId(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever a node is expanded or collapsed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Each level is its own view type. A recycled row therefore always comes from a node of
		// the same level.
		return numberOfLevels;
	}

	@Override
	public int getItemViewType(int position) {
		int level = getTreeNodeInfo(position).getLevel();
		// This is raised when a node sits deeper than the adapter was built for.
		if (level >= numberOfLevels) {
			throw new TreeConfigurationException("Node " + getTreeId(position) + " is at level " + level
					+ ", the adapter has " + numberOfLevels + " levels");
		}
		return level;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo<T> info = getTreeNodeInfo(position);
		LinearLayout row;
		View child;
		if (convertView == null) {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			// Padding is set only when the row is made. This holds because a recycled row is
			// always of the same level.
			row.setPadding(info.getLevel() * indentPx, 0, 0, 0);
			child = getNewChildView(info);
		} else {
			row = (LinearLayout) convertView;
			View old = row.getChildAt(0);
			child = updateView(old, info);
			// When updateView fills the old view in place, the row is kept as it is; otherwise the
			// old child is swapped for the returned one.
			if (child == old) {
				return row;
			}
			row.removeAllViews();
		}
		row.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
