/*
 * Carousel card for the event square. initData keeps the events list and turns it into an ordered
 * map of index keys to poster URLs for the slider base class, which calls createItemSlider for
 * each entry. Each slider carries its index and event fields in its bundle. onSliderClick reads
 * the index back to open that event's details from the same list.
 */
package com.eltavo.constellation.ui.square;

import android.view.View;

import com.eltavo.constellation.R;
import com.eltavo.constellation.card.Card_Slider;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.widget.viewpager.BaseSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CardSquareCarousel extends Card_Slider implements BaseSliderView.OnSliderClickListener {

    /**
     * Set by initData so createItemSlider and onSliderClick can look up events by index. It is
     * replaced on each bind.
     */
    private ArrayList<HashMap<String, Object>> eventMapList;

    @Override
    public int getLayoutId() {
        return R.layout.card_square_carousel;
    }
    
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The bundle stores the index as a string, so it is parsed back before indexing
        // eventMapList.
        int position = Integer.valueOf(slider.getBundle().get("position").toString());
        HashMap<String, Object> eventMap = eventMapList.get(position);
        UIHepler.goEventDetailsFragment(context, eventMap, true);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
    }

    @Override
    public void initData(HashMap<String, Object> t, int position) {
        this.eventMapList = (ArrayList<HashMap<String, Object>>) t.get("events");
        initViewpager(eventMapList);
    }

    private void initViewpager(ArrayList<HashMap<String, Object>> eventList) {
        // LinkedHashMap keeps insertion order, so key "0" stays first and each key string matches
        // its list index.
        LinkedHashMap<String, String> url_maps = new LinkedHashMap<String, String>();
        for (int i = 0, eventListSize = eventList.size(); i < eventListSize; i++) {
            String coverImgUrl = String.valueOf(eventList.get(i).get("poster"));
            url_maps.put(i+"", coverImgUrl);
        }
        updata(url_maps);
    }

    @Override
    protected BaseSliderView createItemSlider(int position, String key, String value) {
        SquareActivitySliderView mSliderView = new SquareActivitySliderView(context);
        // The index-string key is passed as the slider description, and this card handles its
        // clicks.
        mSliderView.description(key).image(value).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(this);
        HashMap<String, Object> map = eventMapList.get(position);
        mSliderView.getBundle().putString("position",position + "");
        mSliderView.getBundle().putString("title", String.valueOf(map.get("title")));
        mSliderView.getBundle().putString("hot", String.valueOf(map.get("hot")));
        mSliderView.getBundle().putString("endtime", String.valueOf(map.get("endtime")));
        mSliderView.getBundle().putString("isExpired", String.valueOf(map.get("isExpired")));
        return mSliderView;
    }

    @Override
    protected int getSlideID() {
        return R.id.slider;
    }
    
}
