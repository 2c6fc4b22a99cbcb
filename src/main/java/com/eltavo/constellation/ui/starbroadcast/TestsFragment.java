/*
 * Shows a paged test list under five category buttons, with its own title bar when needed. The
 * chosen button stores a category id in categoryId, and getParams reads it each time it builds a
 * request to Url_ARTICLE. Switching category therefore resets the marker images, cancels pending
 * article requests, calls onRefresh and scrolls to the top. A header row from getHeaderView sits
 * above the cards, so tap positions are shifted by one before the data is indexed. Tapped tests
 * open ReadStyleTestsActivity for type "1" and TestsBeforeActivity otherwise.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.belvatix.utils.http.VolleyUtils;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.CardTestAdapter;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.MobclickUtils;

import java.util.HashMap;

public class TestsFragment extends ListRefreshFragment implements View.OnClickListener {
	private ImageView aiqingImg,aiqing_Select, caifuImg,caifu_Select, xinggeImg,xingge_Select, zongheImg,zonghe_Select
	, quweiImg,quwei_Select,toTopImg,backImg;
	/**
	 * Starts at "93", the same id the aiqing button selects, so the first load matches that tab.
	 */
	private String categoryId = "93";
	private boolean showTitle = false;
	private View actionLayout;
	private TextView titleBar;
	@Override
	public int getLayoutId() {
		return R.layout.tests_fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title bar inside the fragment is shown only when the host is
		// FragmentContainerActivity. The flag is set before super.onCreateView, ahead of any
		// initViews call made from there.
		if(getActivity() instanceof FragmentContainerActivity){
			showTitle=true;
		}else {
			showTitle=false;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initViews(View root) {
		super.initViews(root);
		MobclickUtils.onTest(getActivity());
		aiqingImg = (ImageView) root.findViewById(R.id.aiqing_btn);
		aiqing_Select = (ImageView) root.findViewById(R.id.aiqing_select_btn);
		caifuImg = (ImageView) root.findViewById(R.id.caifu_btn);
		caifu_Select = (ImageView) root.findViewById(R.id.caifu_select_btn);
		xinggeImg = (ImageView) root.findViewById(R.id.xingge_btn);
		xingge_Select = (ImageView) root.findViewById(R.id.xingge_select_btn);
		zongheImg = (ImageView) root.findViewById(R.id.zonghe_btn);
		zonghe_Select = (ImageView) root.findViewById(R.id.zonghe_select_btn);
		quweiImg = (ImageView) root.findViewById(R.id.quwei_btn);
		quwei_Select = (ImageView) root.findViewById(R.id.quwei_select_btn);
		toTopImg=(ImageView) root.findViewById(R.id.toTop);
		backImg=(ImageView) root.findViewById(R.id.backImg);
		titleBar=(TextView) root.findViewById(R.id.titleBar);
		titleBar.setText("测试");
		actionLayout=root.findViewById(R.id.actionLayout);
		if(showTitle){
			actionLayout.setVisibility(View.VISIBLE);
		}else {
			actionLayout.setVisibility(View.GONE);
		}
		bindClickListener();
	}
	
	@Override
	protected View getHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.tests_head, null);
	}

	private void bindClickListener() {
		aiqingImg.setOnClickListener(this);
		caifuImg.setOnClickListener(this);
		xinggeImg.setOnClickListener(this);
		zongheImg.setOnClickListener(this);
		quweiImg.setOnClickListener(this);
		backImg.setOnClickListener(this);
		toTopImg.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Example: the first card is position 1 and maps to index 0. A tap on the header is
		// position 0, which gives index -1, and the resulting exception is caught and printed.
		// Positions past the data, such as a footer, fail the bound check and do nothing.
		if ((position - 1) < mAdapter.getDataList().size()) {
			try {
				HashMap<String, Object> map = (HashMap<String, Object>) mAdapter.getDataList().get(position - 1);
				String type = map.get("type").toString();
				String cid = map.get("cid").toString();

				if ("1".equals(type)) {
					Intent intent = new Intent(getActivity(), ReadStyleTestsActivity.class);
					intent.putExtra("cid", cid);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), TestsBeforeActivity.class);
					intent.putExtra("cid", cid);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		return mAdapter == null? new CardTestAdapter(getActivity()):mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_ARTICLE;
	}
	
	@Override
	public HashMap<String, String> getParams(final int pageSize) {
		return new HashMap<String, String>() {
			{
				put("idtype","tests");
				// The argument is sent as pagenum and pagesize is fixed at 10. categoryId is read
				// when this map is built, so it reflects the last category tapped.
				put("pagenum",pageSize+"");
				put("pagesize","10");
				put("categoryId", categoryId);
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		// Only the category buttons clear all five markers and cancel the requests queued under
		// the Url_ARTICLE tag, which drops any still pending for the previous category. The back
		// and to-top buttons leave the current list alone.
		if (v.getId() != R.id.backImg && v.getId() != R.id.toTop) {
			aiqing_Select.setVisibility(View.GONE);
			caifu_Select.setVisibility(View.GONE);
			xingge_Select.setVisibility(View.GONE);
			zonghe_Select.setVisibility(View.GONE);
			quwei_Select.setVisibility(View.GONE);
			VolleyUtils.getInstance(getActivity()).cancelAll(PATH.Url_ARTICLE);
		}
		switch (v.getId()) {
		case R.id.aiqing_btn:
			categoryId="93";
			aiqing_Select.setVisibility(View.VISIBLE);
			break;
		case R.id.caifu_btn:
			categoryId="94";
			caifu_Select.setVisibility(View.VISIBLE);
			break;
		case R.id.xingge_btn:
			categoryId="107";
			xingge_Select.setVisibility(View.VISIBLE);
			break;
		case R.id.zonghe_btn:
			categoryId="97";
			zonghe_Select.setVisibility(View.VISIBLE);
			break;
		case R.id.quwei_btn:
			categoryId="106";
			quwei_Select.setVisibility(View.VISIBLE);
			break;
		case R.id.backImg:
			getActivity().onBackPressed();
			// Returns instead of breaking, so the refresh below is skipped.
			return;
		case R.id.toTop:
			mListView.setSelection(0);
			return;
		default:
			break;
		}
		// Reloads with the new categoryId, then jumps back to the first row.
		onRefresh();
		mListView.setSelection(0);
	}
}
