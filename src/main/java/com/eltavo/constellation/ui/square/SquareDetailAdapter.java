/*
 * Adapts the comment list on the square detail page, where position 0 is the square post itself
 * and every later position is a comment. Rows are built by the base comment adapter, and each row
 * then has its common_face5 view hidden if visible.
 */
package com.eltavo.constellation.ui.square;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.eltavo.constellation.OnCommentListener;
import com.eltavo.constellation.R;
import com.eltavo.constellation.card.Card_comment2Relay;
import com.eltavo.constellation.common.BaseCommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquareDetailAdapter extends BaseCommentAdapter {

    public SquareDetailAdapter(Context context, OnCommentListener commentListener) {
        super(context, commentListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = super.getView(position, convertView, parent);
        View faceComment = contentView.findViewById(R.id.common_face5);
        if (faceComment != null && faceComment.getVisibility() == View.VISIBLE) {
            faceComment.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<Class<?>>();
        // The square card is registered first and the comment card second, in the same order as
        // the type numbers returned below.
        cardList.add(CardSquareList.class);
        cardList.add(Card_comment2Relay.class);
        setCardList(cardList);
    }

    /** 判断类型：type为0是广场内容，type为1是评论内容 */
    @Override
    public int getItemViewType(int position) {
        // Position 0 returns 0 and every other position returns 1; asking for the type of position
        // 0 also sets the header map's comments entry to null each time, so the header row carries
        // no comment list.
        int type = 1;
        //广场头部不显示评论列表
        if (position == 0) {
            HashMap<String, Object> headerData = dataList.get(position);
            headerData.put("comments", null);
            type = 0;
        }
        return type;
    }
}
