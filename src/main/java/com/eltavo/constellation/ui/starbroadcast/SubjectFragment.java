/*
 * Shows a refreshable list for one subject whose id, title and cover image arrive as the fragment
 * arguments "sid", "title" and "coverImg". It gives the list-refresh base class its layout, an
 * adapter, the Url_SUBJECT address and a parameter map that holds only sid, and it puts the cover
 * image in a list header. Tapping a row opens the detail screen for that row's cid and idtype, and
 * the menu image acts as back.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.BroadFateAndTwLIstAdapter;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

public class SubjectFragment extends ListRefreshFragment implements View.OnClickListener {

	private ImageView menuImg;

	private BroadFateAndTwLIstAdapter trueWordLIstAdapter;

	private String sid = "";
	private String urlImg = "";
	
	private TextView fragmentName;

	@Override
	public int getLayoutId() {
		return R.layout.subject_fragment;
	}

	@Override
	public void initViews(View root) {
		// sid is set before the base initialization runs, so getParams already has it for any
		// request made from there. getArguments() must be non-null.
		sid = getArguments().getString("sid");
		super.initViews(root);
		
		String title=getArguments().getString("title");
		
		menuImg = (ImageView) root.findViewById(R.id.broadCast_sub_menu);
		fragmentName = (TextView) root.findViewById(R.id.fragmentName);
		// A missing title shows as empty text rather than the word "null".
		fragmentName.setText(title==null?"":title);
		bindClickEvent();

	}

	private void bindClickEvent() {
		menuImg.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.broadCast_sub_menu:
			getActivity().onBackPressed();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		try {
			// Rows must be HashMaps. String.valueOf turns a missing cid or idtype into the text
			// "null" instead of throwing. An item of another type ends in the catch, which shows a
			// failure toast and logs the error.
			HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
			if (map != null) {
				String cid = String.valueOf(map.get("cid"));
				String idtype = String.valueOf(map.get("idtype"));
				UIHepler.goDetailsActivity(getActivity(), cid, idtype);
			}
		} catch (Exception e) {
			TipUtils.ShowText(getActivity(), "操作失败..");
			Lg.e(e.toString());
		}
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		return trueWordLIstAdapter == null ? new BroadFateAndTwLIstAdapter(getActivity()) : mAdapter;

	}

	@Override
	public String getUrl() {
		return PATH.Url_SUBJECT;
	}

	@Override
	protected void initHeaderFooterView(LayoutInflater inflater) {
		urlImg = getArguments().getString("coverImg");
		mHeaderView = inflater.inflate(R.layout.subject_list_header, null);
		ImageView image = (ImageView) mHeaderView.findViewById(R.id.coverImg);
		// broadcast_constellation_img is the fallback drawable while the cover URL loads or if it
		// is empty.
		GlideUtils.load(getActivity(), urlImg, R.drawable.broadcast_constellation_img, image);
	}

	@Override
	public HashMap<String, String> getParams(final int pageSize) {
		return new HashMap<String, String>() {
			{
				put("sid", sid);
			}
		};
	}
}
