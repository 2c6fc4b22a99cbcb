/*
 * Lets the user look up a dream by keyword. It shows a floating cloud of hot words fetched from
 * the server, and a timer refills that cloud every 10 seconds. A search pages dream entries into a
 * pull-to-load list, and tapping an entry opens a detail slide layer. Views are wired, and hot
 * words fetched, only when the sliding menu closes. Any search (button, keyboard action or hot
 * word tap) stops the timer, hides the cloud and loads page 1; an empty or unparsable result opens
 * the keyword as a web search in the stock browser. onPause stops the cloud timer and onResume
 * rebuilds it.
 */
package com.eltavo.constellations.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchsdk.ButtonSize;
import com.baidu.searchsdk.SearchSdkHelper;
import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.adapter.JiemengAdapter;
import com.eltavo.constellations.ui.secondary.Details_Jiemeng;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.FragmentWithSlideLayer;
import com.eltavo.constellations.view.KeywordsFlow;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;
import com.belvatix.widget.slidemenu.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * As Handler.Callback it receives the timer's messages through handler, so the cloud is refilled
 * on the thread that created handler rather than on the timer thread.
 */
public class Fragment_jiemeng extends FragmentWithSlideLayer implements
View.OnClickListener ,Handler.Callback{
	View contentView;
	PullListView pullListView;
	JiemengAdapter adapter;
	private Handler handler;
	private KeywordsFlow keywordsFlow;
	/**
	 * Size of hotwords once they are shown; it stays 0 until then, and onResume uses that to
	 * choose between rebuilding the cloud and refetching.
	 */
	int hotwordNum ;
	/**
	 * Circular cursor into hotwords, wrapping at hotwordNum; feedKeywordsFlow increments before
	 * reading, so the first batch starts at element 1.
	 */
	int hotwordIndex;
	View emptyView;
	ImageView changeKeywords_btn;
	ImageView line;
	private EditText search_et;
	SearchSdkHelper searchSdkHelper;
	LoadingView loadingView;
	/**
	 * Total page count as reported by the server; onLoadMore compares index against it.
	 */
	int pagesize;
	int index;
	List<Map<String, String>> resultDataList;
	private Timer timer;


	/**
	 * Set whenever the timer is stopped so that a tick already queued on handler does not refill
	 * the cloud afterwards.
	 */
	boolean canceled = false;
	/**
	 * Runs on the Timer thread, so it touches no views and only posts a message with arg1 1 for
	 * handleMessage.
	 */
	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.arg1 =1 ;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Blocks onLoadMore from starting a second request while one is in flight; set in getData and
	 * cleared in its callback.
	 */
	boolean isLoadData = false;
	String keyword = "";
	private View keywords_ll;
	private List<Map<String, String>> hotwords;
	/**
	 * Cleared by a search so that a late hot word response does not show the cloud over search
	 * results.
	 */
	boolean hotWordshouldShow =true;
	/**
	 * Tells onResume whether to rebuild the cloud; a search clears it, while onPause and the
	 * browser fallback set it.
	 */
	boolean shouldVisiableAgain = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		handler = new Handler(this);
		searchSdkHelper = new SearchSdkHelper(context);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Pan mode moves the window instead of resizing the layout when the keyboard opens.
		context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		contentView = inflater.inflate(R.layout.fragment_jiemeng, null);
		// The listener removes itself after its first call, so initViews and getHotWord run once
		// per registration; they must run before any search or timer tick uses these fields.
		Home.menu.addOnClosedListener(onClosedListener);
		return contentView;
	}
	private SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {

		@Override
		public void onClosed() {
			initViews();
			getHotWord(); //get 热词
			Home.menu.removeOnClosedListener(this);
		}
	};

	private void initViews() {
	
		// Touching the background hides the keyboard; returning false lets the touch continue to
		// other handlers.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LittleUtils.hideSoftInput(context, contentView);
				return false;
			}
		});
		contentView.findViewById(R.id.jiemeng_menu_btn).setOnClickListener(
				this);
		contentView.findViewById(R.id.jiemeng_search_btn).setOnClickListener(
				this);
		search_et = (EditText) contentView.findViewById(R.id.jiemeng_search_et);
		search_et
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search key starts a query; unlike the search button, an empty box is
				// ignored here without a tip.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					keyword = search_et.getText().toString();
					if (keyword.equals("")) {

					} else {
						keywords_ll.setVisibility(View.GONE);
						hotWordshouldShow =false;
						// A non-null timer means the cloud is animating: stop it, mark it canceled
						// and hide the change button; clearing shouldVisiableAgain keeps the cloud
						// hidden after a resume.
						if (timer != null){
							timer.cancel();
							task.cancel();
							canceled =true;
							keywordsFlow.rubKeywords();
							keywordsFlow.rubAllViews();
							keywordsFlow.disapper();
							changeKeywords_btn.setVisibility(View.GONE);
							timer =null;
							shouldVisiableAgain =false;
						}					
						getData(1, true);
					}
				}
				return false;
			}
		});

		loadingView = (LoadingView) contentView
				.findViewById(R.id.jiemeng_loadingview);
		emptyView = contentView.findViewById(R.id.jiemeng_empty);

		// The search SDK supplies the logo button shown inside the empty view.
		searchSdkHelper.getLogoButton(
				(ImageButton) contentView.findViewById(R.id.jiemeng_empty_iv),
				ButtonSize.SIZE_96);
		slideLayer = (SlideLayer) contentView
				.findViewById(R.id.jiemeng_slideLayer);
		line = (ImageView) contentView.findViewById(R.id.jiemeng_line);

		keywords_ll = (View) contentView.findViewById(R.id.jiemeng_keyword_ll);
		keywordsFlow =(KeywordsFlow) contentView.findViewById(R.id.JieMengTextflow);
		changeKeywords_btn =(ImageView) contentView.findViewById(R.id.jiemeng_changeKeywords_iv);
		changeKeywords_btn.setOnClickListener(this);

		pullListView = (PullListView) contentView
				.findViewById(R.id.jiemeng_listview);

		// Both gestures start off; getData enables load-more only after a full page of 10 rows
		// arrives.
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		pullListView.setMyTouchListener(new PullListView.MyTouchListener() {

			@Override
			public void onTouch() {
				LittleUtils.hideSoftInput(context, contentView);
			}
		});
		pullListView.setOnListViewListener(new OnListViewListener() {

			@Override
			public void onRefresh() {

			}
			@Override
			public void onLoadMore() {
				if (!isLoadData) {
					// index holds the next page to fetch. For example, with pagesize 3 and index
					// 4, 4 > 3 stops paging; with index 3, page 3 is requested.
					if (index > pagesize) {
						pullListView.stopLoadMore();
						pullListView.setPullLoadEnable(false);
						TipUtil.ShowText(context, "已是最后一页数据了...");
					} else {
						isLoadData = true;
						getData(index, false);
					}
				}
			}
		});
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pullListView.getWindowToken(), 0);
				// position 0 is the list header
				if (position != 0) {
					// position - 1 maps the list row to the adapter row; for example, tapped row 3
					// opens data item 2.
					Details_Jiemeng detail = new Details_Jiemeng(slideLayer,
							(Map<String, String>) adapter.getDataList().get(
									position - 1));
					openSlideLayer(detail);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiemeng_menu_btn:
			InputMethodManager imm = (InputMethodManager) context
			.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
			Home.menu.showMenu();
			break;
		case R.id.jiemeng_search_btn:
			LittleUtils.hideSoftInput(context, contentView);
			keyword = search_et.getText().toString();
			if (keyword.equals("")) {
				TipUtil.ShowText(context, "请输入您梦见的事物...");
			} else {
				keywords_ll.setVisibility(View.GONE);
				hotWordshouldShow =false;
				if (timer != null){
					timer.cancel();
					task.cancel();
					canceled =true;
					keywordsFlow.rubKeywords();
					keywordsFlow.rubAllViews();
					keywordsFlow.disapper();
					changeKeywords_btn.setVisibility(View.GONE);
					timer =null;
					shouldVisiableAgain =false;
				}
				getData(1, true);
			}
			break;
		// Refills the cloud with the next 10 words from the cursor without touching the timer, so
		// the timer keeps its schedule.
		case R.id.jiemeng_changeKeywords_iv:
			keywordsFlow.rubKeywords();
			feedKeywordsFlow(keywordsFlow, hotwords);
			keywordsFlow.go2Show(2);
			break;
		default:
			break;
		}
	}


	/**
	 * Requests 10 rows of the given page for the current keyword. For a new keyword it first shows
	 * the spinner and hides both the list and the empty view.
	 */
	private void getData(final int page, final boolean isNewKeyword) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("page", page + "");
		params.put("rows", "10");
		if (isNewKeyword) {
			loadingView.show();
			emptyView.setVisibility(View.GONE);
			pullListView.setVisibility(View.GONE);
		}
		isLoadData = true;
		new RequestDataTask(context, "http://star.app.example/v1/forecastServer/getDreamList", params, false) {
			
			@Override
			public void onPostReturn(String result) {
				// Reset whatever the outcome, so that load-more can fire again after a failure.
				isLoadData = false;
				pullListView.stopLoadMore();
				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}
				if (result != null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result,
								Map.class);
						String msg = (String) map.get("msg");
						if (msg.equals("success")) {
							// index from the response is only used if rows are empty; on success
							// it is replaced by page + 1 below.
							pagesize = (Integer) map.get("pagesize");
							index = (Integer) map.get("index");
							resultDataList = (List<Map<String, String>>) map
									.get("rows");
							if (resultDataList != null
									&& resultDataList.size() > 0) {
								// Page 1 replaces the list contents and later pages append; the
								// adapter is created on the first successful load.
								if (page == 1) {
									if (adapter == null) {
										adapter = new JiemengAdapter(context);
										pullListView.setAdapter(adapter);
									}
									adapter.clearDataList();
								}
								adapter.addDataList(resultDataList);
								adapter.notifyDataSetChanged();
								pullListView.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								line.setVisibility(View.VISIBLE);
								// For example, after page 2 loads, index becomes 3, which
								// onLoadMore requests next.
								index = page;
								index++;
								// A short page is taken as the last one: 7 rows on page 3 disables
								// load-more, while exactly 10 keeps it on.
								if (resultDataList.size() < 10) {
									pullListView.setPullLoadEnable(false);
								} else {
									pullListView.setPullLoadEnable(true);
								}
								// Skips the browser fallback; it is reached for null, non-success,
								// empty or unparsable responses.
								return;
							}
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
				// no usable result: fall back to a web search in the system browser
				try {
					String kw = URLEncoder.encode(keyword, "utf-8");
					Uri uri = Uri
							.parse("http://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word="
									+ kw);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// Names the stock browser activity explicitly; if it is absent, startActivity
					// throws and the last catch shows a tip.
					it.setComponent(new ComponentName("com.android.browser",
							"com.android.browser.BrowserActivity"));
					startActivity(it);
					// Lets onResume restore the hot word cloud when the user comes back from the
					// browser.
					shouldVisiableAgain =true;
				} catch (UnsupportedEncodingException e) {
					// Reached only if UTF-8 encoding fails: a new search shows the empty view, and
					// a later page shows a tip.
					if (isNewKeyword) {
						pullListView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						line.setVisibility(View.GONE);
					} else {
						TipUtil.ShowText(context, "未加载到数据...");
					}
				} catch (Exception e){
					TipUtil.ShowText(context, "暂无应用可执行此操作");
					Lg.e(e.toString());
				}
				
			}
		};
	}

	/**
	 * Feeds exactly 10 titles, advancing hotwordIndex circularly; with hotwordNum 12 and
	 * hotwordIndex 8 it uses items 9, 10, 11, 0 through 6. The list needs hotwordNum entries, and
	 * hotwordNum must be above 0.
	 */
	private void feedKeywordsFlow(KeywordsFlow keywordsFlow,List<Map<String, String>> list) {
		String tmp;
		for(int i=0;i<10;i++)
		{
			hotwordIndex++;
			if(hotwordIndex==hotwordNum){
				hotwordIndex = 0;
			}
			tmp = list.get(hotwordIndex).get("title");
			keywordsFlow.feedKeyword(tmp);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only timer ticks carry arg1 1; canceled drops ticks that were queued before the timer
		// was stopped.
		if(msg.arg1 == 1){
			if(!canceled){
				keywordsFlow.rubKeywords();
				feedKeywordsFlow(keywordsFlow, hotwords);
				keywordsFlow.go2Show(2);
			}
		}
		return false;
	}


	/**
	 * Fetches up to 100 hot words as a single page, using keyword "-1". On success it fills the
	 * cloud, installs the word click handler and starts the timer, unless a search has already
	 * happened.
	 */
	private void getHotWord() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", "-1");
		params.put("page", "1");
		params.put("rows", "100");
		new RequestDataTask(context, "http://star.app.example/v1/forecastServer/getDreamList", params, true) {

			@Override
			public void onPostReturn(String result) {
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();
					Map<String, Object> map;
					try {
						map = mapper.readValue(result, Map.class);
						String msg = (String) map.get("msg");
						if (msg.equals("success")) {
							hotwords = (List<Map<String, String>>) map.get("rows");
							if (hotwords != null
									&& hotwords.size() > 0) {
								if(hotWordshouldShow){
									hotwordNum = hotwords.size();
									keywordsFlow.setDuration(5000l);
									feedKeywordsFlow(keywordsFlow,hotwords);
									keywordsFlow.setOnItemClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											LittleUtils.hideSoftInput(context, contentView);
											// Tapping a word searches for it, shows it in the box
											// with the dream prefix, and stops the cloud the same
											// way the search button does.
											keyword = (String)((TextView)v).getText();
											keywords_ll.setVisibility(View.GONE);
											if (timer != null){
												keywordsFlow.rubKeywords();
												keywordsFlow.rubAllViews();
												keywordsFlow.disapper();
												timer.cancel();
												task.cancel();
												canceled =true;
												timer = null;
												changeKeywords_btn.setVisibility(View.GONE);
												shouldVisiableAgain = false;
											}									
											search_et.setText("梦见"+keyword);
											getData(1, true);
										}
									});
									keywordsFlow.go2Show(2);
									// A daemon timer: the first refill comes after 10 s and then
									// every 10 s.
									timer = new Timer(true);
									timer.schedule(task, 10000, 10000);
									keywords_ll.setVisibility(View.VISIBLE);
									changeKeywords_btn.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}

				}
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the animation while the fragment is hidden, and marks the cloud to be rebuilt on
		// resume.
		if (timer != null){
			timer.cancel();
			task.cancel();
			canceled =true;
			keywordsFlow.rubKeywords();
			keywordsFlow.rubAllViews();
			keywordsFlow.disapper();
			shouldVisiableAgain =true;
			timer =null;
		}	
		if (loadingView != null) {
			if (loadingView.isShowing()) {
				loadingView.dismiss();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume(); 
		// canceled is reset so that ticks from the new timer are handled.
		if(shouldVisiableAgain){
			canceled = false;
			if(hotwordNum >0){
				keywordsFlow.rubKeywords();
				feedKeywordsFlow(keywordsFlow, hotwords);
				keywordsFlow.go2Show(2);
				timer = new Timer(true);
				// A fresh TimerTask is needed because a cancelled TimerTask cannot be scheduled
				// again; here the first tick comes after 1 s.
				task = new TimerTask() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.arg1 =1 ;
						handler.sendMessage(msg);
					}
				};
				timer.schedule(task, 1000, 10000);
				changeKeywords_btn.setVisibility(View.VISIBLE);
				keywords_ll.setVisibility(View.VISIBLE);
			}else{
				// No hot words have been shown yet, so they are fetched again.
				getHotWord();
			}
		}
		
	}
}
