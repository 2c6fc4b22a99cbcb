package com.eltavo.constellations.ui.secondary;

/**
 * Package-private paging callback; scrollNextPage is called with the last visible item and the
 * current page.
 */
interface OnScrollPagesListener {
	/**
	 * 滚动到下一页时，调用此方法获取下一页数据
	 * @param lastItem 列表显示到的item
	 * @param currentPage 当前页数
	 */
	public void scrollNextPage(int lastItem, int currentPage);
	public void submitPageCallback(int page, int number);
}
