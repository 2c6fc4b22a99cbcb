/*
 * Loads one HTML entry for a category and type from ApiClient, shows it in a WebView inside a
 * scroll view, and lets the user share it to four platforms. Arguments from newInstance are read
 * in onCreate, before initViews binds the views and starts getData. The load callback fills cid,
 * shareUrl and descr, which shareParams later reads, and switches between the content and the
 * empty-data views; tapping the empty-data image reloads. Share progress comes back through
 * onShare, which drives a loading dialog.
 */
package com.eltavo.constellation.ui.fortune;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.belvatix.widget.MyProgress;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.ShareHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CBibleNatureFragment extends BaseFragment implements View.OnClickListener, ShareHelper.OnShareListener
{

	private static final String CATEGORYID = "categoryId";
	private static final String TYPE = "type";

	private ImageView none_data_iv;
	private TextView none_data_tv;
	private MyProgress progress;
	private WebView webView;
	private ScrollView scrollview;
	private LoadingDialog dialog;
	/**
	 * Defaults used only when no arguments bundle exists; with a bundle, a missing key sets these
	 * to null.
	 */
	protected String categoryId = "139";
	private String type = "0";
	/**
	 * Set by the load callback; stays null until a row arrives, and shareParams does nothing while
	 * it is null or empty.
	 */
	private String shareUrl;
	private int cid;
	private String descr;

	public static CBibleNatureFragment newInstance(String categoryId, String type)
	{
		Bundle b = new Bundle();
		b.putString(CATEGORYID, categoryId);
		b.putString(TYPE, type);
		CBibleNatureFragment fragment = new CBibleNatureFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.child_bible_nature;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			categoryId = bundle.getString(CATEGORYID);
			type = bundle.getString(TYPE);
		}
	}
	
	@Override
	public void initViews(View root)
	{
		scrollview = (ScrollView) root.findViewById(R.id.bible_nature_sv);
		none_data_iv = (ImageView) root.findViewById(R.id.bible_none_data_iv);
		none_data_iv.setOnClickListener(this);
		none_data_tv = (TextView) root.findViewById(R.id.bible_none_data_tv);
		progress = (MyProgress) root.findViewById(R.id.fragment_listrefresh_loading);
		webView = (WebView) root.findViewById(R.id.blble_webview);
		// Scripts in the loaded HTML do not run.
		webView.getSettings().setJavaScriptEnabled(false);
		
		root.findViewById(R.id.bible_share_qq).setOnClickListener(this);
		root.findViewById(R.id.bible_share_sina).setOnClickListener(this);
		root.findViewById(R.id.bible_share_wechat).setOnClickListener(this);
		root.findViewById(R.id.bible_share_friends).setOnClickListener(this);
		getData();
	}

	protected void getData()
	{
		ApiClient.getFortuneBibleNature(getActivity(), categoryId, type, "1", "10", new ApiClient.ApiClientCallback()
		{
			
			@Override
			public void onPostReturn(Map<String, Object> resultMap)
			{
				// A response can arrive after the fragment is detached, when getActivity() is null
				// and the views must not be touched.
				if(getActivity() != null){
					progress.setVisibility(View.GONE);
					if(resultMap == null || (Integer) resultMap.get("status") != 200){
						setNoData();
					} else {
						List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap.get("rows");
						if(list == null || list.size() == 0){
							setNoData();
						} else {
							// Only the first row is displayed. If that row is null, neither the
							// content views nor the empty-data views change.
							Map<String, Object> map = list.get(0);
							if(map != null){
								cid = (Integer) map.get("cid");
								// Set before the html check, so sharing works even when the row
								// has no html. For cid 42 the link is share_bible_url followed by
								// 42.
								shareUrl = PATH.share_bible_url + cid;
								String html = (String) map.get("html");
								descr = (String) map.get("description");
								if(html == null || "".equals(html))
								{	
									setNoData();
								} else {
									webView.loadDataWithBaseURL(html, html, null, "utf-8", null);
									scrollview.setVisibility(View.VISIBLE);
									none_data_iv.setVisibility(View.GONE);
									none_data_tv.setVisibility(View.GONE);
								}
							}
						}
					}
				}
				
			}
		});
	}

	private void setNoData()
	{
		scrollview.setVisibility(View.GONE);
		none_data_iv.setVisibility(View.VISIBLE);
		none_data_tv.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Retry: hides the empty-data views and shows the progress bar, which the callback
			// hides again.
			case R.id.bible_none_data_iv : 
				none_data_iv.setVisibility(View.GONE);
				none_data_tv.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				getData();
				break;
			case R.id.bible_share_qq : 
				Lg.e("点击了qq分享:shareUrl " + shareUrl);
				shareParams(ShareHelper.Platfrom.NAME_QZone);
				break;
			case R.id.bible_share_sina : 
				shareParams(ShareHelper.Platfrom.NAME_SinaWeibo);
				break;
			case R.id.bible_share_wechat : 
				shareParams(ShareHelper.Platfrom.NAME_Wechat);
				break;
			case R.id.bible_share_friends : 
				shareParams(ShareHelper.Platfrom.NAME_WechatMoments);
				break;
		}
	}
	
	private void shareParams(ShareHelper.Platfrom platFrom){
		if(shareUrl == null || "".equals(shareUrl))
			return;
		// The first share creates the dialog and registers this fragment with ShareHelper, so
		// later shares reuse both.
		if(dialog == null){
			dialog = new LoadingDialog(getActivity());
			ShareHelper.getInstance(getActivity()).setOnShareListener(this);
		}
		String titleText = "";
		// Assumes the parent fragment is a SubBibleFragment; any other parent fails this cast.
		// Types 0 and 1 get different suffixes after xzName, and any other type leaves the title
		// empty.
		SubBibleFragment bibleFragment = (SubBibleFragment) getParentFragment();
		if("0".equals(type))
		{
			titleText = bibleFragment.xzName + "性格";
		}
		else if("1".equals(type))
		{
			titleText = bibleFragment.xzName + "爱情";
		}
		HashMap<String,String> params = new HashMap<String, String>();
	    params.put("titleUrl",shareUrl);
	    params.put("titleText", titleText);
	    params.put("content",descr);
	    ShareHelper.getInstance(getActivity()).onShare(platFrom,params,"powerkm", cid + "");
	}

	@Override
	public void onShare(ShareHelper.RESULT msg)
	{
		if(getActivity() != null){
			// Start shows the dialog; success and every other result dismiss it and show one of
			// two images.
			if(msg == ShareHelper.RESULT.Start_NAME){
				if(dialog != null && !dialog.isShowing()){
					dialog.show();
				}
			} else if(msg == ShareHelper.RESULT.Success_NAME) {
				if(dialog != null)
					dialog.dismiss();
				TipUtils.showImage(getActivity(), R.drawable.intro_share2_img);
			} else {
				if(dialog != null)
					dialog.dismiss();
				TipUtils.showImage(getActivity(), R.drawable.intro_share1_img);
			}
		}
	}
}
