/*
 * Fills a grid of twelve constellation cells, each with a background drawable from bgIdList and a
 * name from the xingzuos string array at the same position. A cell is marked as chosen when the
 * SharedPreferencesDao holds a non-empty value under that cell's position as a key. A chosen cell
 * gets the shared overlay drawable as its foreground and shows the check image. Recycled cells
 * keep their views in a ViewHolder stored in the tag.
 */
package com.eltavo.constellations.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.view.MyFrameLayout;

import java.util.ArrayList;

public class XingWenAddAdapter extends BaseAdapter {
	Context context;
	ArrayList<Integer> bgIdList;
	SharedPreferencesDao spf;
	String[] names;
	Drawable drawable;

	public XingWenAddAdapter(Context con, SharedPreferencesDao spf) {
		context = con;
		this.spf = spf;
		names = context.getResources().getStringArray(R.array.xingzuos);
		drawable = context.getResources().getDrawable(
				R.drawable.article_add_bg_img);
		// The order of this list must match the order of names, since both are read with the same
		// position.
		bgIdList = new ArrayList<Integer>();
		bgIdList.add(R.drawable.home_aries4_btn);
		bgIdList.add(R.drawable.home_taurus4_btn);
		bgIdList.add(R.drawable.home_gemini4_btn);
		bgIdList.add(R.drawable.home_cancer4_btn);
		bgIdList.add(R.drawable.home_leo4_btn);
		bgIdList.add(R.drawable.home_virgo4_btn);
		bgIdList.add(R.drawable.home_libra4_btn);
		bgIdList.add(R.drawable.home_scorpio4_btn);
		bgIdList.add(R.drawable.home_sagittarius4_btn);
		bgIdList.add(R.drawable.home_capricorn4_btn);
		bgIdList.add(R.drawable.home_aquarius4_btn);
		bgIdList.add(R.drawable.home_pisces4_btn);
	}

	@Override
	public int getCount() {
		// Fixed at twelve, so positions 0 to 11 index bgIdList and names; the string array needs
		// at least twelve entries.
		return 12;
	}

	@Override
	public Object getItem(int position) {
		// Cells are identified only by their position, so no item object or id is provided.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xingwen_add_gv_item, null);
			vHolder.frameLayout = (MyFrameLayout) convertView
					.findViewById(R.id.xingwen_add_item_fl);
			vHolder.iv_selected = (ImageView) convertView
					.findViewById(R.id.xingwen_choiced_iv);
			vHolder.tv = (TextView) convertView
					.findViewById(R.id.xingwen_add_item_tv);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.frameLayout.setBackgroundResource(bgIdList.get(position));
		vHolder.tv.setText(names[position]);
		// The key is the position as text, so position 3 reads the key "3".
		if (!"".equals(spf.getMess(position + ""))) {
			// The foreground is cleared in the else branch, so a recycled cell does not keep the
			// overlay of a chosen sign.
			vHolder.frameLayout.setForeground(drawable);
			vHolder.iv_selected.setVisibility(View.VISIBLE);
		}else {
			vHolder.frameLayout.setForeground(null);
			vHolder.iv_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	protected class ViewHolder {
		MyFrameLayout frameLayout;
		ImageView iv_selected;
		TextView tv;
	}
}
