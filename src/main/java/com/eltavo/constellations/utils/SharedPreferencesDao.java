/*
 * Wraps one named SharedPreferences file, opened in the constructor with the given mode, behind
 * typed getters and setters and a few fixed flags for push, first-use screens and rating prompts.
 * A single Editor is created once and reused. Each setter writes its key and calls commit, so the
 * write is saved before the method returns.
 */
package com.eltavo.constellations.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** 
* @ClassName: SharedPreferencesDao 
* @Description: SharedPreferences工具类
*/
public class SharedPreferencesDao {
	Context context;
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	
	String TAG = "SharedPreferencesDao";
	
	public SharedPreferencesDao(Context context, String Sp_Name, int mode){
		this.context = context;
		sp = this.context.getSharedPreferences(Sp_Name, mode);
		ed = sp.edit();
	}
	
	/**
	 * A missing key reads as "" here, as 0 for int and float, and as the caller's default for
	 * long.
	 */
	public String getMess(String str){
		return sp.getString(str, "");
	}
	
	public int getMessInt(String str){
		return sp.getInt(str, 0);
	}
	
	public float getMessLiht(String str){
		return sp.getFloat(str, 0);
	}
	
	public void addMess(String str1,String Mess){
		ed.putString(str1, Mess);
		ed.commit();
	}
	
	public void addMess(String str1,long Mess){
		ed.putLong(str1, Mess);
		ed.commit();
	}
	
	public long getMessLong(String str,long l){
		return sp.getLong(str, l);
	}
	
	public void addMess(String str1,int Mess){
		ed.putInt(str1, Mess);
		ed.commit();
	}
	
	public void addMess(String str1,float Liht){
		ed.putFloat(str1, Liht);
		ed.commit();
	}
	
	/**
	 * Removes every key in the file, including the flags below.
	 */
	public void deteletMess(){
		ed.clear();
		ed.commit();
	}
	
	/**存入字符串集合*/
	public void addMess(String key, Set<String> set){
		ed.putStringSet(key, set);
		ed.commit();
	}
	/**
	 * A missing key yields a new empty HashSet, not null.
	 */
	public Set<String> getMessSet(String key){
		return sp.getStringSet(key, new HashSet<String>());
	}
	
	/**设置用户推送功能开关*/
	public void setPushable(boolean isPushable){
		ed.putBoolean("pushable", isPushable);
		ed.commit();
	}
	/**获取用户推送功能开关*/
	public boolean isPushable(){
		// Push and the three first-use flags default to true until set; the two rating flags
		// default to false.
		return sp.getBoolean("pushable", true);
	}
	
	/**获取登陆后同步本地数据*/
	public String getRecord_onlogin(){
		// Stored under the key record_onlogin; reads "" when nothing was saved.
		return getMess("record_onlogin");
	}
	/**更新登陆后同步本地数据*/
	public void updateRecord_onlogin(String str){
		addMess("record_onlogin", str);
	}
	
	/**记录是否应用首次启动*/
	public void setFirstUse(boolean isfirst){
		ed.putBoolean("isFirstUse", isfirst);
		ed.commit();
	}
	public boolean isFirstUse(){
		return sp.getBoolean("isFirstUse", true);
	}
	/**记录是否第一次进入工具模块*/
	public void setFirstTools(boolean isfirst){
		ed.putBoolean("isFirstTools", isfirst);
		ed.commit();
	}
	public boolean isFirstTools(){
		return sp.getBoolean("isFirstTools", true);
	}
	
	/**记录是否第一次进入编辑模块*/
	public void setFirstEdit(boolean isfirst){
		ed.putBoolean("isFirstEdit", isfirst);
		ed.commit();
	}
	public boolean isFirstEdit(){
		return sp.getBoolean("isFirstEdit", true);
	}
	
	/** 用户是否已经提高过评分*/
	public void setHaveHeighRaise(boolean isdownload){
		ed.putBoolean("hasRaised", isdownload);
		ed.commit();
	}
	
	public boolean isHasRaised(){
		return sp.getBoolean("hasRaised", false);
	}
	
	/**用户是否取消提高评分*/
	public void setHaveCancleRaise(boolean isdownload){
		ed.putBoolean("hasCancleRaise", isdownload);
		ed.commit();
	}
	
	public boolean isHasCancleRaise(){
		return sp.getBoolean("hasCancleRaise", false);
	}
}
