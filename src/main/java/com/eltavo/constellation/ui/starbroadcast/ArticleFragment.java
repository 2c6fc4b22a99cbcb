/*
 * A paged article list filtered by one or more constellation category IDs. The IDs come from a
 * per-user SharedPreferences entry, or from the user's own constellation when nothing is saved,
 * and are kept as a comma-separated string in builder. getParams sends that string with each page
 * request. When the selection dialog reports new IDs, dialog() rewrites builder, saves it and
 * reloads from the first page.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.BroadArticleLIstAdapter;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.DateUtil;
import com.eltavo.constellation.utils.MobclickUtils;
import com.eltavo.constellation.utils.SelectConstellationDialog;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 星象界面文章
 */
public class ArticleFragment extends ListRefreshFragment implements SelectConstellationDialog.OnDialogListener {

	/**数据适配器*/
	private BroadArticleLIstAdapter articleLIstAdapter;
	
	/**存储星座ID的容器*/
	private StringBuilder builder;
	
	/**
	 * Store named "ArticleID"; the key is "categoryId" plus the user ID, so each account keeps its
	 * own selection.
	 */
	private SharedPreferences share;
	
	private SharedPreferences.Editor editor;
	
	/**添加星座的dialog*/
	private SelectConstellationDialog dialog;

	@Override
	public int getLayoutId() {
		return R.layout.featured_fragment;
	}
	
	@Override
	public void initViews(View root) {
		// builder is filled first, because getParams and the dialog built below both read it.
		setRequestData();
		super.initViews(root);
		MobclickUtils.onCommonConstellation(getActivity());
		dialog = new SelectConstellationDialog(getActivity(),builder.toString());
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDialogListener(this);
	}
	
	private void setRequestData() {
		share = getActivity().getSharedPreferences("ArticleID", 0);
		editor = share.edit();
		builder = new StringBuilder();
		String categoryId = share.getString("categoryId" + UserUtils.getUserId(getActivity()), "");
		// Nothing saved yet for this user: fall back to the category of the user's own
		// constellation.
		if("".equals(categoryId)){
			User u = UserUtils.getInstance().getUserInfo(getActivity());
			categoryId = DateUtil.getCategoryIdByName(u.getConstellation());
		}
		builder.append(categoryId);
	}
	
	/**
	 * 显示编辑我的星座dialog
	 */
	public void showAddStarDialog(){
		// Ignores a second call while the dialog is already on screen.
		if(dialog != null && dialog.isShowing() == false){
			dialog.show();
		}
	}
	

	
	@Override
	public com.belvatix.utils.adapter.SimpleBaseAdapter<?> getAdapter() {
		// Returns a new BroadArticleLIstAdapter while articleLIstAdapter is null, otherwise the
		// base class's mAdapter.
		return articleLIstAdapter == null ? new BroadArticleLIstAdapter(getActivity()) : mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_ARTICLE;
	}

	@Override
	protected void initHeaderFooterView(LayoutInflater inflater) {
		super.initHeaderFooterView(inflater);
	}
	

	@Override
	public HashMap<String, String> getParams(final int page) {
		// Built with an instance initializer on an anonymous HashMap subclass; categoryId is the
		// comma-separated list, for example "3,7,11".
		return new HashMap<String, String>() {
			{
				put("idtype", "article");
				put("categoryId", builder.toString());
				put("pagesize", "10");
				put("pagenum", "" + page);
			}
		};
	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void dialog(List<Integer> cIds) {
		// Joins the chosen IDs with commas and no trailing comma: [3, 7, 11] becomes "3,7,11". An
		// empty list saves "".
		try {
			// 删除已有的数据
			builder.delete(0, builder.length());
			for(int i  = 0;i < cIds.size(); i++){
				if(i != cIds.size() - 1){
					builder.append(String.valueOf(cIds.get(i))+",");
				}else{
					// 将当前选中的星座ID放入builder
					builder.append(cIds.get(i));
				}
			}
			// 保存数据
			editor.putString("categoryId"+UserUtils.getUserId(getActivity()), builder.toString());
			// commit() writes to disk before returning, so the new selection is stored before the
			// list reloads.
			editor.commit();
			// 刷新数据
			onRefresh();
			// Jumps back to the top so the reloaded first page is in view.
			mListView.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
