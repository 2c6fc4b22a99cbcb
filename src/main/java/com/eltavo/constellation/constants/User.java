/*
 * Serializable holder for one user's profile. All fields are strings, with guest defaults. The
 * setters for sex, email, tel and bloodType ignore empty input and the literal "null". setBirthday
 * skips "0-0-0" and recomputes constellation through DateUtil.getXingzuo, while getConstellation
 * fills constellation lazily when it is blank. The static getConstellationIcon maps a
 * constellation name to a drawable through two parallel resource arrays.
 */
package com.eltavo.constellation.constants;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.belvatix.utils.dataoption.StringUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.DateUtil;

import java.io.Serializable;

@SuppressWarnings("serial")
public class User implements Serializable {
	/**
	 * NewUser and LockedUesr are both "1", while isNew and isLocked default to "0", so a
	 * comparison with these constants holds only after a setter stores "1".
	 */
	public static final String NewUser = "1";
	public static final String LockedUesr = "1";
	/**
	 * default_uid is static and not final, and each new User copies its current value into userId,
	 * so a later change affects only users created afterwards.
	 */
	public static String default_uid = "";// 默认uid
	private String openId = "-1";
	public String userId = default_uid;
	private String avastar = "";
	private String nickName = "游客";
	private String sex = "1";
	private String password = "";
	private String isNew = "0";
	private String isLocked = "0";
	private String birthday = "2015-03-21";
	private String email = "";
	private String tel = "";
	private String bloodType = "A";
	private String tag = "马上添加自己的标签吧!";
	private String moblie = "";

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}

	public String getConstellation() {
		if (StringUtils.isBlank(constellation)) {
			constellation = DateUtil.getXingzuo(birthday);
		}
		return constellation;
	}

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public String getTag() {

		// A tag beginning with "null" is replaced by the prompt. Then one trailing ASCII or
		// full-width comma is cut off and stored back, so "a,b," becomes "a,b".
		if (null != tag && tag.startsWith("null")) {
			tag = "马上添加自己的标签吧!";
		}

		if (tag.endsWith(",") || tag.endsWith("，")) {
			if (tag.length() > 0)
				tag = tag.substring(0, tag.length() - 1);
			else
				tag = "马上添加自己的标签吧!";
		}

		return tag;
	}

	public void setTag(String tag) {
		// A null or empty argument leaves the current tag unchanged.
		if (!TextUtils.isEmpty(tag)) {
			if (null != tag && tag.startsWith("null")) {
				this.tag = "马上添加自己的标签吧!";
			} else
				this.tag = tag;

			if ((tag.endsWith(",") || tag.endsWith("，")) && tag.length() > 0)
				tag.substring(0, tag.length() - 1);
		}

	}

	public String constellation = "";

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAvastar() {
		return avastar;
	}

	public void setAvastar(String avastar) {
		// A null argument is stored as "", so getAvastar never returns null.
		this.avastar = (null == avastar ? "" : avastar);
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		if (!TextUtils.isEmpty(sex) && !"null".equals(sex))
			this.sex = sex;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		// Only "0-0-0" is ignored; any other value, null included, is stored and passed to
		// DateUtil.getXingzuo.
		if (!"0-0-0".equals(birthday)) {
			this.birthday = birthday;
			constellation = DateUtil.getXingzuo(birthday);
		}

	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		if (!TextUtils.isEmpty(email) && !"null".equals(email))
			this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		if (!TextUtils.isEmpty(tel) && !"null".equals(tel))
			this.tel = tel;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		if (!TextUtils.isEmpty(bloodType) && !"null".equals(bloodType))
			this.bloodType = bloodType;
	}

	@Override
	public String toString() {
		return "User [openId=" + openId + ", userId=" + userId + ", avastar=" + avastar + ", nickName=" + nickName
				+ ", sex=" + sex + ", password=" + password + ", isNew=" + isNew + ", isLocked=" + isLocked
				+ ", birthday=" + birthday + ", email=" + email + ", tel=" + tel + ", bloodType=" + bloodType + ", tag="
				+ tag + ", moblie=" + moblie + ", constellation=" + constellation + "]";
	}

	// 按星座名查找对应图标，找不到时返回白羊座图标
	public static int getConstellationIcon(Context context,String constellation){
		// The two arrays are read in parallel: a name found at index 3 of xingzuos returns the
		// resource id at index 3 of xz_icons, or 0 if that item has none.
		TypedArray ar=context.getResources().obtainTypedArray(R.array.xz_icons);
		TypedArray xz=context.getResources().obtainTypedArray(R.array.xingzuos);
		int len=ar.length();
		
		for (int i = 0; i < len; i++) {
			if(xz.getString(i).equals(constellation)){
				int id=ar.getResourceId(i, 0);
				// Both TypedArrays are recycled on the match path and again after the loop, since
				// each must be recycled once it is no longer used.
				ar.recycle();
				xz.recycle();
				return id;
			}
		}
		ar.recycle();
		xz.recycle();
		return R.drawable.fortune_aries_img;
		
	}
}
