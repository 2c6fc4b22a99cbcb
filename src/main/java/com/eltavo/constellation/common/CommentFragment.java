/*
 * Comment list and comment box for one item, hosted in FragmentContainerActivity. onCreateView
 * reads the setBundle arguments before the base creates views. They supply contentId, idtype and
 * authorId, which both the page requests and comment posting use, plus allowZan, which picks the
 * card type. Pages hold 10 comments. When a page returns fewer than 10, the total count is
 * computed and handed to the host activity as its result. Reply buttons in the rows call back into
 * this fragment through the adapter.
 */
package com.eltavo.constellation.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.OnCommentListener;
import com.eltavo.constellation.R;
import com.eltavo.constellation.card.Card_comment2Relay;
import com.eltavo.constellation.card.Card_comment3Zan;
import com.eltavo.constellation.constants.PATH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任意内容的评论列表和评论框(FragmentContainerActivity 中显示)。
 * 参数由 setBundle 给出；列表全部加载后，把评论总数(commentCount)作为结果返回给打开它的页面
 */
public class CommentFragment extends BaseCommentFragment {

	/**
	 * Argument keys shared by setBundle and onCreateView.
	 */
	static final String KEY_IDTYPE = "idtype";
	static final String KEY_AUTHORID = "authorId";
	static final String KEY_CONTENTID = "contentId";
	static final String KEY_ALLOWZAN = "allowZan";

	/** 是否可以给评论点赞 **/
	boolean allowZan;

	/**
	 * Same as the four-argument form with likes turned off.
	 */
	public static Bundle setBundle(String idtype, String authorId, String contentId) {
		return setBundle(idtype, authorId, contentId, false);
	}

	/**
	 * @param idtype 内容类型
	 * @param authorId 内容作者id
	 * @param contentId 内容id
	 * @param allowZan 是否允许赞
	 */
	public static Bundle setBundle(String idtype, String authorId, String contentId, boolean allowZan) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_IDTYPE, idtype);
		bundle.putString(KEY_AUTHORID, authorId);
		bundle.putString(KEY_CONTENTID, contentId);
		bundle.putBoolean(KEY_ALLOWZAN, allowZan);
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			idtype = bundle.getString(KEY_IDTYPE);
			authorId = bundle.getString(KEY_AUTHORID);
			contentId = bundle.getString(KEY_CONTENTID);
			allowZan = bundle.getBoolean(KEY_ALLOWZAN, false);
		}
		// The fields are read before super.onCreateView, so they are set by the time the base
		// class builds views and asks for the adapter.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_comment;
	}

	@Override
	public void initViews(View root) {
		super.initViews(root);
		((TextView) root.findViewById(R.id.common_comment_title)).setText(R.string.comment_title);
		root.findViewById(R.id.common_comment_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		setupCommentViewConfig(root);
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// Reuses the existing adapter. A new one is made only when mAdapter is null, and its
		// allowZan value is fixed at that moment.
		return mAdapter == null ? new CommentAdapter(getActivity(), this, allowZan) : mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_getCommentYunshi;
	}

	@Override
	public HashMap<String, String> getParams(int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Null ids become "" so the request parameters never hold null.
		params.put("id", contentId == null ? "" : contentId);
		params.put("idtype", idtype == null ? "" : idtype);
		params.put("pagenum", String.valueOf(index));
		// Must match the 10 used in getContentList, which treats a shorter page as the last one.
		params.put("pagesize", "10");
		return params;
	}

	@Override
	protected List<HashMap<String, Object>> getContentList(Map<String, Object> result, int index) {
		List<HashMap<String, Object>> contentList = super.getContentList(result, index);
		// A first-page load replaces the list, for example after onCommentSuccess refreshes it, so
		// any pending reply target is dropped.
		if (index == 1) {
			clearTempComment();
		}
		int size = contentList == null ? 0 : contentList.size();
		// 最后一页(不足10条)时评论已全部加载，总数确定
		if (size < 10) {
			int loaded = index == 1 ? 0 : mAdapter.getCount();
			setCommentCountResult(loaded + size);
		}
		return contentList;
	}

	/** 评论数作为页面结果返回 **/
	void setCommentCountResult(int commentCount) {
		Activity activity = getActivity();
		if (activity instanceof FragmentContainerActivity) {
			Bundle result = new Bundle();
			result.putString("commentCount", String.valueOf(commentCount));
			((FragmentContainerActivity) activity).setResultBundle(result);
			((FragmentContainerActivity) activity).destoryForReulst(Activity.RESULT_OK);
		}
	}

	/**
	 * Empty: tapping a comment row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycle();
	}

	/** 评论卡片：允许点赞时用 Card_comment3Zan，否则 Card_comment2Relay **/
	static class CommentAdapter extends BaseCommentAdapter {
		boolean allowZan;

		public CommentAdapter(Context context, OnCommentListener commentListener, boolean allowZan) {
			super(context, commentListener);
			this.allowZan = allowZan;
		}

		@Override
		public void setupCardList() {
			List<Class<?>> cardList = new ArrayList<Class<?>>();
			cardList.add(allowZan ? Card_comment3Zan.class : Card_comment2Relay.class);
			setCardList(cardList);
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}
	}

}
