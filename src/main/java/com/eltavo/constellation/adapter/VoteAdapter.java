/*
 * Feeds a list whose rows all render with CardPoll, the only registered card class.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.eltavo.constellation.card.CardPoll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoteAdapter extends MultipleBaseAdapter<HashMap<String, Object>>{



    public VoteAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<Class<?>>();
        cardList.add(CardPoll.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, the index of CardPoll in setupCardList, whatever the row holds.
        int type = 0;
        return type;
    }

}
