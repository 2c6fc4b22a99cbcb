/*
 * Binds one featured subject into a cover, a title and a description, and opens the subject's
 * article list on tap. The row map may carry the subject under "subject" or be the subject itself.
 * initData copies sid, title and cover into fields because onClick runs later and forwards exactly
 * those three values in a Bundle under the keys sid, title and coverImg.
 */
package com.eltavo.constellation.card;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

/**
 * 专题：封面、标题、简介，点击进入专题文章列表
 */
public class CardFeaturedSubject extends BaseCard<HashMap<String, Object>> implements View.OnClickListener {

	private ImageView coverImg;
	private TextView titleTxt;
	private TextView descriptionTxt;
	/**
	 * All three start empty, so a tap before the first bind sends empty strings.
	 */
	private String sid = "";
	private String title = "";
	private String cover = "";

	@Override
	public int getLayoutId() {
		return R.layout.featured_subject;
	}

	@Override
	protected void initView(View view) {
		coverImg = (ImageView) view.findViewById(R.id.coverImg);
		titleTxt = (TextView) view.findViewById(R.id.featured_title);
		descriptionTxt = (TextView) view.findViewById(R.id.description);
		view.setOnClickListener(this);
	}

	@Override
	public void initData(HashMap<String, Object> map, int position) {
		HashMap<String, Object> data = (HashMap<String, Object>) map.get("subject");
		if (data == null) {
			data = map;
		}
		// Missing keys become empty strings through objTostr, never null, so the Bundle always
		// receives non-null values.
		sid = objTostr(data.get("sid"));
		title = objTostr(data.get("title"));
		cover = objTostr(data.get("coverImg"));
		titleTxt.setText(title);
		descriptionTxt.setText(objTostr(data.get("description")));
		GlideUtils.load(context, cover, DeviceUtils.dip2px(context, 336), DeviceUtils.dip2px(context, 186),
				R.drawable.broadcast_constellation_img, coverImg);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("sid", sid);
		bundle.putString("title", title);
		bundle.putString("coverImg", cover);
		UIHepler.goSubjectFragment(context, bundle);
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
