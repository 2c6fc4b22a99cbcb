/*
 * Builds one slide of the event carousel from the slider's bundle, filling in the title, the
 * ending time and the participant count, then hands the view and its image to bindEventAndShow.
 */
package com.eltavo.constellation.ui.square;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.DateUtil;
import com.eltavo.constellation.widget.viewpager.BaseSliderView;

/**
 *
 * 官方活动滑动View
 */
public class SquareActivitySliderView extends BaseSliderView {

    public SquareActivitySliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate
                (R.layout.card_square_slider, null);
        ImageView target = (ImageView) v.findViewById(R.id.activity_img);
        // A failure while reading or parsing the bundle is logged, and the slide is still bound
        // and returned with whatever text was set before it; the title is set first, so it shows
        // even when endtime is missing.
        try {
            TextView activityEndTime = (TextView) v.findViewById(R.id.activity_time);
            TextView activity_title = (TextView) v.findViewById(R.id.activity_title);
            TextView activity_people = (TextView) v.findViewById(R.id.activity_people);
            Bundle bundle = getBundle();
            String title = bundle.getString("title");
            activity_title.setText(title);
            String endtime = bundle.getString("endtime");
            String isExpired = bundle.getString("isExpired");
            // endtime is in seconds and is scaled to milliseconds, so "60" becomes 60000; a
            // missing or non-numeric value throws here.
            String datePoor = DateUtil.getDatePoor(Long.parseLong(endtime) * 1000);
            // An expired event shows the ended text instead of the time difference; otherwise "结束"
            // is appended to the difference.
            if ("1".equals(isExpired)) {
                datePoor = "活动已结束";
            } else {
                datePoor += "结束";
            }
            activityEndTime.setText(datePoor);
            String activity_nums = bundle.getString("hot");
            // hot is shown as given, so a missing value shows the text "null" before the suffix.
            activity_people.setText(activity_nums + "人参与");
        } catch (Exception e) {
            Lg.e(e.toString());
        }

        bindEventAndShow(v, target);
        return v;

    }
}
