/*
 * Asks the server for the user's dynamic count through RequestDataTask. In static fields, it
 * records how far that total exceeds the value stored under "dynamicTotal" in the "user_sp"
 * preferences.
 */
package com.eltavo.constellations.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class InitUitls {
	static int dynamicnum=0;
	static int dynamictotal=0;
	/**
	 * Returns whatever dynamicnum holds when this method returns. The callback below changes it
	 * only when RequestDataTask calls onPostReturn.
	 */
	public static int getStarDynamic(String userid,Activity context){
		final SharedPreferencesDao mDao = new SharedPreferencesDao(context, "user_sp", context.MODE_PRIVATE);
		String url = "http://api.example/v1/userServer/getMyDynamic";
		HashMap<String, String> params=new HashMap<String,String>();
		params.put("page", "1");
    	params.put("rows", "1");
    	params.put("userId", userid);
    	new RequestDataTask(context, url, params, false) {
			@Override
			public void onPostReturn(String result) {
				if (result != null) {
					ObjectMapper mObjectMapper = new ObjectMapper();
			        Map<String,Object>maps;
					try {
						maps = mObjectMapper.readValue(result, Map.class);
						// A response without "msg" or "total" is ignored like an unreadable one.
						String msg=maps.get("msg").toString();
				    	if(msg.equals("success")){
				    		dynamictotal=Integer.parseInt(maps.get("total").toString());
				    		int oldTotal= mDao.getMessInt("dynamicTotal");
				    		// For example, a server total of 12 with 9 stored gives 3.
				    		dynamicnum=dynamictotal-oldTotal;
				    	}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
    	};
		return dynamicnum;
		
	}
	

}
