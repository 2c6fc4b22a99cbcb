/*
 * Binds each map in the adapter's list to a recycled row for one test, showing its title, its
 * visit count, an optional cover image loaded through the shared ImageLoader, and a formatted
 * creation time. A title whose testId is in Constants.idlist_history_ceshi gets a different
 * colour. The boolean passed to the constructor picks one of two row styles. When it is true, the
 * first row shows the recommend badge, and initKind sets a category icon using drawable ids read
 * once from the categorysImg array. When it is false, the kind label is hidden and the labels get
 * fixed layout weights.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.utils.DateUtil;
import com.eltavo.constellations.utils.RoundImage;

import java.util.Map;

public class Category_ceshi_adapter extends AbstractBaseAdapter<Map<String, Object>> {
	private Resources		res;
	private LayoutInflater	inflater;
	boolean					fromWhere;
	/**
	 * Drawable resource ids copied from R.array.categorysImg. initKind reads indexes 0 to 5, so
	 * the array needs at least six entries or those categories throw
	 * ArrayIndexOutOfBoundsException.
	 */
	int[]					categorysImg;
	ImageLoader				imageLoader;
	DisplayImageOptions		options;

	public Category_ceshi_adapter(Activity context, boolean fromWhere) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		res = context.getResources();
		this.fromWhere = fromWhere;
		loadCategorysImg();
		imageLoader = ImageLoader.getInstance();
		options = RoundImage.getOptions(R.drawable.test_default_img);

	}

	/**
	 * Copies each id out of the TypedArray, or 0 when an entry is not a resource, before recycle
	 * releases the array. The plain int ids stay usable after that.
	 */
	private void loadCategorysImg() {
		TypedArray ar = context.getResources().obtainTypedArray(R.array.categorysImg);
		int len = ar.length();
		categorysImg = new int[len];
		for (int i = 0; i < len; i++) {
			categorysImg[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its children looked up only when no recycled view is given;
		// otherwise the holder comes back from the tag. Because of that, every visible property
		// must be set on each call, or a row could keep state from another position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category_ceshi, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_category_ceshi_iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_category_ceshi_tv);
			holder.tv_ceshi_num = (TextView) convertView.findViewById(R.id.item_category_ceshi_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_category_ceshi_time);
			holder.tv_kind = (TextView) convertView.findViewById(R.id.item_category_ceshi_kind);
			holder.recommend = (ImageView) convertView.findViewById(R.id.item_category_ceshi_recommend);
			holder.item_categroy_ceshi_line = (ImageView) convertView.findViewById(R.id.item_categroy_ceshi_line);
			holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = dataList.get(position);
		holder.tv_title.setText((String) (map.get("testTitle")));
		// The count is concatenated, so a missing visitCount shows as "null人测试".
		holder.tv_ceshi_num.setText(map.get("visitCount") + "人测试");
		if (map.get("coverImg") != null && !"".equals(map.get("coverImg").toString())) {// 显示测试
																							// 各项配图
			holder.iv.setVisibility(View.VISIBLE);
			imageLoader.displayImage(map.get("coverImg").toString(), holder.iv, options);
		} else {
			holder.iv.setVisibility(View.GONE);
		}
		holder.tv_time.setText(DateUtil.transformDateFormat((String) map.get("createTime")));

		// Titles of tests already seen get the tc_hasread colour. This branch changes only the
		// title colour; the count and time colours are set only in the else branch.
		if (Constants.idlist_history_ceshi.contains(map.get("testId"))) {
			int color_title = res.getColor(R.color.tc_hasread);
			holder.tv_title.setTextColor(color_title);
		} else {
			int color_title = res.getColor(R.color.tc_yunshi_content);
			int color_time = res.getColor(R.color.tc_time);
			holder.tv_title.setTextColor(color_title);
			holder.tv_ceshi_num.setTextColor(color_time);
			holder.tv_time.setTextColor(color_time);
		}
		// Hides the divider on the last row only, e.g. with 5 items at position 4.
		if (position == dataList.size() - 1) {
			holder.item_categroy_ceshi_line.setVisibility(View.GONE);
		} else {
			holder.item_categroy_ceshi_line.setVisibility(View.VISIBLE);
		}

		if (fromWhere) {
			if (position == 0) {
				holder.recommend.setVisibility(View.VISIBLE);
			} else {
				holder.recommend.setVisibility(View.GONE);
			}
			// testCategory must be a non-null, numeric value, or toString and parseInt throw.
			// categoryName must also be non-null.
			initKind(holder.tv_kind, Integer.parseInt(map.get("testCategory").toString()), map.get("categoryName")
					.toString());
		} else {
			// New WRAP_CONTENT params with weights 2:4:4 replace the inflated layout params of the
			// three labels on every bind.
			LinearLayout.LayoutParams params_kind_new = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params_kind_new.weight = 2;
			holder.tv_kind.setLayoutParams(params_kind_new);

			LinearLayout.LayoutParams params_count_new = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params_count_new.weight = 4;
			holder.tv_ceshi_num.setLayoutParams(params_count_new);

			LinearLayout.LayoutParams params_time_new = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params_time_new.weight = 4;
			holder.tv_time.setLayoutParams(params_time_new);
			holder.recommend.setVisibility(View.GONE);
			// INVISIBLE rather than GONE, so the kind label still keeps its place in the weighted
			// row.
			holder.tv_kind.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * The parameter named testId receives the testCategory code. Each known code picks a fixed
	 * index, e.g. 107 uses categorysImg[1] and 94 uses categorysImg[2]. Unknown codes clear all
	 * compound drawables, so a recycled label loses any earlier icon.
	 */
	private void initKind(TextView tv_kind, int testId, String categoryName) {
		tv_kind.setVisibility(View.VISIBLE);
		tv_kind.setText(categoryName);
		switch (testId) {
		case 93:
			tv_kind.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(categorysImg[0]), null,
					null, null);
			break;
		case 94:
			tv_kind.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(categorysImg[2]), null,
					null, null);
			break;
		case 96:
			tv_kind.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(categorysImg[3]), null,
					null, null);
			break;
		case 97:
			tv_kind.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(categorysImg[4]), null,
					null, null);
			break;
		case 106:
			tv_kind.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(categorysImg[5]), null,
					null, null);
			break;
		case 107:
			tv_kind.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(categorysImg[1]), null,
					null, null);
			break;
		default:
			tv_kind.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		}
	}

	/**
	 * Caches the child views of one inflated row so binding skips findViewById.
	 */
	class ViewHolder {
		ImageView	iv;
		TextView	tv_title, tv_ceshi_num, tv_time, tv_kind;
		ImageView	recommend, item_categroy_ceshi_line;
		LinearLayout item_ll;
	}

}
