/*
 * Builds a detail-page list from HashMap entries with three cards: recommends entries use index 0,
 * hint entries use index 1, and all others use index 2. After the superclass builds each row, a
 * visible reply view in that row is wired to pass the row's item to the OnCommentListener.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.eltavo.constellation.OnCommentListener;
import com.eltavo.constellation.R;
import com.eltavo.constellation.card.Card_comment3Zan;
import com.eltavo.constellation.card.Card_detailsRecommends;
import com.eltavo.constellation.card.Card_details_hint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailsAdapter extends MultipleBaseAdapter<HashMap<String, Object>> {

	OnCommentListener commentListener;
	
	public DetailsAdapter(Context context,OnCommentListener mCommentListener) {
		super(context);
		this.commentListener = mCommentListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click handler is attached after super.getView, so it lands on the row the card
		// actually produced. A reused row gets a new handler bound to the current position. A row
		// with no comment_repley, or with it hidden, is given no handler.
		View contentView = super.getView(position, convertView, parent);
		if(commentListener != null){
			View repley = contentView.findViewById(R.id.comment_repley);
			if(repley != null && repley.getVisibility() == View.VISIBLE){
				repley.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(DetailsAdapter.this.commentListener!=null){
							DetailsAdapter.this.commentListener.onComment((HashMap<String, Object>) getItem(position));
						}
					}
				});
			}
		}
		return contentView;
	}
	
	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(Card_detailsRecommends.class);
		cardList.add(Card_details_hint.class);
		cardList.add(Card_comment3Zan.class);
		setCardList(cardList);
	}

	@Override
	public int getItemViewType(int position) {

		HashMap<String, Object> map = dataList.get(position);
		// recommends is checked before hint, so an entry holding both keys uses index 0.
		if (map.containsKey("recommends")) {
			return 0;
		}
		if (map.containsKey("hint")) {
			return 1;
		}
		return 2;
	}

}
