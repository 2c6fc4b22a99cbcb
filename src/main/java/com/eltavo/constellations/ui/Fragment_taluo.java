/*
 * Shows the tarot card screen on top of TaLuoCards: a back button that opens the side menu, and a
 * music toggle. While this view exists, the menu's above-content touch mode is set to 0, and
 * onDestroyView sets it back to 1. When the superclass calls ShowCardMess with a card index and
 * orientation, the card's name and text are read from an XML resource and shown in a centred
 * popup. The shared flag field records a user pause, which onResumeGame respects; every way of
 * closing the popup sets the inherited isOK to true.
 */
package com.eltavo.constellations.ui;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.Home;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;

import java.io.IOException;

import org.andengine.entity.scene.Scene;
import org.andengine.util.progress.IProgressListener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Fragment_taluo extends TaLuoCards implements View.OnClickListener {
	private String TAG = "Fragment_taluo";
	private int numCard;
	private LayoutInflater mInflater;
	private View view;
	private PopupWindow pop;
	private SuperTextView Cardinfo;
	private TextView cardTitle;
	private ImageView cardImg;
	private String cardName, cardInfo;
	private LinearLayout TaluoBack;
	private ImageView MusicBg;
	/**
	 * Card images by index, 22 entries, so ShowCardMess needs numCard in 0..21 or the image lookup
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int[] cardDra = { R.drawable.intro_yuren_img,
			R.drawable.intro_mofashi_img, R.drawable.intro_nvjisi_img,
			R.drawable.intro_nvhuang_img, R.drawable.intro_huangdi_img,
			R.drawable.intro_jiaohuang_img, R.drawable.intro_lianren_img,
			R.drawable.intro_zhanche_img, R.drawable.intro_liliang_img,
			R.drawable.intro_yinzhe_img, R.drawable.intro_mingyunzhilun_img,
			R.drawable.intro_zhengyi_img, R.drawable.intro_daodiaoren_img,
			R.drawable.intro_sishen_img, R.drawable.intro_jiezhi_img,
			R.drawable.intro_emo_img, R.drawable.intro_gaota_img,
			R.drawable.intro_xingxing_img, R.drawable.intro_yueliang_img,
			R.drawable.intro_taiyang_img, R.drawable.intro_shenpan_img,
			R.drawable.intro_shijie_img };

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TaluoBack = (LinearLayout) getView().findViewById(R.id.TaluoBack);
		MusicBg = (ImageView) getView().findViewById(R.id.taluoMusicbtn);
		TaluoBack.setOnClickListener(this);
		MusicBg.setOnClickListener(this);
		Home.menu.setTouchModeAbove(0);
	}

	@Override
	public void onDestroyView() {
		Home.menu.setTouchModeAbove(1);
		super.onDestroyView();
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		Lg.e("TaLuoCards---onResumeGame-----");
		enableAccelerationSensor(this);
		// flag is set true only when the user pauses through the music button, so resuming
		// restarts playback only if the user did not pause it and it is not already playing.
		if (!flag) {// 播放音乐
			if (!playMusic.isPlaying()) {
				playMusic.start();
				// The icon change is posted to the UI thread because view updates must run there.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MusicBg.setBackgroundResource(R.drawable.tarot_music_btn);
					}
				});
			}
		}
	}

	@Override
	public void onCreateResourcesAsync(IProgressListener pProgressListener)
			throws Exception {

	}

	@Override
	public Scene onCreateSceneAsync(
			IProgressListener pProgressListener) throws Exception {
		return null;
	}

	@Override
	public void ShowCardMess(final int numCard, int reverse, View contentView) {
		// Stored in the field because getCardInfo matches XML items against this.numCard, not a
		// parameter.
		this.numCard = numCard;
		mInflater = LayoutInflater.from(getActivity());
		view = mInflater.inflate(R.layout.dialog_taluocard, null);
		// The popup height is three fifths of CAMERA_HEIGHT; for example, 800 gives 480.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				CAMERA_HEIGHT * 3 / 5, true);
		pop.setFocusable(true);
		Cardinfo = (SuperTextView) view.findViewById(R.id.CardInfo);
		cardTitle = (TextView) view.findViewById(R.id.CardName);
		cardImg = (ImageView) view.findViewById(R.id.cardImg);
		TextView cardWei = (TextView) view.findViewById(R.id.cardWei);
		// Fills cardName and cardInfo, which are read further down; if no item matches, both stay
		// empty.
		getCardInfo(reverse);

		ScrollView scrollView = (ScrollView) view.findViewById(R.id.cardScr);
		LinearLayout taluoLINTExt = (LinearLayout) view
				.findViewById(R.id.taluoLINTExt);
		// UNSPECIFIED specs let both views compute their unconstrained size before the popup is
		// shown.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		scrollView.measure(w, h);
		taluoLINTExt.measure(w, h);

		Cardinfo.setHeight(LittleUtils.getScreenHeight(getActivity()));
		Cardinfo.setWidth(LittleUtils.dip2px(getActivity(),170));
		// These are class-level fields, so the spacing set here is shared by every reader of
		// CoreTextParams, not only this popup.
		CoreTextParams.LTSpacing=LittleUtils.dip2px(getActivity(),10);
		CoreTextParams.RTSpacing=LittleUtils.dip2px(getActivity(),5);
		Cardinfo._setText("", cardInfo);
		// Scales 25 by half the screen density; a density of 2 gives a size of 25.
		Cardinfo._setFontSize((25 * (density / 2)));
		cardTitle.setText(cardName);
		// A reverse value of 1 picks the reversed label and any other value the upright one,
		// matching the attribute that getCardInfo chose.
		cardWei.setText(reverse == 1 ? "逆位" : "正位");
		cardImg.setImageResource(cardDra[numCard]);

		Log.e(TAG, "cardName:" + cardName + "  cardInfo:" + cardInfo);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a touch released outside the popup content closes it
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release counts as outside when x or y is not strictly inside the measured
					// size; for example, x = -5 closes the popup.
					if (!(event.getX() > 0 && event.getX() < view
							.getMeasuredWidth())
							|| !(event.getY() > 0 && event.getY() < view
									.getMeasuredHeight())) {
						pop.dismiss();
						isOK = true;
					}
				}
				// Returning false leaves the event unconsumed, so normal touch handling still
				// runs.
				return false;
			}
		});

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key is handled only while the popup is showing; returning false does
				// not consume it.
				if (keyCode == KeyEvent.KEYCODE_BACK && pop.isShowing()) {
					pop.dismiss();
					isOK = true;
				}
				return false;
			}
		});

		// The popup's own frame also closes it on the back key and on a touch outside, without
		// handing them to the listeners above.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isOK = true;
			}
		});

		pop.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}

	private void getCardInfo(int reverse) {// 获取卡牌信息
		cardName = "";
		cardInfo = "";
		XmlResourceParser xmlParser = getActivity().getResources().getXml(
				R.xml.taluocard22mess);// 对应Xml
		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xmlParser.getName().equals("item")) {

						int id = xmlParser.getAttributeIntValue(0, -1);
						if (id == numCard) {
							cardName = xmlParser.getAttributeValue(1);
							cardInfo = xmlParser
									.getAttributeValue(
											reverse == 1 ? 3 : 2)
									.replaceFirst("br", "　　")
									.replaceAll("br", "\n　　")
									.replaceAll("牌面意义：", "");
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// This break leaves the while loop, not the switch, so parsing stops at the first
				// item that yields both a non-empty name and non-empty text.
				if (!cardName.equals("") && !cardInfo.equals(""))
					break;
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.TaluoBack:
			Home.menu.showMenu();
			break;

		// A pause sets flag true so onResumeGame will not restart the music; resuming clears it.
		case R.id.taluoMusicbtn:
			if (playMusic.isPlaying()) {
				flag = true;
				v.setBackgroundResource(R.drawable.tarot2_music_btn);
				playMusic.pause();
			} else {
				flag = false;
				v.setBackgroundResource(R.drawable.tarot_music_btn);
				playMusic.start();
			}
			break;
		}
	}
}
