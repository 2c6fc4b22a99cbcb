/*
 * Builds and shows popup windows anchored on one parent view: each show method inflates a layout
 * into the shared view field, replaces pop with a new PopupWindow, hands its clickable children to
 * the caller's click listener and displays it. Popdismiss and dimiss close whichever popup was
 * created last, and PopisShowing reports on that same one. getLabelData fetches tag names from the
 * server and, on success, opens showUserTags with them. switchDayOrNight works on the views that
 * showMore stores, so showMore must run first. The birthday and tag popups write their result
 * straight into parent when it is a TextView.
 */
package com.eltavo.constellations.utils;

import com.belvatix.utils.lg.Lg;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.eltavo.constellation.TagsView.TagsGridView;
import com.eltavo.constellation.R;
import com.eltavo.constellation.ui.login.UserinfoFragment;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.secondary.Userinfor_fragment;
import com.eltavo.constellations.view.BirthdayView;
import com.eltavo.constellations.view.BirthdayView.onResetBirthdayCallback;
import com.eltavo.constellations.view.SlideLayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

public class PopWindowUtil {

	/**
	 * Replaced by every show method, so it only ever refers to the most recent popup.
	 */
	public PopupWindow pop;
	private View view;
	/**
	 * Anchor for positioning, and also the TextView that receives the chosen birthday or tag text.
	 */
	private View parent;
	ImageView textsizeMax;
	ImageView textsizeMin;
	ImageView SunOrMoon;
	RelativeLayout theshareLin;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Left null by the two-argument constructor, in which case the children wired to it get no
	 * click handling.
	 */
	private View.OnClickListener mOnClickListener;

	

	public PopWindowUtil(Context context, View parent) {
		this.context = context;
		inflater = (LayoutInflater) LayoutInflater.from(this.context);
		this.parent = parent;
	}

	public PopWindowUtil(Context context, View parent, OnClickListener mClickListener) {
		super();
		this.context = context;
		this.mOnClickListener = mClickListener;
		inflater = (LayoutInflater) LayoutInflater.from(this.context);
		this.parent = parent;
	}

	
	/**
	 * 	我的页面 显示选择生日滚轮
	 */
	public void showBirthdayWheel(){
		// The birthday view reports a new value through its callback into parent, cancel and done
		// go to the caller's listener, and tapping the background image closes the popup.
		view = (View) inflater.inflate(R.layout.userinfo_birthday, null);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		pop = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		BirthdayView mBirthdayView = (BirthdayView) view.findViewById(R.id.useless_userinfor_selectbirthday_ll);
		mBirthdayView.setOnResetBirthdayCallback(new onResetBirthdayCallback() {
			
			@Override
			public void resetBirthday(String birthday) {
				if (parent instanceof TextView) {
					((TextView) parent).setText(birthday);
				}
			}
		});
		
		TextView cancel = (TextView) view.findViewById(R.id.useless_userinfor_canclebirthday_tip);
		TextView done = (TextView) view.findViewById(R.id.useless_userinfor_finishbirthday_tip);
		cancel.setOnClickListener(mOnClickListener);
		done.setOnClickListener(mOnClickListener);
		
		view.findViewById(R.id.birthday_imageBg).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Popdismiss();
			}
		});
		
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0x7f000000)); //灰色半透明
		
		pop.setAnimationStyle(R.style.anim_pop_share_show);
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
		
	}
	
	/**
	 *  用户修改头像
	 */
	public void modifyHeadPortrait(){
		// Shares its layout with modifyBloodType; only the portrait section is made visible here.
		view = (View) inflater.inflate(R.layout.userinfo_portrait_modify, null);
		view.findViewById(R.id.portrait_content_rl).setVisibility(View.VISIBLE);
		view.findViewById(R.id.blood_content_rl).setVisibility(View.GONE);
		RelativeLayout tempLayout = (RelativeLayout) view.findViewById(R.id.portrait_temp_rl);
		// Casting context requires it to be an Activity. The transparent strip is made the screen
		// height minus 210dp, so it covers the area above the bottom menu, and its clicks go to
		// the caller's listener.
		int height = LittleUtils.getScreenHeight(((Activity) context)) - LittleUtils.dip2px(context, 210);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		tempLayout.setLayoutParams(params);

		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.anim_pop_share_show);
		pop.update();
		tempLayout.setOnClickListener(mOnClickListener);
		TextView takePothoesTv = (TextView) view.findViewById(R.id.modify_take_pictures_tv);
		takePothoesTv.setOnClickListener(mOnClickListener);

		TextView choosePothoesTv = (TextView) view.findViewById(R.id.chose_photo_tv);
		choosePothoesTv.setOnClickListener(mOnClickListener);

		TextView cancleTv = (TextView) view.findViewById(R.id.modify_cancle_tv);
		cancleTv.setOnClickListener(mOnClickListener);
		
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
	}
	
	/**
	 * 	修改血型 
	 */
	public void modifyBloodType(){
	// Same layout as the portrait menu with the blood-type section shown instead; the strip keeps
	// its layout height here.
	view = (View) inflater.inflate(R.layout.userinfo_portrait_modify, null);
		view.findViewById(R.id.portrait_content_rl).setVisibility(View.GONE);
		view.findViewById(R.id.blood_content_rl).setVisibility(View.VISIBLE);
		RelativeLayout tempLayout = (RelativeLayout) view.findViewById(R.id.portrait_temp_rl);

		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.anim_pop_share_show);
		pop.update();
		tempLayout.setOnClickListener(mOnClickListener);
		TextView bloodATv = (TextView) view.findViewById(R.id.blood_a_tv);
		bloodATv.setOnClickListener(mOnClickListener);

		TextView bloodBTv = (TextView) view.findViewById(R.id.blood_b_tv);
		bloodBTv.setOnClickListener(mOnClickListener);

		TextView bloodOTv = (TextView) view.findViewById(R.id.blood_o_tv);
		bloodOTv.setOnClickListener(mOnClickListener);

		TextView bloodABTv = (TextView) view.findViewById(R.id.blood_ab_tv);
		bloodABTv.setOnClickListener(mOnClickListener);
		
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	

	/**
	 * 	显示用户标签
	 * @param tags
	 */
	public void showUserTags(List<String> tags) {
		// The popup is shown before the grid is filled, and the tag map swap below must surround
		// setTagLists.
		view = (View) inflater.inflate(R.layout.pop_label2, null);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.anim_pop_share_show);
		pop.update();
		
		pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
		final TagsGridView tagsGridView = (TagsGridView) view.findViewById(R.id.userTagsView);
		// The shared tag views choose into UserinfoFragment.tempChooseTags, so it is pointed at
		// this page's map, and the map that setTagLists keeps is taken back.
		UserinfoFragment.tempChooseTags = Userinfor_fragment.tempChooseTags;
		tagsGridView.setTagLists(tags);
		Userinfor_fragment.tempChooseTags = UserinfoFragment.tempChooseTags;
		TextView label_another_tv = (TextView) view.findViewById(R.id.label_another_tv);
		label_another_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tagsGridView.showTags();
			}
		});
	
		// Tapping the background writes the chosen tags into parent and always closes the popup.
		view.findViewById(R.id.usertags_bg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parent instanceof TextView && Userinfor_fragment.tempChooseTags!=null) {
					// Keys are joined with four spaces and trimmed, so keys A and B give "A    B";
					// an empty map gives an empty string and the prompt text instead.
					String temptags = "";
					Set<String> keys = Userinfor_fragment.tempChooseTags.keySet();
					for(String item: keys){
						temptags = temptags + item + "    ";
					}
					if (TextUtils.isEmpty(temptags)) {
						((TextView)parent).setText("马上添加自己的标签吧!");
					}else{
						((TextView)parent).setText(temptags.trim());
					}
				}
				
				Popdismiss();
			}
		});
	}
	
	
	/**
	 * 	获取标签数据
	 */
	public void getLabelData(final SlideLayer slideLayer,String xzName) {
		// Asks for the first page of up to 100 tags of the given type.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", xzName);
		params.put("rows", "100");
		params.put("page", "1");
	
		// The loading dialog stays up until the reply arrives in onPostReturn.
		final LoadingDialog3 dialog3 = new LoadingDialog3(context);
		dialog3.show();
		
		new RequestDataTask(context, "http://star.constellation.example/v1/appServer/getTags", params, false) {		
			@SuppressWarnings("unchecked")
			@Override
			public void onPostReturn(String result) {
				// The dialog is closed before the reply is examined, so it goes away on success
				// and failure alike.
				if (dialog3.isShowing()) {
					dialog3.dismiss();
				}
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						// Jackson parses the JSON reply into a plain map; a parse failure lands in
						// the IOException branch.
						Map<String, Object> dataMap = mapper.readValue(result, Map.class);
						// A reply without a "msg" key falls through to the failure tip.
						if ("success".equals(dataMap.get("msg"))) {
							List<String> labelList = (List<String>) dataMap.get("rows");
							Lg.e("result:"+labelList.size());
							// Tags are shown only while the slide layer is still open and the list
							// has entries; every other outcome ends at the failure tip below.
							if (slideLayer!=null && slideLayer.isOpened() && labelList.size() >0) {
								showUserTags(labelList);	
								return;
							}
						}
						
						
						TipUtil.ShowText(context, "获取数据失败");
					} catch (IOException e) {
						TipUtil.ShowText(context, "获取数据失败");
						e.printStackTrace();
					}
				}else{
					TipUtil.ShowText(context, "获取数据失败");
				}
			}
		};
	}

	
	

	/**
	 * Each row shows one label, highlighted when the label is in the preference set stored under
	 * the page number.
	 */
	private class LabelAdapter extends BaseAdapter{
		private List<String> labelList;
		LayoutInflater inflater;
		SharedPreferencesDao sp;
		int page;		
		
		
		public LabelAdapter(List<String> labelList,int page) {
			super();
			this.labelList = labelList;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.sp = new SharedPreferencesDao(context, "user_sp", 0);
			this.page =page;
		}

		@Override
		public int getCount() {
			// Both branches yield the list size, so an empty list reports zero rows.
			return labelList.size()==0?0:labelList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_label_item, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_label_name);
			// The set key is the page number as text, so page 2 reads the set saved under "2".
			Set<String> set = sp.getMessSet(page+"");
			if (set.contains(labelList.get(position))) {
					tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tag_two_word_img));
			}
			tv.setText(labelList.get(position));
			return convertView;
		}
	}
	
	/**
	 * Shows a view built by the caller, centered over the anchor with a fully transparent
	 * background.
	 */
	public void showDialogXingyoushuo(View view) {
		this.view = view;
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		ShowPop(4, parent);
	}

	public void ShowDialogShare() {

	}

	/**
	 * Day keeps the layout's own images and colours; only night mode swaps background, text
	 * colours, share icons and decorations.
	 */
	public void ShowShare(boolean Day) {
		view = (View) inflater.inflate(R.layout.dialog_share, null);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.anim_pop_share_show);
		pop.update();
		

		theshareLin = (RelativeLayout) view.findViewById(R.id.theshare_LIN);
		ImageView bg = (ImageView) view.findViewById(R.id.share_bg);

		TextView title = (TextView) view.findViewById(R.id.dialogsharetitle);

		ImageView Sina = (ImageView) view.findViewById(R.id.sinaWeibo);
		TextView sina_tv = (TextView) view.findViewById(R.id.sinaWeibo_tv);

		ImageView TencentWeibo = (ImageView) view.findViewById(R.id.TencentWeibo);
		TextView tencentWeibo_tv = (TextView) view.findViewById(R.id.TencentWeibo_tv);

		ImageView QZone = (ImageView) view.findViewById(R.id.QZone);
		TextView qzone_tv = (TextView) view.findViewById(R.id.QZone_tv);

		ImageView Wechat = (ImageView) view.findViewById(R.id.WeChat);
		TextView wechat_tv = (TextView) view.findViewById(R.id.WeChat_tv);

		ImageView tipstar_iv = (ImageView) view.findViewById(R.id.share_star);
		ImageView line_iv = (ImageView) view.findViewById(R.id.share_line);
		if (!Day) {
			bg.setImageResource(R.drawable.intro_night_bg);
			int tc_night = context.getResources().getColor(R.color.tc_night_sharediaog);
			title.setTextColor(tc_night);
			sina_tv.setTextColor(tc_night);
			tencentWeibo_tv.setTextColor(tc_night);
			qzone_tv.setTextColor(tc_night);
			wechat_tv.setTextColor(tc_night);

			Sina.setImageResource(R.drawable.intro_night_sina_btn);
			TencentWeibo.setImageResource(R.drawable.intro_night_tencent_btn);
			QZone.setImageResource(R.drawable.intro_night_qq_btn);
			Wechat.setImageResource(R.drawable.intro_night_wechat_btn);

			tipstar_iv.setImageResource(R.drawable.intro_night_xingxing_img);
			line_iv.setImageResource(R.drawable.intro_night_line_img);

			title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro_night_share_icon_img, 0, 0, 0);

		}

		Sina.setOnClickListener(mOnClickListener);
		TencentWeibo.setOnClickListener(mOnClickListener);
		QZone.setOnClickListener(mOnClickListener);
		Wechat.setOnClickListener(mOnClickListener);

		// Tapping the background image does nothing, while any touch on the share_imageBg view
		// closes the popup and is consumed.
		bg.setOnClickListener(null);
		view.findViewById(R.id.share_imageBg).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Popdismiss();
				return true;
			}
		});
		ShowPop(4, parent);
	}
	
	


	/**
	 * 阅读中图文详情的更多菜单
	 */
	public void showMore() {
		view = (View) inflater.inflate(R.layout.dialog_more, null);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		// Height is the anchor's screen y divided by 12, so an anchor at y 1800 gives a 150-pixel
		// menu; it is shown as a drop-down below the anchor.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, location[1] / 12, true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		textsizeMin = (ImageView) view.findViewById(R.id.textsizeMin);
		textsizeMax = (ImageView) view.findViewById(R.id.textsizeMax);
		SunOrMoon = (ImageView) view.findViewById(R.id.SunOrMoon);

		textsizeMax.setOnClickListener(mOnClickListener);
		textsizeMin.setOnClickListener(mOnClickListener);
		SunOrMoon.setOnClickListener(mOnClickListener);
		// 初始化默认数据
		switchDayOrNight(Constants.isDay);
		ShowPop(0, parent);
	}

	/**
	 * 取消dialog
	 */
	public void dimiss() {
		if (pop != null) {
			pop.dismiss();
		}
	}

	/**
	 * 更换阅读时间模式
	 * 
	 * @param isDay
	 */
	public void switchDayOrNight(boolean isDay) {
		if (isDay) {// /切换到白天模式
			view.setBackgroundResource(R.drawable.read_bg_img);
			textsizeMin.setImageResource(R.drawable.read_day_testsize_xiao);
			textsizeMax.setImageResource(R.drawable.read_day_testsize_da);
			SunOrMoon.setImageResource(R.drawable.read_moon_btn);
		} else {
			view.setBackgroundResource(R.drawable.read_night_bottom_bg);
			textsizeMin.setImageResource(R.drawable.read_night_testsize_xiao);
			textsizeMax.setImageResource(R.drawable.read_night_testsize_da);
			SunOrMoon.setImageResource(R.drawable.read_sun_btn);
		}
	}

	/**
	 * A fixed 120 by 80dp menu placed to the left of the anchor through ShowPop mode 2; delete and
	 * reply go to the caller's listener.
	 */
	public void ShowStarCommentUtil() {
		view = (View) inflater.inflate(R.layout.dialog_stardetails_comment, null);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		pop = new PopupWindow(view, LittleUtils.dip2px(context, 120), LittleUtils.dip2px(context, 80), true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		FrameLayout DeleteComment = (FrameLayout) view.findViewById(R.id.DeleteComment);
		FrameLayout ReplyComment = (FrameLayout) view.findViewById(R.id.ReplyComment);
		DeleteComment.setOnClickListener(mOnClickListener);
		ReplyComment.setOnClickListener(mOnClickListener);
		ShowPop(2, parent);
	}

	/**
	 * Chooses placement by arg: 0 and 1 drop below the anchor, 2 puts the popup to its left, 3 to
	 * its right aligned with its top, 4 centers it on screen; any other value shows nothing.
	 */
	private void ShowPop(int arg, View parent) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		switch (arg) {
		case 0:
			pop.showAsDropDown(parent);
			break;
		case 1:
			pop.showAsDropDown(parent);
			break;
		case 2:
			// The popup's right edge meets the anchor's left edge and it is raised by two thirds
			// of its height: anchor at (500, 900) with a 360 by 240 popup gives x 140, y 740.
			pop.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - pop.getWidth(), location[1] - pop.getHeight() * 2 / 3);
			break;
		case 3:
			pop.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth(), location[1]);
			break;
		case 4:
			pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
			break;
		}
	}

	/**
	 * False when no popup has been created yet.
	 */
	public boolean PopisShowing() {
		if (pop != null) {
			return pop.isShowing();
		}
		return false;
	}

	/**
	 * Safe to call before any popup exists; it then does nothing.
	 */
	public void Popdismiss() {
		if (pop != null) {
			pop.dismiss();
		}
	}
}
