/*
 * A card presenting a swipeable ViewPager of event pages plus a "more" button. initView sets the
 * touch mode of the shared Home.slidingMenu to 0, configures the pager and forwards container
 * touches into it. initData picks the "event" list, or "beforEvents" as a fallback, and copies
 * each entry into a six-field string map for MyPagerAdapter. A page click reads the original entry
 * from the list field by the same index, so the reduced maps and list must stay index-aligned.
 */
package com.eltavo.constellation.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.DateUtil;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CutPasteId") public class CardEvent extends BaseCard<HashMap<String, Object>> implements View.OnClickListener {

	private ViewPager viewPager;
	private RelativeLayout viewPagerContainer;
	private ImageView moreImg;
	private List<HashMap<String, Object>> events;
	private List<HashMap<String, Object>> list;

	
	@Override
	public int getLayoutId() {
		return R.layout.card_event;
	}

	@Override
	protected void initView(View view) {
		
		Home.slidingMenu.setTouchModeAbove(0);
		moreImg = (ImageView) view.findViewById(R.id.moreTest);
		moreImg.setOnClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPagerContainer = (RelativeLayout) view.findViewById(R.id.pager_layout);
		// Keeps up to three pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin(context.getResources() .getDimensionPixelSize(R.dimen.dp4));
		// Touches that land on the surrounding container are handed to the pager, so they scroll
		// it too.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});
		MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(myOnPageChangeListener);
	}


	@Override
	public void initData(HashMap<String, Object> map, int position) {
		// "beforEvents" is used only when "event" is null; the chosen list is kept in a field for
		// the page click handler.
		list = (List<HashMap<String, Object>>) (map.get("event")==null?map.get("beforEvents"):map.get("event"));
		events = new ArrayList<HashMap<String, Object>>();
		// Each entry is reduced to six strings, all passed through ToDBC; "poster" is stored under
		// "coverImg".
		for(int i=0;i<list.size();i++){
			HashMap<String, Object> event = new HashMap<String, Object>();
			String title = ToDBC(objTostr(list.get(i).get("title")));
			String coverImg = ToDBC(objTostr(list.get(i).get("poster")));
			String endtime = ToDBC(objTostr(list.get(i).get("endtime")));
			String hot = ToDBC(objTostr(list.get(i).get("hot")));
			String isExpired = ToDBC(objTostr(list.get(i).get("isExpired")));
			String eventid = ToDBC(objTostr(list.get(i).get("eventid")));
			event.put("title", title);
			event.put("endtime", endtime);
			event.put("hot", hot);
			event.put("coverImg", coverImg);
			event.put("isExpired", isExpired);
			event.put("eventid", eventid);
			events.add(event);
		}
		
		// A new adapter is built on every bind, replacing the previous pages.
		viewPager.setAdapter(new MyPagerAdapter(context,events));
	}

	

	

	private String objTostr(Object object) {
		String str = "";
		if(object == null){
			return str;
		}else{
			str = object.toString();
		}
		return str;
	}
	
	/**
	 * Same conversion as CardCartoon.ToDBC: 12288 becomes 32, and 65281 to 65374 drop by 65248.
	 */
	public static String ToDBC(String input) {  
        char[] c = input.toCharArray(); 
        for (int i = 0; i < c.length; i++) {  
            if (c[i] == 12288) { 
                c[i] = (char) 32;  
                continue;  
            }  
            if (c[i] > 65280 && c[i] < 65375)  
                c[i] = (char) (c[i] - 65248);  
            }  
        return new String(c);  
    } 
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.moreTest:
			UIHepler.goEventActivity(context);
			break;
		}
		
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {

		}

		/**
		 * Redraws the container on every scroll step while a page is moving.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (viewPagerContainer != null) {
				viewPagerContainer.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
	class MyPagerAdapter extends PagerAdapter {
		private List<HashMap<String, Object>> events;
		private LayoutInflater inflater;
		private Context context;

		public MyPagerAdapter(Context context,List<HashMap<String, Object>> list) {
			this.events = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return events.size();
		}

		/**
		 * POSITION_NONE makes the pager treat every page as changed whenever the adapter is
		 * notified, so it rebuilds them.
		 */
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Matches pages by identity, because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = inflater.inflate(R.layout.card_event_viewpage, null,false);
			TextView endTime = (TextView) view.findViewById(R.id.endTime);
			TextView eventTitle = (TextView) view.findViewById(R.id.eventTitle);
			TextView membernum = (TextView) view.findViewById(R.id.membernum);
			ImageView iv = (ImageView) view.findViewById(R.id.eventImg);
			String endtime = events.get(position).get("endtime").toString();
			String isExpired = events.get(position).get("isExpired").toString();
			String datePoor=null;
			// "1" shows the ended text. Otherwise endtime is parsed as a long and multiplied by
			// 1000 (e.g. 1500000000 becomes 1500000000000) before DateUtil.getDatePoor, with 结束
			// appended.
			if("1".equals(isExpired)){
				datePoor = "活动已结束";
			}else{
				datePoor = DateUtil.getDatePoor(Long.parseLong(endtime)*1000)+"结束";
			}
			endTime.setText(datePoor);
			membernum.setText(events.get(position).get("hot").toString()+"人参与");
			eventTitle.setText(events.get(position).get("title").toString());
			GlideUtils.load(context, events.get(position).get("coverImg"), R.drawable.fate_trued, iv);
			((ViewPager) container).addView(view);
			// The position is stored on the view so the click handler can recover which entry was
			// tapped.
			view.setTag(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					Bundle data = new Bundle();	
					// Passes the original, unreduced entry at that index rather than the six-field
					// copy.
					HashMap<String, Object> originality = list.get(position);
					data.putSerializable("event", originality);
					UIHepler.goEventDetailsFragment(context, originality);
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}


}
