/*
 * Turns an HTML fragment into an ordered list of paragraph maps. The text is split on "</p>". Each
 * piece holding an img tag becomes an "imgUrl" entry, and each other piece becomes a "content"
 * entry. Null or empty input gives an empty list.
 */
package com.eltavo.constellations.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataOpiton {

	public static List<HashMap<String, String>> getString(String html) {
		List<HashMap<String, String>> mapsList = new ArrayList<HashMap<String, String>>();

		if (!TextUtils.isEmpty(html)) {
			// 定义图片标签
			String regEx_img = "(<img.*src\\s*=\\s*(.*?)[^>]*?>)";
			// 定义url
			String regEx_Url = "http:\"?(.*?)(\"|>|\\s+)";
			// Strips every "&nbsp" form, with or without a semicolon and including the full-width
			// one, before splitting.
			html = html.replaceAll("&nbs(p;|p；|p)", "");// 去除空格
			html = html.replace("<p>", "");
			String[] itemList = html.split("</p>");
			for (String item : itemList) {
				Pattern pattern = Pattern.compile(regEx_img);
				Matcher matcher = pattern.matcher(item);
				HashMap<String, String> itemMap = new HashMap<String, String>();
				// 判断HTML中是否有图片
				if (matcher.find()) {
					Pattern pm = Pattern.compile(regEx_Url);
					Matcher mm = pm.matcher(item);
					if (mm.find()) {
						// Group 0 is the whole match, from "http:" through the quote, '>' or
						// whitespace that ends it.
						String url = mm.group(0);
						itemMap.put("imgUrl", url);
					}
				} else {
					// 去除标签和空白字符
					item = item.replaceAll("<([^>]*)>", "");
					item = item.replaceAll("\\s", "");
					// A piece left empty after stripping tags and whitespace adds no entry.
					if (item.equals(""))
						continue;
					item = "　　" + item;
					itemMap.put("content", item);
				}
				if (itemMap.size() > 0) {
					mapsList.add(itemMap);
				}
			}
		}
		return mapsList;
	}

}
