/*
 * Shows a pairing screen in which two wheels each pick a sign, one for the boy and one for the
 * girl, and a heart button starts or resets a match. Starting the match slides the two head views
 * together over two seconds. Meanwhile a timer flashes wing images and the heart pulses. When the
 * slide ends, the two 1-based indices are posted to a remote service and the parsed text goes into
 * a list inside a sliding-up panel. The wheel listeners write boyXingzuoIndex and
 * girlXingzuoIndex, and the request reads them. isPeiduiing gates both the heart toggle and
 * whether a late response is shown.
 */
package com.eltavo.constellations.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.peiduiView.PeiduiAdapter;
import com.eltavo.constellation.widget.SlidingUpPanelLayout;
import com.eltavo.constellations.Home;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.view.LoadingView;
import com.belvatix.widget.slidemenu.SlidingMenu;
import com.eltavo.constellation.view.wheel.AbstractWheel;
import com.eltavo.constellation.view.wheel.AbstractWheelTextAdapter;
import com.eltavo.constellation.view.wheel.OnWheelChangedListener;
import com.eltavo.constellation.view.wheel.OnWheelClickedListener;
import com.eltavo.constellation.view.wheel.OnWheelScrollListener;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 配对界面
 */
@SuppressLint("HandlerLeak")
public class Fragment_peidui extends Fragment implements View.OnClickListener {

	// 判断是否正在匹配中
	boolean isPeiduiing = false;

	ImageView heart_iv;
	ImageView heart_word;
	/**
	 * Set in onAttach, which runs before onCreateView, so initViews and both wheel adapters can
	 * rely on it.
	 */
	Activity context;
	View boyHead_rl, girlHead_rl;
	SlidingUpPanelLayout mLayout;
	TextView boyXingzuoName_tv;
	TextView boyXingzuoDate_tv;
	TextView girlXingzuoName_tv;
	TextView girlXingzuoDate_tv;
	View wheel_layout, emptyView;
	LoadingView loadingView;
	View contentView;
	ImageView peidui_menu_btn0;

	// 转轮
	WheelAdapter boyAdapter;
	WheelAdapter girlAdapter;
	// 星座日期
	private String[] xingzuoDates;
	private String[] xingzuos;

	/**
	 * Start at 2 to match setCurrentItem(2) and the adapter's default selectedPostion. The index
	 * is sent to the server plus one, so the initial selection sends "3".
	 */
	private int boyXingzuoIndex = 2;
	private int girlXingzuoIndex = 2;
	PeiduiAdapter mAdapter;
	ListView mScrollView;
	/**
	 * One map and one list are kept across results. Each success clears mlist, overwrites the
	 * "peidui" key and adds the same map again, so the adapter receives a single entry.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	List<HashMap<String, String>> mlist = new ArrayList<HashMap<String, String>>();

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_peidui2, null);
		initViews();
		// Registers on the shared menu; the listener unregisters itself after its first close.
		Home.menu.addOnClosedListener(onClosedListener);
		return contentView;
	}

	private void initViews() {
		// Must come after contentView is inflated, because the wheels are looked up inside it.
		initWheels();
		boyHead_rl = contentView.findViewById(R.id.peidui_boyhead_rl);
		girlHead_rl = contentView.findViewById(R.id.peidui_girlhead_rl);
		boyXingzuoName_tv = (TextView) contentView.findViewById(R.id.peidui_boy_xingzuo);
		boyXingzuoDate_tv = (TextView) contentView.findViewById(R.id.peidui_boy_xingzuo_date);
		girlXingzuoName_tv = (TextView) contentView.findViewById(R.id.peidui_girl_xingzuo);
		girlXingzuoDate_tv = (TextView) contentView.findViewById(R.id.peidui_girl_xingzuo_date);
		heart_iv = (ImageView) contentView.findViewById(R.id.peidui_heart_iv);
		heart_word = (ImageView) contentView.findViewById(R.id.peidui_heart_word);
		wheel_layout = contentView.findViewById(R.id.peidui_wheel_rl);
		loadingView = (LoadingView) contentView.findViewById(R.id.peidui_result_loadingview);
		emptyView = contentView.findViewById(R.id.peidui_result_empty);

		contentView.findViewById(R.id.peidui_menu_btn).setOnClickListener(this);
		heart_iv.setOnClickListener(this);

		int screenWidth = LittleUtils.getScreenWidth(context);
		// The boy's head moves right by a seventh of the screen width and the girl's moves left,
		// both rising 54dp. For example, on a 1080px-wide screen, integer division gives the boy
		// +154 and the girl -154.
		toX_boy = screenWidth / 7;
		toX_girl = -screenWidth / 7;
		toY_boy = -LittleUtils.dip2px(context,54);
		toY_girl = -LittleUtils.dip2px(context,54);

		mLayout = (SlidingUpPanelLayout) contentView.findViewById(R.id.sliding_layout);
		// Stays disabled until a result arrives; getPeiduiResult enables it and the heart reset
		// disables it again.
		mLayout.setEnabled(false);
		mLayout.setEnableDragViewTouchEvents(true);
		peidui_menu_btn0 = (ImageView) contentView.findViewById(R.id.peidui_menu_btn0);
		ImageView peidui_top_bg = (ImageView) contentView.findViewById(R.id.peidui_top_bg);
		// Measured with unconstrained specs before layout, so this is the image's natural height
		// rather than its laid-out height.
		final int peidui_top_bgHeight = LittleUtils.getHeghtAndWidth(peidui_top_bg)[1];

		/** 获取可见区域高度 **/
		Rect rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		mScrollView = (ListView) contentView.findViewById(R.id.peidui_ScrollView);
		mAdapter = new PeiduiAdapter(context);
		mScrollView.setAdapter(mAdapter);
		// The panel height is the visible window height minus the top background. For example,
		// with a visible height of 1800 and a background of 600, the collapsed panel is 1200 high.
		int Height = rect.bottom - rect.top;
		final int panelHeight = Height - peidui_top_bgHeight;
		mLayout.setPanelHeight(panelHeight);
		// Mixes units: 3dp converted to pixels plus a fixed 100 pixels.
		final int offsetY = LittleUtils.dip2px(context, 3) + 100;
		Lg.e("panelHeight:" + panelHeight);
		mLayout.setScrollableView(mScrollView, 0);
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// 箭头和背景渐隐渐出
				float marginTop = peidui_top_bgHeight * slideOffset;
				// Fades the menu arrow only while the slide distance is below offsetY. For
				// example, with a background of 600 and density 3, offsetY is 109. At slideOffset
				// 0.1, marginTop is 60 and alpha is about 0.55, so the button shows at 0.45.
				// Beyond 109 no update happens, and the last alpha stays.
				if (marginTop <= offsetY) {
					float alpha = marginTop / (offsetY * 1.0f);
					peidui_menu_btn0.setAlpha(1 - alpha);
				}
			}

			@Override
			public void onPanelExpanded(View panel) {
				Lg.e("-----完全打开状态--->");
			}

			@Override
			public void onPanelCollapsed(View panel) {
				Lg.e("-----初始状态--->");
			}

			@Override
			public void onPanelAnchored(View panel) {

			}
		});

	}

	/**
	 * 获取取组件 宽，高 result[0]:宽度,result[1]:高度
	 * **/
	public int[] getHeghtAndWidth(View view) {
		// Returns {width, height} from an unconstrained measure pass, which reflects the view's
		// content size, not its final layout size.
		int[] o = new int[2];
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		o[0] = view.getMeasuredWidth();
		o[1] = view.getMeasuredHeight();
		return o;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.peidui_heart_iv:
			// While pairing, a tap returns to the wheel state: it hides the result and empty
			// views, dismisses the loader and clears the head animations. The heart's listener is
			// removed during the slide, so this branch only runs before or after the animation.
			if (isPeiduiing) {
				mLayout.setEnabled(false);
				heart_iv.setImageResource(R.drawable.pairing_action2_img);
				heart_word.setVisibility(View.VISIBLE);
				isPeiduiing = false;
				mScrollView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}
				wheel_layout.setVisibility(View.VISIBLE);
				resetAnimation();
			} else {
				// Set before the animation starts so that the response handler's isPeiduiing check
				// accepts the result.
				isPeiduiing = true;
				wheel_layout.setVisibility(View.GONE);
				startAnimation();
			}
			break;
		case R.id.peidui_menu_btn:
			Home.menu.showMenu();
			break;
		}

	}

	private void initWheels() {
		// The two arrays are parallel, so the same index names a sign and its date range. The
		// wheel's item count comes from xingzuos.
		xingzuos = getResources().getStringArray(R.array.xingzuos);
		xingzuoDates = getResources().getStringArray(R.array.xingzuo_dates);
		AbstractWheel boyWheel = (AbstractWheel) contentView.findViewById(R.id.peidui_boy_wheel);
		AbstractWheel girlWheel = (AbstractWheel) contentView.findViewById(R.id.peidui_girl_wheel);
		boyAdapter = new WheelAdapter(context);
		girlAdapter = new WheelAdapter(context);

		boyWheel.setViewAdapter(boyAdapter);
		girlWheel.setViewAdapter(girlAdapter);

		boyWheel.setCurrentItem(2);
		girlWheel.setCurrentItem(2);

		boyWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Updates the index on every step of the scroll; the labels and the highlight only
				// change when scrolling finishes.
				boyXingzuoIndex = newValue;
			}
		});
		girlWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				girlXingzuoIndex = newValue;
			}
		});

		OnWheelClickedListener clickListener = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				// A tapped item is scrolled to the centre with animation, which then fires the
				// changing and scrolling listeners.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		boyWheel.addClickingListener(clickListener);
		girlWheel.addClickingListener(clickListener);

		boyWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				// -1 matches no index, so every item is drawn small while the wheel moves.
				boyAdapter.selectedPostion = -1;
				boyAdapter.notifyDataChangedEvent();

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// Reads both parallel arrays at the index most recently reported by the changing
				// listener.
				boyXingzuoName_tv.setText(xingzuos[boyXingzuoIndex]);
				boyXingzuoDate_tv.setText(xingzuoDates[boyXingzuoIndex]);

				boyAdapter.selectedPostion = boyXingzuoIndex;
				boyAdapter.notifyDataChangedEvent();
			}
		});

		girlWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				girlAdapter.selectedPostion = -1;
				girlAdapter.notifyDataChangedEvent();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				girlXingzuoName_tv.setText(xingzuos[girlXingzuoIndex]);
				girlXingzuoDate_tv.setText(xingzuoDates[girlXingzuoIndex]);
				girlAdapter.selectedPostion = girlXingzuoIndex;
				girlAdapter.notifyDataChangedEvent();
			}
		});

	}

	// 转轮
	private class WheelAdapter extends AbstractWheelTextAdapter {
		/**
		 * Reads the selected and normal text sizes from integer resources. If either lookup
		 * throws, it falls back to 21 and 18.
		 */
		protected WheelAdapter(Context context) {
			super(context, R.layout.item_peidui, 0);
			setItemTextResource(R.id.item_peidui_xingzuo_tv);
			try {
				bigDimen = getResources().getInteger(R.integer.peudui_selected_ts);
				smallDimen = getResources().getInteger(R.integer.peudui_normal_ts);
			} catch (Exception e) {
				bigDimen = 21;
				smallDimen = 18;
			}
		}

		/**
		 * Drawn larger; 2 matches the wheel's initial item.
		 */
		int selectedPostion = 2;
		int bigDimen;
		int smallDimen;

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView xingzuo_tv = (TextView) view.findViewById(R.id.item_peidui_xingzuo_tv);
			xingzuo_tv.setText(xingzuos[index]);

			// The selected item gets the large size and 12dp vertical padding. Others get the
			// small size and 16dp padding, so each row keeps a similar height.
			if (index == selectedPostion) {
				xingzuo_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigDimen);
				xingzuo_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
			} else {
				xingzuo_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallDimen);
				xingzuo_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
			}

			return view;
		}

		@Override
		public int getItemsCount() {
			return xingzuos.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return xingzuos[index];
		}
	}

	private void getPeiduiResult() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Wheel indices are 0-based and the request sends them 1-based; index 0 becomes "1".
		params.put("boyn", new StringBuilder(String.valueOf(boyXingzuoIndex + 1))
				.toString());
		params.put("girln", new StringBuilder(String.valueOf(girlXingzuoIndex + 1))
				.toString());

		new RequestDataTask(context, "http://203.0.113.1/hrs/bgmatch.action", params, true) {

			@Override
			public void onPostReturn(String result) {
				// Dismisses the loader before the isPeiduiing check, so it closes even when the
				// result is ignored.
				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}
				// If the user reset before the response arrived, isPeiduiing is false and the
				// response is dropped.
				if (isPeiduiing) {
					if (result != null) {

						try {
							SAXReader reader = new SAXReader();
							// 不解析外部实体
							reader.setEntityResolver(new EntityResolver() {
								@Override
								public InputSource resolveEntity(String publicId, String systemId) {
									return new InputSource(new StringReader(""));
								}
							});
							Document doc = reader.read(new StringReader(result));
							Element root = doc.getRootElement();
							// A root without a "message" attribute defaults to "error" and is
							// treated as a failure.
							if (root.attributeValue("message", "error").equals("success")) {
								@SuppressWarnings("unchecked")
								List<Element> itemList = root.elements();

								if (itemList.size() > 0) {
									// Only the first child's "content" attribute is used, and each
									// "&br;" marker becomes a line break.
									String peiduiResult = itemList.get(0).attributeValue(
											"content", "").replace("&br;", "\n");
									mScrollView.setVisibility(View.VISIBLE);
									emptyView.setVisibility(View.GONE);
									mlist.clear();
									map.put("peidui", peiduiResult);
									mlist.add(map);
									mAdapter.clearDataList();
									mAdapter.addDataList(mlist);
									mAdapter.notifyDataSetChanged();
									mLayout.setEnabled(true);
									// Returning here skips the empty view. A null result, a
									// non-success message, a root with no children or a parse
									// exception all fall through and show the empty view.
									return;
								}
							}

						} catch (Exception e) {
							Lg.e(e.toString());
						}
					}
					mScrollView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}

			}
		};

	}

	/**
	 * Target offsets for the head slide, filled in by initViews.
	 */
	int toX_boy, toX_girl, toY_boy, toY_girl;
	Timer timer;
	private int[] boySwingIds = new int[] { R.id.peidui_boyhead_wing1,
			R.id.peidui_boyhead_wing2, R.id.peidui_boyhead_wing3 };
	private int[] girlSwingIds = new int[] { R.id.peidui_girlhead_wing1,
			R.id.peidui_girlhead_wing2, R.id.peidui_girlhead_wing3 };

	/**
	 * Runs on the thread that created the fragment. The timer thread only posts messages, and this
	 * handler hides the current pair of wings and shows the next pair.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			contentView.findViewById(boySwingIds[curShowIndex]).setVisibility(
					View.GONE);
			contentView.findViewById(girlSwingIds[curShowIndex]).setVisibility(
					View.GONE);
			showNextSwing();
		};
	};
	/**
	 * Checked by both heartbeat listeners; setting it true ends the pulse loop after the current
	 * step.
	 */
	boolean shouldStopHeartbeat = false;

	private void startAnimation() {
		// Slides from the current position to the absolute offsets. Fill-after keeps the heads at
		// the target until resetAnimation clears them.
		TranslateAnimation anim_boy = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toX_boy,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toY_boy);
		TranslateAnimation anim_girl = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toX_girl,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toY_girl);

		anim_boy.setDuration(2000L);
		anim_girl.setDuration(2000L);
		anim_boy.setFillAfter(true);
		anim_girl.setFillAfter(true);

		// Only the boy's animation has a listener; both animations share the 2000ms duration, so
		// its start and end drive the whole sequence.
		anim_boy.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				loadingView.show();

				// Fires every 150ms after a 150ms delay, about 13 wing changes over the two-second
				// slide.
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 150L, 150L);

				// Blocks taps during the slide so the heart cannot trigger a second request or a
				// reset mid-animation.
				heart_iv.setOnClickListener(null);
				shouldStopHeartbeat = false;
				// scale1 grows the heart to 1.1 around its centre, then starts scale2, which
				// shrinks it back over 800ms and restarts scale1. The two alternate until
				// shouldStopHeartbeat is set.
				final ScaleAnimation scale1 = new ScaleAnimation(1f, 1.1f, 1f,
						1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scale1.setFillAfter(true);
				scale1.setAnimationListener(new SimpleAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						if (!shouldStopHeartbeat) {
							ScaleAnimation scale2 = new ScaleAnimation(1.1f,
									1f, 1.1f, 1f,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
							scale2.setDuration(800);
							scale2
									.setAnimationListener(new SimpleAnimationListener() {
										@Override
										public void onAnimationEnd(Animation animation) {
											super.onAnimationEnd(animation);
											if (!shouldStopHeartbeat) {
												heart_iv.startAnimation(scale1);
											}
										}
									});
							heart_iv.startAnimation(scale2);

						}
					}
				});

				heart_iv.startAnimation(scale1);

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On end, the timer is cancelled and the heart's click is restored. The pulse is
				// stopped and cleared, the image is swapped, and only then is the request sent.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				heart_iv.setOnClickListener(Fragment_peidui.this);
				heart_word.setVisibility(View.GONE);
				shouldStopHeartbeat = true;
				heart_iv.clearAnimation();
				heart_iv.setImageResource(R.drawable.pairing_action2_btn);
				getPeiduiResult();
			}
		});

		boyHead_rl.startAnimation(anim_boy);
		girlHead_rl.startAnimation(anim_girl);

	}

	/**
	 * The wing pair shown before the current one; it decides the direction when the middle pair is
	 * showing.
	 */
	int preShowIndex;
	int curShowIndex = 0;

	private void showNextSwing() {
		int index;
		// Ping-pongs over the three pairs. From 0 or 2 it goes to 1. From 1 it continues away from
		// the previous pair. Starting at 0 with previous 0, the trace is 1, 2, 1, 0, 1.
		if (curShowIndex == 0 || curShowIndex == 2) {
			index = 1;
		}  else {
			index = preShowIndex == 0 ? 2 : 0;
		}

		contentView.findViewById(boySwingIds[index]).setVisibility(View.VISIBLE);
		contentView.findViewById(girlSwingIds[index]).setVisibility(View.VISIBLE);
		preShowIndex = curShowIndex;
		curShowIndex = index;

	}

	/**
	 * 重置动画
	 */
	private void resetAnimation() {
		// Clearing the fill-after animations returns the heads to their layout positions.
		boyHead_rl.clearAnimation();
		girlHead_rl.clearAnimation();
		curShowIndex = 0;
	}

	private SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {
		@Override
		public void onClosed() {
			// Makes the heart, heads, labels and wheels visible. It then unregisters itself, so it
			// runs on the first menu close only.
			contentView.findViewById(R.id.peidui_heart).setVisibility(View.VISIBLE);
			boyHead_rl.setVisibility(View.VISIBLE);
			boyXingzuoName_tv.setVisibility(View.VISIBLE);
			boyXingzuoDate_tv.setVisibility(View.VISIBLE);
			girlHead_rl.setVisibility(View.VISIBLE);
			girlXingzuoName_tv.setVisibility(View.VISIBLE);
			girlXingzuoDate_tv.setVisibility(View.VISIBLE);
			wheel_layout.setVisibility(View.VISIBLE);
			Home.menu.removeOnClosedListener(this);
		}
	};

	public void onDestroy() {
		// Null when the view was never created; only a showing loader is dismissed.
		if (loadingView != null) {
			if (loadingView.isShowing()) {
				loadingView.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * Empty implementations let the listeners above override just the callbacks they need.
	 */
	private class SimpleAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

}
