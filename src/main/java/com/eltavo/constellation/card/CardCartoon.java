/*
 * A list card that shows a cover image, a title and a view count for one map item. initView looks
 * up the three views once, and initData binds an item to them. Before reading "title",
 * "visitCount" and "coverImg", initData unwraps a nested "fate" or "trueword" map. Null values are
 * shown as empty strings.
 */
package com.eltavo.constellation.card;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

@SuppressLint("CutPasteId") public class CardCartoon extends BaseCard<HashMap<String, Object>> implements View.OnClickListener {
	
	private ImageView cartoonImg;
	private TextView cartoonTitle;
	private TextView browseTxt;
	@Override
	public int getLayoutId() {
		return R.layout.card_cartoon;
	}

	@Override
	protected void initView(View view) {
		cartoonTitle = (TextView) view.findViewById(R.id.cartoonTitle);
		browseTxt = (TextView) view.findViewById(R.id.browseTxt);
		cartoonImg = (ImageView) view.findViewById(R.id.cartoonImg);
		bindOnclickEvent();
	}

	private void bindOnclickEvent() {

	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		if(data != null){
			// "fate" is checked first, so it wins when both keys exist; with neither key the outer
			// map is read directly.
			if (data.containsKey("fate")) {
				data = (HashMap<String, Object>) data.get("fate");
			}else if (data.containsKey("trueword")) {
				data = (HashMap<String, Object>) data.get("trueword");
			}
			String title = objTostr(data.get("title"));
			String brower = objTostr(data.get("visitCount"));
			String coverImg = objTostr(data.get("coverImg"));
			cartoonTitle.setText(title);
			// The count gets the suffix 人浏览, e.g. "12" becomes "12人浏览".
			browseTxt.setText(brower+"人浏览");
			// The target size of 336×186 dp is converted to pixels for this device, and the
			// drawable is given as the placeholder.
			GlideUtils.load(context, coverImg, DeviceUtils.dip2px(context, 336), DeviceUtils.dip2px(context, 186), R.drawable.broadcast_constellation_img, cartoonImg);
		}
		
	}

	/**
	 * Returns "" for null and otherwise toString(), so an Integer 12 becomes "12".
	 */
	private String objTostr(Object object) {
		String str = "";
		if(object == null){
			return str;
		}else{
			str = object.toString();
		}
		return str;
	}

	/**
	 * Converts full-width characters to half-width. The ideographic space 12288 becomes the ASCII
	 * space 32, and 65281 to 65374 shift down by 65248 to 33 to 126: '！' 65281 becomes '!' 33 and
	 * 'Ａ' 65313 becomes 'A' 65. Every other character is kept, and a null input throws
	 * NullPointerException.
	 */
	public static String ToDBC(String input) {  
        char[] c = input.toCharArray(); 
        for (int i = 0; i < c.length; i++) {  
            if (c[i] == 12288) { 
                c[i] = (char) 32;  
                continue;  
            }  
            if (c[i] > 65280 && c[i] < 65375)  
                c[i] = (char) (c[i] - 65248);  
            }  
        return new String(c);  
    } 

	@Override
	public void onClick(View arg0) {

	}

}
