/*
 * Plain mutable holder for five string properties of a vote entry, with a getter and setter for
 * each and no validation.
 */
package com.eltavo.constellation.ui.starbroadcast;

public class VoteBean {
	
	/**
	 * Every field stays null until its setter is called.
	 */
	private String cid,des,voteTitle,createTime,peoples;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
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
	
}
