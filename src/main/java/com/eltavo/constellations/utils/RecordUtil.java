/*
 * Saves and restores five id lists held as static fields on Constants, each under a fixed JSON
 * key. updateRecordNoLogin serializes the lists into one JSON object and stores it through
 * SharedPreferencesDao. getRecordNoLogin reads that JSON back from preferences, and
 * getRecordAfterLogin reads it from the record file. Both hand the parsed map to assign, which
 * overwrites the static lists, so a write followed by a read round-trips the same five keys.
 */
package com.eltavo.constellations.utils;

import com.belvatix.utils.lg.Lg;
import android.content.Context;

import com.eltavo.constellations.constants.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class RecordUtil
{	
	public static void getRecordAfterLogin(Context context, String userid){
		boolean haveNetRecord = false;
		
		// haveNetRecord is set to false just above, so this branch runs on every call and the
		// record file is the only source read.
		if(!haveNetRecord){//没有网络纪录，查询本地
			try
			{
				ObjectMapper objectMapper = new ObjectMapper();
				@SuppressWarnings("unchecked")
				Map<String, Object> netmap = objectMapper.readValue(FileUtils.getRecordFile(context), Map.class);
				// Jackson turns JSON arrays inside an untyped Map into ArrayList instances, which
				// is what the casts in assign rely on.
				assign(netmap);
			}
			catch (IOException e)
			{
				// Only IOException is caught here, so a read or parse failure is logged and the
				// static lists keep their current contents.
				Lg.e(e.toString());
			}
		}
		
	}
	
	public static void updateRecordNoLogin(Context context){
		HashMap<String, Object> recordMap = new HashMap<String, Object>();
		recordMap.put("xingwen_zan", Constants.idlist_xingwen_zan);
		recordMap.put("zhenxinhua_zan", Constants.idlist_zhenxinhua_zan);
		recordMap.put("ceshi_zan", Constants.idlist_ceshi_zan);
		recordMap.put("zhuanjia_a_zan", Constants.idlist_zhuanjia_a_zan);
		recordMap.put("zhuanjia_p_zan", Constants.idlist_zhuanjia_p_zan);
		try
		{
			ObjectMapper objectMapper = new ObjectMapper();
			String record = objectMapper.writeValueAsString(recordMap);
			// This preferences name must match the one read in getRecordNoLogin, or the saved
			// record will not be found.
			SharedPreferencesDao record_sh = new SharedPreferencesDao(context, "sharedpreference_record_nologin", Context.MODE_PRIVATE);
			record_sh.updateRecord_onlogin(record);
		}
		catch (IOException e)
		{
			Lg.e(e.toString());
		}
		
	}
	
	public static void getRecordNoLogin(Context context){
		SharedPreferencesDao record_sh = new SharedPreferencesDao(context, "sharedpreference_record_nologin", Context.MODE_PRIVATE);
		String record = record_sh.getRecord_onlogin();
		// An empty stored string means nothing was saved, so the lists are left untouched. Any
		// exception from parsing or casting is caught below and logged.
		if(!record.equals("")){
			try
			{				
				ObjectMapper objectMapper = new ObjectMapper();
				@SuppressWarnings("unchecked")
				Map<String, Object> netmap = objectMapper.readValue(record, Map.class);
				
				assign(netmap);
			}
			catch (Exception e)
			{
				Lg.e(e.toString());
			}
		}
	}
	
	/**
	 * A present key replaces the Constants field with the deserialized list. An absent key clears
	 * the list the field currently holds, in place. Returns true when at least one key had a
	 * value: for example, a map holding only ceshi_zan yields true and clears the other four
	 * lists.
	 */
	@SuppressWarnings("unchecked")
	private static boolean assign(Map<String, Object> map){
		boolean hasRecord = false;
		if(map.get("xingwen_zan") != null){
			Constants.idlist_xingwen_zan = (ArrayList<String>) map.get("xingwen_zan");
			hasRecord = true;
		}else{
			Constants.idlist_xingwen_zan.clear();
		}
		if(map.get("zhenxinhua_zan") != null){
			Constants.idlist_zhenxinhua_zan = (ArrayList<String>) map.get("zhenxinhua_zan");
			hasRecord = true;
		}else{
			Constants.idlist_zhenxinhua_zan.clear();
		}
		if(map.get("ceshi_zan") != null){
			Constants.idlist_ceshi_zan = (ArrayList<String>) map.get("ceshi_zan");
			hasRecord = true;
		}else{
			Constants.idlist_ceshi_zan.clear();
		}
		if(map.get("zhuanjia_a_zan") != null){
			Constants.idlist_zhuanjia_a_zan = (ArrayList<String>) map.get("zhuanjia_a_zan");
			hasRecord = true;
		}else{
			Constants.idlist_zhuanjia_a_zan.clear();
		}
		if(map.get("zhuanjia_p_zan") != null){
			Constants.idlist_zhuanjia_p_zan = (ArrayList<String>) map.get("zhuanjia_p_zan");
			hasRecord = true;
		}else{
			Constants.idlist_zhuanjia_p_zan.clear();
		}
		return hasRecord;
	}

	
}
