/*
 * Parcelable holder for profile fields from a third-party login. writeToParcel and CREATOR write
 * and read the five strings in the same order: openId, nickName, avastar, sex, birthday. Both
 * orders must stay identical, or the values land in the wrong fields.
 */
package com.eltavo.constellation.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方登录取得的用户资料，小米登录的广播(LoginXiaomiAction)以Parcelable交给LoginHelper
 */
public class UserBean implements Parcelable {
	private String openId;
	private String nickName;
	private String avastar;
	private String sex;
	private String birthday;

	public UserBean() {
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvastar() {
		return avastar;
	}

	public void setAvastar(String avastar) {
		this.avastar = avastar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null, so unset fields come back as null after the round trip.
		dest.writeString(openId);
		dest.writeString(nickName);
		dest.writeString(avastar);
		dest.writeString(sex);
		dest.writeString(birthday);
	}

	/**
	 * Parcelable requires this field. It rebuilds the bean by writing the private fields directly,
	 * in the order writeToParcel used.
	 */
	public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
		@Override
		public UserBean createFromParcel(Parcel source) {
			UserBean bean = new UserBean();
			bean.openId = source.readString();
			bean.nickName = source.readString();
			bean.avastar = source.readString();
			bean.sex = source.readString();
			bean.birthday = source.readString();
			return bean;
		}

		@Override
		public UserBean[] newArray(int size) {
			return new UserBean[size];
		}
	};
}
