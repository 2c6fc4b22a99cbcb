/*
 * Walks an XML resource with a pull parser and pulls out child-tag texts from records chosen by
 * matching other child tags. getData returns them as a tag-to-text map, and getDataString returns
 * them as one formatted string.
 */
package com.eltavo.constellations.utils;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadData {
	/**
	 * Each params entry is a pair {tag, value}. A value other than "-1" is a filter that bumps
	 * tempAsk when that tag's text equals it, while "-1" marks a tag to capture once tempAsk
	 * equals askNum. tempAsk resets at the end tag named startNodes, so filters count per record.
	 * For example, askNum 1 with {"name","x"} and {"desc","-1"} captures a desc that follows a
	 * name of x in the same record.
	 */
	public static HashMap<String, String> getData(Activity context,
			XmlResourceParser parser, int askNum, String startNodes,
			String[]... params) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			int event = parser.getEventType();
			int tempAsk = 0;
			String temp; // 节点内容
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:

					for (int i = 0; i < params.length; i++) {

						if (nodeName.equals(params[i][0])
								&& !params[i][1].equals("-1")) { // 过滤节点
							parser.next();
							temp = parser.getText();

							if (temp.equals(params[i][1])) {
								tempAsk++;
							}

						} else if (tempAsk == askNum
								&& nodeName.equals(params[i][0])
								&& params[i][1].equals("-1")) { // 获取节点内容
							parser.next();
							temp = parser.getText();
							// A later capture of the same tag replaces the earlier one.
							hashMap.put(params[i][0], temp);

						}

					}

					break;
				case XmlPullParser.END_TAG:

					if (nodeName.equals(startNodes)) {
						tempAsk = 0;
					}
					break;
				}
				event = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return hashMap;
	}

	public static String getDataString(Activity context,
			XmlResourceParser parser, int askNum, String startNodes,
			String[]... params) {

		String valueString = "";
		String enter = "\n";
		String enterSpace = "\n　　";

		try {
			int event = parser.getEventType();
			int tempAsk = 0;
			String temp; // 节点内容
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:

					for (int i = 0; i < params.length; i++) {

						if (nodeName.equals(params[i][0])
								&& !params[i][1].equals("-1")) { // 过滤节点
							parser.next();
							temp = parser.getText();

							if (temp.equals(params[i][1])) {
								tempAsk++;
							}

						} else if (tempAsk == askNum
								&& nodeName.equals(params[i][0])
								&& params[i][1].equals("-1")) { // 获取节点内容
							parser.next();
							temp = parser.getText();
							// Each capture appends the tag name, a newline with two full-width
							// spaces, the text and a newline.
							valueString += params[i][0] + enterSpace + temp
									+ enter;
						}

					}

					break;
				case XmlPullParser.END_TAG:

					if (nodeName.equals(startNodes)) {
						tempAsk = 0;
					}
					break;
				}
				event = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return valueString;
	}
}
