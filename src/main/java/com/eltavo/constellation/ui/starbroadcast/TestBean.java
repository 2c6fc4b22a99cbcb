/*
 * Data holder for one test entry in the older test list; every field, including the timestamp and
 * the participant count, is kept as a String, so callers parse them themselves.
 */
package com.eltavo.constellation.ui.starbroadcast;

/**
 * 一条测试（旧的测试列表用）。createTime为秒级时间戳的字符串，peoples为参与人数
 */
public class TestBean {

	/**
	 * All four fields are null until their setters are called.
	 */
	private String des,createTime,peoples,imgUrl;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPeoples() {
		return peoples;
	}

	public void setPeoples(String peoples) {
		this.peoples = peoples;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
