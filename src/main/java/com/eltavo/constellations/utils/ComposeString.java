package com.eltavo.constellations.utils;

/**
 * Repairs closing p tags written with a character between '<' and '/', such as "< /p>"; null or
 * empty input returns an empty string.
 */
public class ComposeString {
	public static String fitHtml(String html){
		if(html!=null && !"".equals(html)){
			char[] chars = html.toCharArray();
			for(int i=0;i+3<html.length();i++){
				if(chars[i]=='<' && chars[i+2]=='/'){
					// Moves the '<' one place right over that character, so "< /p>" becomes " </p>";
					// the string length never changes.
					if(chars[i+3]=='p'){
						chars[i]=' ';
						chars[i+1]='<';
					}
				}
			}
			return new String(chars);
		}else{
			return "";
		}
		
	}

}
