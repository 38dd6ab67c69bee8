package com.fenvobex.treeListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for an {@link AbstractTreeViewAdapter}: tapping a node's row hands it to the adapter's
 * handleItemClick, and {@link #setCollapsible(boolean)} says whether nodes may be collapsed (they
 * may unless told otherwise). Header and footer views work as in a ListView.
 */
public class TreeViewList extends ListView {

	private AbstractTreeViewAdapter<?> treeAdapter;
	private boolean collapsible = true;

	public TreeViewList(Context context) {
		super(context);
		init();
	}

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header views first. With two headers the first tree row
				// is position 2 and tree position 0. Taps on headers and footers fall outside
				// 0..getCount()-1 and are dropped.
				int treePosition = position - getHeaderViewsCount();
				if (treeAdapter != null && treePosition >= 0 && treePosition < treeAdapter.getCount()) {
					treeAdapter.handleItemClick(view, treeAdapter.getTreeId(treePosition));
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter, or null, clears treeAdapter, so taps and setCollapsible no longer
		// reach an earlier tree adapter.
		treeAdapter = adapter instanceof AbstractTreeViewAdapter ? (AbstractTreeViewAdapter<?>) adapter : null;
		if (treeAdapter != null) {
			// Passed before super.setAdapter so the adapter already holds the list's setting when
			// the list first reads its rows.
			treeAdapter.setCollapsible(collapsible);
		}
		super.setAdapter(adapter);
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		if (treeAdapter != null) {
			treeAdapter.setCollapsible(collapsible);
		}
	}

	public boolean isCollapsible() {
		return collapsible;
	}
}
