/*
 * Chooses one of three card classes for each row of an event's details list, based on the keys of
 * the row's map: a row holding "event", a row holding "beforEvents", or any other row, which is
 * treated as a square post.
 */
package com.eltavo.constellation.ui.square;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.eltavo.constellation.card.CardEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 官方活动详情适配器
 *
 */
public class EventsDetailsAdapter extends MultipleBaseAdapter<HashMap<String, Object>> {

    public EventsDetailsAdapter(Context context) {
        super(context);
    }

    /**
     * 添加卡片
     */
    @Override
    public void setupCardList() {
        // Listed in the same order as the type numbers 0, 1 and 2 that getItemViewType returns.
        List<Class<?>> cardList = new ArrayList<Class<?>>();
        cardList.add(CardSquareActivityInfo.class);//活动信息
        cardList.add(CardEvent.class);
        cardList.add(CardSquareList.class);//广场图片信息
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        HashMap<String, Object> data = dataList.get(position);
        // "event" wins if a row has both keys; a null row falls back to type 0.
        if (data != null) {
            if (data.containsKey("event")) {
                //信息
                return 0;
            } else if (data.containsKey("beforEvents")) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }
}
