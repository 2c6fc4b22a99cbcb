/*
 * Shows one content item's detail page in two ways: a page loaded straight from a "url" extra, or
 * an HTML body fetched by idtype and cid and shown in a WebView, with recommended items, comments,
 * share buttons and a comment input below it. onCreate wires the views, sharing and the comment
 * input, configures the WebView and then calls loadWebData, which picks the path from the
 * launching Intent. A successful fetch goes to parseData, which fills the title, counts, share
 * parameters and the list. Links tapped inside the page open further instances of this activity,
 * each registered with DetailsManager. On destroy, recycle nulls webView, and each network
 * callback checks for that before acting.
 */
package com.eltavo.constellation.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvatix.utils.activity.ActivityPageManager;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.http.PostMapRequest;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.belvatix.widget.MyProgress;
import com.eltavo.constellation.OnCommentListener;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.DetailsAdapter;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.ShareHelper;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.widget.CusListView;
import com.eltavo.constellation.widget.FaceView;
import com.eltavo.constellation.widget.face.FaceEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends Activity implements View.OnClickListener, ShareHelper.OnShareListener, OnCommentListener {

	public LoginDialog loginDialog;

	private WebView webView;

	MyProgress myProgress;
	TextView data_empty_message;

	LinearLayout shareLayout2;
	ImageView commentSend;

	/** 点击浏览 **/
	String click1, click2, click3;
	/** 点赞数量 **/
	String upCount;
	String mShareUrl;
	ArrayList<String> listSrc = new ArrayList<String>();
	ArrayList<HashMap<String, Object>> mImagesList;
	String title;
	String content;
	String description;
	String create_time;

	/**
	 * authorId keeps "0" unless changed elsewhere; performComment sends it as the reply uid for a
	 * top-level comment.
	 */
	String authorId = "0", idtype, cid;

	String commentCount;
	StringBuffer commentBuffer;

	//分享实体
	ShareHelper mShareHelper;
	HashMap<String, String> shareParams;

	LoadingDialog loadingDialog;

	DetailsAdapter mAdapter;

	ArrayList<HashMap<String, Object>> contentList;
	ArrayList<HashMap<String, Object>> mCommentsList;
	ArrayList<HashMap<String, Object>> mRecommendsList;

	ScrollView mScrollView;
	EditText editText;
	View EditLayout;
	TextView commentCount_tv, time_tv, title_tv, webview_empty;
	View view_empty, placeHodler;
	FaceEditText faceEditTextLayout;
	FaceView mFaceView;

	/**
	 * One request code is shared by all three ways of opening the comment screen (face view, count
	 * label, list footer), so onActivityResult handles their results the same way.
	 */
	final int requestCodeForCommentCount = 202;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_inscrollview);
		// Each instance is pushed onto DetailsManager's stack, so the back handlers can choose a
		// branch from the stack size.
		DetailsManager.getActivityManager().addActivity(this);

		mShareHelper = ShareHelper.getInstance(this);
		mShareHelper.setOnShareListener(this);
		commentCount = null;

		initView();
		initShareView();
		// setupCommentViewConfig must run before loadWebData, because the state methods that load
		// results trigger (onHideWebview, onSuccessState) use EditLayout, which is only assigned
		// there.
		setupCommentViewConfig();
		setupWebView();
		loadWebData();
	}

	void initView() {

		webView = (WebView) findViewById(R.id.webview);
		shareLayout2 = (LinearLayout) findViewById(R.id.webivew_share2);
		commentCount_tv = (TextView) findViewById(R.id.webview_title_comment);
		listView = (CusListView) findViewById(R.id.webview_list);

		title_tv = (TextView) findViewById(R.id.details_title);
		time_tv = (TextView) findViewById(R.id.details_time);

		myProgress = (MyProgress) findViewById(R.id.webview_progressbar);
		mScrollView = ((ScrollView) findViewById(R.id.webview_src));
		view_empty = findViewById(R.id.webview_empty);
		webview_empty = (TextView) findViewById(R.id.webview_error);
		data_empty_message = (TextView) findViewById(R.id.data_empty_message);
		placeHodler = findViewById(R.id.webview_placehodler);

		findViewById(R.id.common_comment_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch depends on the stack size: finishActivity(0) for a stack of one or
				// fewer entries, finishActivity(1) when several detail pages are stacked.
				if (DetailsManager.activityStack != null) {
					if (DetailsManager.activityStack.size() <= 1) {
						Lg.d("===  onBackPressed 退出详情页 ====");
						DetailsManager.getActivityManager().finishActivity(0);
					} else {
						Lg.d("=====   onBackPressed 退出推荐详情页  返回到第一个详情页面  ====");
						DetailsManager.getActivityManager().finishActivity(1);
					}
				}
			}
		});

		view_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error view retries the whole load, which re-reads the Intent and
				// fetches again.
				view_empty.setVisibility(View.GONE);
				myProgress.setVisibility(View.VISIBLE);
				loadWebData();
			}
		});

		mFaceView = (FaceView) findViewById(R.id.webview_face);
		mFaceView.setOnClickFaceListener(new FaceView.OnClickFaceListener() {
			@Override
			public void onClickComment() {
				UIHepler.goCommentFragment(DetailsActivity.this, idtype, cid, "0", requestCodeForCommentCount, true);
			}
		});

		//评论数量
		commentCount_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHepler.goCommentFragment(DetailsActivity.this, idtype, cid, "0", requestCodeForCommentCount, true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The comment screen returns the current total as a String extra "commentCount", which
		// replaces the local count before the label is refreshed.
		if (resultCode == RESULT_OK && requestCode == requestCodeForCommentCount) {
			if (data != null && data.getExtras() != null) {
				commentCount = (String) data.getExtras().get("commentCount");
				updateCommentCount();
			}
		}
	}

	void updateCommentCount() {
		// Parses the count with toInt, so null, "null" (from String.valueOf on a missing key) or
		// non-numeric text all count as 0 and hide the label. For example, "12" shows "12人评论" and
		// sets the face view's number to 12.
		try {
			//评论总数
			if (toInt(commentCount) <= 0) {
				commentCount_tv.setVisibility(View.GONE);
			} else if (commentCount != null && !"0".equals(commentCount)) {
				commentCount_tv.setText(new StringBuilder(commentCount).append("人评论").toString());
				mFaceView.setCommentNum(toInt(commentCount));
				commentCount_tv.setVisibility(View.VISIBLE);
			} else {
				commentCount_tv.setVisibility(View.GONE);
				mFaceView.setCommentNum(0);
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
	}

	/**
	 * Returns 0 for null or unparseable input and logs the parse exception instead of throwing;
	 * "7" gives 7, "abc" gives 0.
	 */
	int toInt(String str) {
		int num = 0;
		if (str != null) {
			try {
				num = Integer.valueOf(str);
			} catch (Exception e) {
				Lg.e(e.toString());
			}
		}
		return num;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		// 激活JS
		WebSettings webSettings = webView.getSettings();

		// JavaScript must be on for the image click script injected by setHtmlJs and for calls
		// into the ScriptInterface registered in loadWebView.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// 设置内容缓存策略
		webSettings.setAppCacheEnabled(true);
		// 缓存大小
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		// 缓存路径
		webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
		// The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes under the app's cache
		// directory, and LOAD_DEFAULT lets the WebView use its normal cache rules.
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

	}

	void initShareView() {
		// The two rows of share icons (ids with and without the "2" suffix) use the same handler,
		// and onClick sends both rows to the same four share targets.
		findViewById(R.id.sinaImg).setOnClickListener(this);
		findViewById(R.id.qqImg).setOnClickListener(this);
		findViewById(R.id.wechatImg).setOnClickListener(this);
		findViewById(R.id.friendImg).setOnClickListener(this);
		findViewById(R.id.sinaImg2).setOnClickListener(this);
		findViewById(R.id.qqImg2).setOnClickListener(this);
		findViewById(R.id.wechatImg2).setOnClickListener(this);
		findViewById(R.id.friendImg2).setOnClickListener(this);
	}

	/** 无web网页数据，只显示评论数据 **/
	private void onHideWebview() {
		// Each state method is skipped once recycle has nulled webView, so results that arrive
		// after destroy do not touch released views.
		if (webView != null) {
			Lg.d("====   onHideWebView ======");
			webView.setVisibility(View.GONE);
			webview_empty.setVisibility(View.VISIBLE);
			EditLayout.setVisibility(View.GONE);
		}
	}

	private void onShowWebView() {
		if (webView != null) {
			Lg.d("====   onShowWebView ======");
			webView.setVisibility(View.VISIBLE);
			webview_empty.setVisibility(View.GONE);
		}
	}

	/** 加载失败 数据 **/
	private void onErrorState() {
		if (webView != null) {
			Lg.d("=====  onErrorState   =====");
			// INVISIBLE rather than GONE keeps the WebView's layout space while the retry view is
			// shown.
			webView.setVisibility(View.INVISIBLE);
			myProgress.setVisibility(View.GONE);
			view_empty.setVisibility(View.VISIBLE);
			data_empty_message.setText(R.string.load_error);
		}
	}

	/** 加载成功，则滚动布局 **/
	private void onSuccessState() {
		if (webView != null) {
			Lg.d("=====  onSuccessState   =====");
			myProgress.setVisibility(View.GONE);
			view_empty.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
			EditLayout.setVisibility(View.VISIBLE);
		}
	}

	void loadWebData() {
		webView.setWebChromeClient(new WebChromeClient());
		// The client is installed before any load so that page finish and error callbacks fire for
		// both the URL path and the HTML path.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any link navigation inside the page is cancelled here by returning true and
				// opened in a new DetailsActivity carrying the link as its "url" extra, which then
				// takes the direct-load branch below.
				Intent it = new Intent(DetailsActivity.this, DetailsActivity.class);
				it.putExtra("url", url);
				startActivity(it);
				return true;
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				Lg.d("=====  加载失败  ====  errorCode:" + errorCode + "  description:" + description);
				onHideWebview();
			}

			@Override
			/** 页面加载结束 **/
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Lg.d("=====  页面加载结束   =====");
				// The image script is re-injected after every finished page, because each load
				// builds a new document without the earlier click handlers.
				setHtmlJs();
				onShowWebView();
				shareLayout2.setVisibility(View.VISIBLE);
			}

		});
		Intent it = getIntent();
		// An empty or missing "url" extra means the content is fetched by its type and id;
		// otherwise the page is loaded directly and no comments or share data are fetched.
		if (TextUtils.isEmpty(it.getStringExtra("url"))) {

			idtype = it.getStringExtra("idtype");
			cid = it.getStringExtra("cid");

			loadData(cid, idtype);

		} else {

			webView.loadUrl(it.getStringExtra("url"));

		}
	}

	/**
	 * 切换id，重新加载数据
	 * @param cid
	 * @param idtype
	 */
	void loadData(String cid, String idtype) {

		// The endpoint is built by path segments; for example, idtype "2" and cid "15" give
		// PATH.Url_getContent + "/2/15". The request sends null as its parameter map.
		String url = PATH.Url_getContent + "/" + idtype + "/" + cid;
		new PostMapRequest(this, url, null) {

			@Override
			public void onPostReturn(Map<String, Object> result, boolean isSuccess) {
				if (webView != null) {
					if (result == null) {
						// A failed request shows the error state only while comunities is still
						// null, so a failed reload after a successful one leaves the shown content
						// in place.
						if (comunities == null) {
							onErrorState();
						}
					} else {
						parseData(result);
					}
				}
			}

		};
	}

	/** 解析数据 **/
	void parseData(Map<String, Object> result) {

		// Concatenating with "" turns a missing message into the string "null" instead of a null
		// reference before isSuccess checks it.
		String msg = "" + result.get(ConstantsUtils.MsgKey);
		if (ConstantsUtils.isSuccess(msg)) {

			onSuccessState();

			mCommentsList = (ArrayList<HashMap<String, Object>>) result.get("comments");
			mRecommendsList = (ArrayList<HashMap<String, Object>>) result.get("recommends");
			mShareUrl = String.valueOf(result.get("shareUrl"));
			comunities = (List<Map<String, Object>>) result.get("comunities");

			if (comunities != null && comunities.size() > 0) {

				// A null first entry returns early, before the share parameters, face view
				// arguments and comment count are set.
				if (comunities.get(0) == null)
					return;

				onShowWebView();

				title = String.valueOf(comunities.get(0).get("name"));
				create_time = String.valueOf(comunities.get(0).get("create_time"));
				description = String.valueOf(comunities.get(0).get("description"));

				// The description may hold JSON with a "content" field; if it does not parse, the
				// raw string is kept as the description.
				try {
					description = new JSONObject(description).getString("content");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				title_tv.setText(title);
				time_tv.setText(DateUtils.transformDateFormat(create_time));

				mImagesList = (ArrayList<HashMap<String, Object>>) comunities.get(0).get("image");
				content = String.valueOf(comunities.get(0).get("body"));
				commentCount = String.valueOf(comunities.get(0).get("comments_count"));
				upCount = String.valueOf(comunities.get(0).get("upCount"));
				click1 = String.valueOf(comunities.get(0).get("click1"));
				click2 = String.valueOf(comunities.get(0).get("click2"));
				click3 = String.valueOf(comunities.get(0).get("click3"));

				// Only a non-blank body is rendered, together with the recommendation and comment
				// list; otherwise only the text placeholder is shown.
				if (!StringUtils.isBlank(content)) {
					loadWebView();
				} else {
					onHideWebview();
				}

			} else {// 没有web网页信息
				onHideWebview();
			}

			// Share parameters are rebuilt on each successful parse; the image comes from the
			// first image's "src" only when the item has images.
			shareParams = new HashMap<String, String>();
			shareParams.put("titleUrl", mShareUrl);
			if (mImagesList != null && mImagesList.size() > 0)
				shareParams.put("imgUrl", String.valueOf(mImagesList.get(0).get("src")));
			shareParams.put("titleText", "[九点星座]" + title);
			shareParams.put("content", description);

			String[] clicks = { upCount, click1, click2, click3, commentCount // 评论数
			};
			// The counts go to the face view in a fixed order: upCount, click1, click2, click3,
			// then the comment count.
			mFaceView.setArguments(idtype, cid, clicks);
			// 评论总数
			updateCommentCount();

		} else {

			HttpMsg.showMsg(DetailsActivity.this, msg);
			onErrorState();

		}
	}

	// 初始化webview 的JS
	public void setHtmlJs() {
		// Numbers every img tag by its position in the document and makes a click call openImage
		// with that number on the object registered as "Details".
		webView.loadUrl("javascript:(function(){var imgs = document.getElementsByTagName(\"img\"); for(var i=0;i<imgs.length;i++)  {     imgs[i].index = i;             imgs[i].onclick=function()      {          window.Details.openImage(this.index);      }  }})()");
	}

	// WebView加载web资源
	void loadWebView() {

		// The interface is registered under "Details", the name the injected script calls, and
		// before the HTML is loaded.
		webView.addJavascriptInterface(new ScriptInterface(), "Details");
		webView.post(new Runnable() {
			@Override
			public void run() {
				// A null base URL is used, and the load is posted to the view's message queue
				// instead of being run directly.
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			}
		});

		loadListView();

	}

	// 加载评论listView & 推荐列表
	void loadListView() {
		// Rows are rebuilt from scratch on each call. With 2 recommends and 3 comments the list is
		// [recommends map], [hint marker], c1, c2, c3: five rows, and the recommendations share
		// one row.
		if (contentList == null) {
			contentList = new ArrayList<HashMap<String, Object>>();
		}
		contentList.clear();

		// 推荐
		if (mRecommendsList != null && mRecommendsList.size() > 0) {

			HashMap<String, Object> recommendsMap = new HashMap<String, Object>();
			recommendsMap.put("recommends", mRecommendsList);
			contentList.add(recommendsMap);
		}
		// 热门评论
		if (mCommentsList != null && mCommentsList.size() > 0) {

			// The map with only a "hint" key is a marker row placed just before the comments.
			HashMap<String, Object> hintMap = new HashMap<String, Object>();
			hintMap.put("hint", null);
			contentList.add(hintMap);
			contentList.addAll(mCommentsList);

			// The footer count check stops repeated loads from stacking more than one "all
			// comments" footer.
			if (listView.getFooterViewsCount() <= 0) {
				View footer = LayoutInflater.from(this).inflate(R.layout.details_comment_footer, null);
				footer.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						UIHepler.goCommentFragment(DetailsActivity.this, idtype, cid, "0", requestCodeForCommentCount, true);
					}
				});
				listView.addFooterView(footer);
			}
		}

		// The adapter is created and attached once; later calls only replace its data.
		if (mAdapter == null) {
			mAdapter = new DetailsAdapter(this, this);
			listView.setAdapter(mAdapter);
		}

		mAdapter.clearDataList();
		mAdapter.addDataList(contentList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The loading dialog is dismissed here and in onPause so that it is not left showing on a
		// window that is going away.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		recycle();
		ActivityPageManager.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (DetailsManager.activityStack != null) {
			if (DetailsManager.activityStack.size() <= 1) {
				Lg.d("===  onBackPressed 退出详情页 ====");
				DetailsManager.getActivityManager().finishActivity(0);
			} else {
				Lg.d("=====   onBackPressed 退出推荐详情页  返回到第一个详情页面  ====");
				DetailsManager.getActivityManager().finishActivity(1);
			}
		}
	}

	void recycle() {
		// After this, webView, the list and the progress view are null, which is what the webView
		// null checks in the callbacks rely on.
		ActivityPageManager.unbindReferences(getWindow().getDecorView());
		listView = null;
		webView = null;

		myProgress = null;
		mScrollView = null;

		view_empty = null;
		data_empty_message = null;
		commentCount = null;

		if (mCommentsList != null) {
			mCommentsList.clear();
			mCommentsList = null;
		}
		if (mRecommendsList != null) {
			mRecommendsList.clear();
			mRecommendsList = null;
		}

		mShareUrl = null;
		content = null;

		if (mAdapter != null) {
			mAdapter.recycleData();
			mAdapter = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** 分享 **/
	@Override
	public void onClick(View v) {
		// Each case passes the same shareParams, idtype and cid and differs only in the share
		// target.
		switch (v.getId()) {
			case R.id.sinaImg:
				mShareHelper.onShare(ShareHelper.Platfrom.NAME_SinaWeibo, shareParams, idtype, cid);
				break;
			case R.id.qqImg:
				mShareHelper.onShare(ShareHelper.Platfrom.NAME_QZone, shareParams, idtype, cid);
				break;
			case R.id.wechatImg:
				mShareHelper.onShare(ShareHelper.Platfrom.NAME_Wechat, shareParams, idtype, cid);
				break;
			case R.id.friendImg:
				mShareHelper.onShare(ShareHelper.Platfrom.NAME_WechatMoments, shareParams, idtype, cid);
				break;

			case R.id.sinaImg2:
				mShareHelper.onShare(ShareHelper.Platfrom.NAME_SinaWeibo, shareParams, idtype, cid);
				break;
			case R.id.qqImg2:
				mShareHelper.onShare(ShareHelper.Platfrom.NAME_QZone, shareParams, idtype, cid);
				break;
			case R.id.wechatImg2:
				mShareHelper.onShare(ShareHelper.Platfrom.NAME_Wechat, shareParams, idtype, cid);
				break;
			case R.id.friendImg2:
				mShareHelper.onShare(ShareHelper.Platfrom.NAME_WechatMoments, shareParams, idtype, cid);
				break;
		}
	}

	// 分享
	@Override
	public void onShare(ShareHelper.RESULT msg) {
		// Share results that arrive while the activity is finishing are ignored. Start shows a
		// single reused loading dialog; success and every other result dismiss it and show an
		// image tip.
		if (!isFinishing()) {
			if (msg == ShareHelper.RESULT.Start_NAME) {

				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this);
				}

				if (!loadingDialog.isShowing())
					loadingDialog.show();

			} else if (msg == ShareHelper.RESULT.Success_NAME) {

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				TipUtils.showImage(this, R.drawable.intro_share2_img);

			} else {

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				TipUtils.showImage(this, R.drawable.intro_share1_img);

			}
		}
	}

	// 供网页中图片点击时调用的JS接口
	public class ScriptInterface {
		/**
		 * WebView calls this from JavaScript, not on the UI thread. The position is the img tag's
		 * index in the document, used directly as an index into mImagesList, and only values below
		 * the list size open the photo viewer.
		 */
		@JavascriptInterface
		public void openImage(int position) {
			Lg.e("=========" + position);
			if (mImagesList != null && position < mImagesList.size()) {
				UIHepler.goPhotoView(DetailsActivity.this, position, mImagesList);
			}
		}

	}

	/*****************************************   评论 view 配置   *****************************************/

	private CusListView listView;

	/**
	 * Stays null until a successful parse; loadData uses it to decide whether a failure replaces
	 * the page with the error view.
	 */
	List<Map<String, Object>> comunities = null;

	/**
	 * Holds the reply target (pcid, p_username, uid) set by onComment, then the fields of the
	 * comment being posted; a successful post clears it.
	 */
	private HashMap<String, Object> commentMap = new HashMap<String, Object>();

	private ArrayList<HashMap<String, Object>> TempMapList = new ArrayList<HashMap<String, Object>>();

	public void clearTempComment() {
		if (commentMap != null) {
			commentMap.clear();
		}
		if (TempMapList != null) {
			TempMapList.clear();
		}
	}

	public void setupCommentViewConfig() {

		EditLayout = findViewById(R.id.webview_comment_edit);

		faceEditTextLayout = (FaceEditText) findViewById(R.id.face_edittext);
		editText = (EditText) findViewById(R.id.input_editText);

		commentSend = (ImageView) findViewById(R.id.input_send);
		commentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performComment();
			}
		});

		// Closing the input with blank text restores the default hint, removing a "reply to"
		// prompt left by onComment.
		faceEditTextLayout.setOnClosedListener(new FaceEditText.OnClosedListener() {

			@Override
			public void onClosed() {
				if (StringUtils.isBlank(editText.getText().toString())) {
					resetEditTextState();
				}
			}
		});
	}

	/***
	 * 重置软键盘和编辑框 的状态
	 */
	private void resetEditTextState() {
		editText.setText(null);
		editText.setHint(getResources().getString(R.string.faceInputHint));
	}

	/** 发表评论 **/
	private void performComment() {

		// Blank input only shows a toast; the input stays open and nothing is sent.
		if (StringUtils.isBlank(editText.getText().toString())) {
			TipUtils.ShowText(this, "评论不能为空哟...");
			return;
		}

		faceEditTextLayout.closeInput(); // 关闭软键盘

		// Offline users get the login dialog, created once and reused, and the typed text stays in
		// the editor.
		if (!UserUtils.isOnline(this)) {

			if (loginDialog == null) {
				loginDialog = new LoginDialog(this);
			}
			loginDialog.show();

		} else {

			Bundle bundle = new Bundle();

			User mUser = UserUtils.getInstance().getUserInfo(this);

			bundle.putString("authorid", mUser.getUserId());
			bundle.putString("author", mUser.getNickName());
			bundle.putString("id", cid);
			bundle.putString("idtype", idtype);

			// A stored pcid makes this a reply to that comment's author; otherwise it is a
			// top-level comment with pcid "0" addressed to authorId.
			if (commentMap.get("pcid") != null) {
				bundle.putString("uid", String.valueOf(commentMap.get("uid")));
				bundle.putString("pcid", String.valueOf(commentMap.get("pcid")));

			} else {

				bundle.putString("uid", authorId);
				bundle.putString("pcid", "0");

			}

			bundle.putString("content", editText.getText().toString());

			commentMap.put("username", mUser.getNickName());
			commentMap.put("uid", mUser.getUserId());
			commentMap.put("dateline", (int) System.currentTimeMillis());
			commentMap.put("avatar", mUser.getAvastar());
			commentMap.put("message", editText.getText().toString());

			// The editor is reset before the request is sent, so the text has already been read
			// into the bundle and commentMap.
			resetEditTextState();

			Lg.d("===  发表评论  ===== " + bundle.toString());
			ApiClient.addComment(this, new ApiClient.ApiClientCallback() {

				@Override
				public void onPostReturn(Map<String, Object> result) {
					if (webView != null) {
						if (result != null && ConstantsUtils.isSuccess(result.get(ConstantsUtils.MsgKey))) {
							Lg.e("=====  评论成功 result:" + result.toString());
							if (commentMap != null) {
								commentMap.clear();
								TempMapList.clear();
							}
						}
					}
				}
			}, bundle);

			// The count goes up at once, without waiting for the server response. For example, "4"
			// becomes "5" and the label shows "5人评论", while null becomes "1".
			commentCount = String.valueOf(toInt(commentCount) + 1);
			updateCommentCount();
		}
	}

	@Override
	public void onComment(HashMap<String, Object> contentMap) {

		// Called through OnCommentListener when a comment is chosen as the reply target. The
		// StringBuffer is reused and emptied, and the hint becomes "回复 " followed by a marker
		// character, the username and a colon.
		editText.setText(null);

		if (commentBuffer == null) {
			commentBuffer = new StringBuffer();
		}
		commentBuffer.delete(0, commentBuffer.length());

		String p_username = (String) contentMap.get("username");
		commentBuffer.append("回复 ").append("\u1500").append(p_username).append(":");

		// These keys switch the next performComment into reply mode, using the chosen comment's
		// cid as pcid and its uid as the recipient.
		commentMap.put("pcid", String.valueOf(contentMap.get("cid")));
		commentMap.put("p_username", p_username);
		commentMap.put("uid", String.valueOf(contentMap.get("uid")));

		editText.setHint(commentBuffer.toString());

		faceEditTextLayout.performInputKeyboard();
	}

}
