/*
 * Turns a float amount into Chinese 两 and 钱 text by reading single digit characters from the
 * float's decimal string.
 */
package com.eltavo.constellation.tools;

public class MeasureChengguUtil {
	//将总个数转换为单位
	public static String utilNum(float totalNum){
		String resultNumStr;
		// Only index 0 (the 两 digit) and index 2 (the first decimal, the 钱 digit) are read, which
		// assumes one integer digit; for example 2.5f gives "2.5".
		String numStr = totalNum+"";
		// 0.3f gives "0.3", and '3' at index 2 gives "三钱".
		if (numStr.charAt(0) == '0') {  //小于1，只取钱
			char chStrQian = numStr.charAt(2);
			String qian = toolQianChar(chStrQian);
			resultNumStr = qian;
		}else if (numStr.contains(".")) {//大于1，取两和钱
			char chStrLiang = numStr.charAt(0);
			String liang = toolLiangChar(chStrLiang);
			
			char chStrQian = numStr.charAt(2);
			String qian = toolQianChar(chStrQian);
			resultNumStr = liang+qian;
		}else{
			char chStrLiang = numStr.charAt(0);
			String liang = toolLiangChar(chStrLiang);
			resultNumStr = liang;
		}
		return resultNumStr;
	}
	/**
	 * 转化为以钱为单位的中文字符
	 * @param ch
	 * @return
	 */
	private static String toolQianChar(char ch) {
		String qianStr = "";
		// Any character other than '1' to '9', including '0', leaves the result empty.
		switch(ch){
		case '1':
			qianStr="一钱";
			break;
		case '2':
			qianStr="二钱";
			break;
		case '3':
			qianStr="三钱";
			break;
		case '4':
			qianStr="四钱";
			break;
		case '5':
			qianStr="五钱";
			break;
		case '6':
			qianStr="六钱";
			break;
		case '7':
			qianStr="七钱";
			break;
		case '8':
			qianStr="八钱";
			break;
		case '9':
			qianStr="九钱";
			break;
		}
		return qianStr;
	}
	
	/**
	 * Same digit mapping as toolQianChar, with the 两 suffix.
	 */
	private static String toolLiangChar(char ch) {
		String qianStr = "";
		switch(ch){
		case '1':
			qianStr="一两";
			break;
		case '2':
			qianStr="二两";
			break;
		case '3':
			qianStr="三两";
			break;
		case '4':
			qianStr="四两";
			break;
		case '5':
			qianStr="五两";
			break;
		case '6':
			qianStr="六两";
			break;
		case '7':
			qianStr="七两";
			break;
		case '8':
			qianStr="八两";
			break;
		case '9':
			qianStr="九两";
			break;
		}
		return qianStr;
	}
	
	
}
