/*
 * Callbacks a pull-to-refresh list uses for refresh and load-more requests.
 */
package com.eltavo.constellations.view.pullListView;

public interface OnListViewListener {
	
	public void onRefresh();
	
	public void onLoadMore();
}
