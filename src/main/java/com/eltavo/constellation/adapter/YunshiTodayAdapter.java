/*
 * Shows one day's fortune as a single row built from a key-value map. Five RatingBars are filled
 * from the zonghe, jiankang, aiqing, gongzuo and caiyun entries, three TextViews from xingyunse,
 * xingyunshu and supei, and a SuperTextView from content. addDataMap replaces the map and redraws,
 * and getCount reports a row only while the map holds a key. The text size and colours are read
 * once in the constructor and applied to the content view on every bind.
 */
package com.eltavo.constellation.adapter;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellation.utils.SuperTextViewUtils;

import java.util.HashMap;
import java.util.Map;

public class YunshiTodayAdapter extends BaseAdapter {
	private FragmentActivity context;
	private LayoutInflater inflater;
	/**
	 * Holds copies of the latest result's entries; whether it is empty alone decides whether the
	 * row exists.
	 */
	private Map<String, Object> entityMap = new HashMap<String, Object>();
	private float textSize;
	private int bgColor;
	private int textColor;
	private int screenWidth;
	private int screenHeight;

	public YunshiTodayAdapter(FragmentActivity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Runs once per adapter, before getView configures any SuperTextView.
		SuperTextViewUtils.initYunshiResource(context);
		Resources res = context.getResources();
		textSize = res.getDimension(R.dimen.ts18);
		bgColor = res.getColor(R.color.tc_white);
		textColor = res.getColor(R.color.tc_yunshi_content);
		// The content width is the screen width less 7dp, converted to pixels, on each side.
		screenWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 7) * 2;
		screenHeight = DeviceUtils.getScreenHeight(context);
		// Logs whether the map is empty; at this point it always is, since it was just created.
		Lg.e("entityMap.keySet().size() == 0: " + (entityMap.keySet().size() == 0));
	}

	@Override
	public int getCount() {
		// Zero rows until a result arrives, then exactly one, whatever the number of keys.
		return entityMap.keySet().size() == 0 ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on each call and ignores convertView; with at most one row, this
		// costs one inflation per redraw.
		View contentView = inflater.inflate(R.layout.yunshi_item_day, parent, false);
		// 综合
		RatingBar zongheRatingBar = (RatingBar) contentView.findViewById(R.id.yunshi_day_zonghe_ratingbar);
		// Each rating value must be a String, since it is cast before LittleUtils.percent2float
		// turns it into a rating.
		zongheRatingBar.setRating(LittleUtils.percent2float((String) entityMap.get("zonghe")));
		// 健康
		RatingBar jiankangRatingBar = (RatingBar) contentView.findViewById(R.id.yunshi_day_jiankang_ratingbar);
		jiankangRatingBar.setRating(LittleUtils.percent2float((String) entityMap.get("jiankang")));
		// 爱情
		RatingBar aiqingRatingBar = (RatingBar) contentView.findViewById(R.id.yunshi_day_aiqing_ratingbar);
		aiqingRatingBar.setRating(LittleUtils.percent2float((String) entityMap.get("aiqing")));
		// 工作
		RatingBar gongzuoRatingBar = (RatingBar) contentView.findViewById(R.id.yunshi_day_gongzuo_ratingbar);
		gongzuoRatingBar.setRating(LittleUtils.percent2float((String) entityMap.get("gongzuo")));
		// 财运
		RatingBar caiyunRatingBar = (RatingBar) contentView.findViewById(R.id.yunshi_day_caiyun_ratingbar);
		caiyunRatingBar.setRating(LittleUtils.percent2float((String) entityMap.get("caiyun")));

		TextView xingyunseTV = (TextView) contentView.findViewById(R.id.yunshi_day_xingyunse_tv);
		xingyunseTV.setText((String) entityMap.get("xingyunse"));
		TextView xingyunshuziTV = (TextView) contentView.findViewById(R.id.yunshi_day_xingyunshuzi_tv);
		xingyunshuziTV.setText((String) entityMap.get("xingyunshu"));
		TextView supeiTV = (TextView) contentView.findViewById(R.id.yunshi_day_supeixingzuo_tv);
		supeiTV.setText((String) entityMap.get("supei"));

		TextView tvTitle = (TextView) contentView.findViewById(R.id.item_yunshi_content_title);
		tvTitle.setText("运势");
		SuperTextView tvContent = (SuperTextView) contentView.findViewById(R.id.item_yunshi_content_detail);
		// The view gets the full screen height and the padded width before its colours, size and
		// text are set.
		tvContent.setHeight(screenHeight);
		tvContent.setWidth(screenWidth);
		tvContent._setBgColor(bgColor);
		tvContent._setFontColor(textColor);
		tvContent._setFontSize(textSize);
		// The content value becomes text by string concatenation and gets a trailing newline.
		tvContent._setText("", entityMap.get("content") + "\n");
		return contentView;
	}

	public void addDataMap(Map<String, Object> resultMap) {
		if (resultMap != null) {
			// Clearing first drops keys that the new result lacks, so old values do not linger; a
			// null result leaves the current data and view untouched.
			entityMap.clear();
			entityMap.putAll(resultMap);
			notifyDataSetChanged();
		}
	}

}
