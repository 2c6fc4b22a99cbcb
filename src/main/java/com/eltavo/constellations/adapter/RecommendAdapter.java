/*
 * Shows at most three rows, each with a square, a divider and the "title" text. Constants.isDay
 * picks the palette on every bind. By day the square takes a colour by position from a fixed
 * three-entry array and the divider and title use day resources. At night all three views use the
 * night colour resources.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.constants.Constants;

import java.util.Map;

public class RecommendAdapter extends AbstractBaseAdapter<Map<String, Object>> {
    /**
     * ARGB colours for the squares of rows 0, 1 and 2 in day mode.
     */
    int[] colors = new int[]{0xff3ec6ed, 0xfffa6298, 0xffad70f2};

    public RecommendAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Caps the list at three rows: 5 items show 3, 2 items show 2.
        return dataList.size() <= 3 ? dataList.size() : 3;
    }

    @Override
    public View creatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item, null);
            holder.recommend_divider = convertView.findViewById(R.id.recommend_divider);
            holder.recommend_img = convertView.findViewById(R.id.recommend_square);
            holder.recommend_title = (TextView) convertView.findViewById(R.id.recommend_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (Constants.isDay) {
            // The index is clamped to the last colour, so a position past 2 would reuse the third
            // colour, although getCount keeps positions at 2 or below.
            holder.recommend_img.setBackgroundColor(colors[position <= colors.length - 1 ? position : colors.length - 1]);
            holder.recommend_divider.setBackgroundColor(context.getResources().getColor(R.color.recommend_divider_bg));
            holder.recommend_title.setTextColor(context.getResources().getColor(R.color.recommend_title_bg));
        } else {
            holder.recommend_img.setBackgroundColor(context.getResources().getColor(R.color.recommend_square_bg_night));
            holder.recommend_divider.setBackgroundColor(context.getResources().getColor(R.color.recommend_divider_bg_night));
            holder.recommend_title.setTextColor(context.getResources().getColor(R.color.recommend_title_bg_night));
        }

        // Calls toString on the "title" value, so each map must contain that key.
        holder.recommend_title.setText(dataList.get(position).get("title").toString());
        return convertView;
    }

    public static class ViewHolder {
        View recommend_divider;
        View recommend_img;
        TextView recommend_title;
    }

}
