/*
 * Plain holder for one constellation choice in the selection dialog: its article category id,
 * display name, icon id as an int and a selected flag, with nothing beyond getters and setters.
 */
package com.eltavo.constellation.ui.starbroadcast;

/**
 * 选择星座dialog中的一个星座：文章分类id、名称、图标和是否选中
 */
public class ConstellationBean {

	private int categoryId;
	private String cName;
	private int cIcon;
	/**
	 * false on a new instance, so nothing counts as chosen until setSelect(true) is called.
	 */
	private boolean select;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public int getcIcon() {
		return cIcon;
	}

	public void setcIcon(int cIcon) {
		this.cIcon = cIcon;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
