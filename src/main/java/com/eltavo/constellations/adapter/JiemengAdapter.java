/*
 * Shows a list of string maps as rows of a single text view holding each map's "title" value; the
 * view holder is created once per inflated row and reused through the view tag.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;

import java.util.Map;

public class JiemengAdapter extends AbstractBaseAdapter<Map<String, String>> {

    private LayoutInflater inflater;

    public JiemengAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View creatView(int position, View convertView, ViewGroup parent) {
        ViewHolder ViewHolder;
        if (convertView == null) {
            ViewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_jiemeng, null);
            ViewHolder.title_tv = ((TextView) convertView
                    .findViewById(R.id.item_jiemeng_tv));
            convertView.setTag(ViewHolder);
        } else {
            ViewHolder = (ViewHolder) convertView.getTag();
        }
        // A map without "title" sets null, which shows as empty text.
        Map<String, String> map = dataList.get(position);
        ViewHolder.title_tv.setText(map.get("title"));
        return convertView;

    }

    private class ViewHolder {
        TextView title_tv;
    }
}
