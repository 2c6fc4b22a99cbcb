/*
 * Feeds a multi-card list of a user's posts: rows whose map has a blogid use CardStarSay, and all
 * others use CardPublishImg. When the parent list is a SwipeListView, each row view is passed to
 * it with its position, and any opened items are closed.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.belvatix.widget.refreshview.SwipeListView;
import com.eltavo.constellation.card.CardPublishImg;
import com.eltavo.constellation.card.CardStarSay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishAdapter extends MultipleBaseAdapter<HashMap<String, Object>> {



    public PublishAdapter(Context context) {
        super(context);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (parent instanceof SwipeListView) {
            ((SwipeListView) parent).recycle(view, position);
            ((SwipeListView) parent).closeOpenedItems();

        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {

        HashMap<String, Object> map = dataList.get(position);
        int type = 0;
        // A null map is not an error here; it falls to type 0. Types 0 and 1 match the order used
        // in setupCardList.
        if (map!=null&&map.containsKey("blogid")) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<Class<?>>();
        cardList.add(CardPublishImg.class);
        cardList.add(CardStarSay.class);

        setCardList(cardList);
    }
}
