/*
 * Shows a batch of comments from a review service and lets the user pick one. initValue builds a
 * request whose token is an HMAC-SHA1 over the sorted parameters, then calls getCommentDate. Each
 * fetch hides the list and disables the refresh icon until onPostReturn turns the "rows" result
 * into id/content maps for the adapter. The comment button sends a second signed request with the
 * picked comment's id and copies its text to the clipboard. It then marks this user and app
 * version as having commented, opens the app appraisal and closes the activity.
 */
package com.eltavo.constellation.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatix.utils.AppHelper;
import com.belvatix.utils.HMACSHA1;
import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.ListCommentAdapter;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.common.BaseActivity;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * <b>评论activity</b>	
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ApiClient.ApiClientCallback {

	/*******************数据定义*******************/

	/****服务器地址****/
	private String url;
	/****校验码****/
	private String token;
	/****程序版本****/
	private String version;
	/**
	 * id and content hold the comment picked in onItemClick. getCommentDate clears id, so the
	 * comment button sends no request until a row of the current batch is tapped.
	 */
	private String id = null;
	private String content = null;
	
	/*******************组件定义*******************/

	/******换一换********/
	private ImageView changeComment;
	/****返回键****/
	private ImageView backImg;
	/******去评论********/
	private TextView toComment;
	/******评论列表********/
	private ListView listComment;
	/******评论列表Adapter********/
	private ListCommentAdapter adapter;
	/******加载条********/
	private View loading_bar;
	/******空白图片********/
	private View empty_img;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
	}

	@Override
	public void initView() {
		// 初始化所有数据
		adapter = new ListCommentAdapter(this);
		
		// 获取所有空间资源
		changeComment = (ImageView) findViewById(R.id.change_comment);
		backImg = (ImageView) findViewById(R.id.backImg);
		toComment = (TextView) findViewById(R.id.to_comment);
		listComment = (ListView) findViewById(R.id.list_comment);
		loading_bar = findViewById(R.id.loading_bar);
		empty_img = findViewById(R.id.fragment_listrefresh_empty);
		// 设置点击数据
		changeComment.setOnClickListener(this);
		listComment.setOnItemClickListener(this);
		toComment.setOnClickListener(this);
		backImg.setOnClickListener(this);
		empty_img.setOnClickListener(this);
	}

	@Override
	public void initValue() {
		// 将数据在Listview上显示。
		listComment.setAdapter(adapter);
		// 获取程序当前版本
		version =AppHelper.getAppVersion(this);
		// 设置请求服务数据
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("random", "10");
		map.put("software_id", "SOFTWARE_ID_PLACEHOLDER");
		map.put("version",version);
		map.put("cid", "23");
		// TreeMap sorts the parameters by key (cid, random, software_id, version), so the token is
		// always computed over the same order.
		TreeMap<String,String> tree = new TreeMap<String, String>(map);
		token = HMACSHA1.HmacSHA1Encrypt(tree,"HMAC_KEY_PLACEHOLDER");
		// The path repeats the values that were signed, and the token goes last as a query
		// parameter.
		url = "http://reviews.example/web/phone/review/random/10/SOFTWARE_ID_PLACEHOLDER/"+version+"/23?token=" + token;
		
		//获取评论数据
		getCommentDate();
	}

	private void getCommentDate() {
		// The old selection is dropped here because the rows it came from are about to be
		// replaced.
		id = null;
		// 显示加载条
		loading_bar.setVisibility(View.VISIBLE);
		listComment.setVisibility(View.GONE);
		empty_img.setVisibility(View.GONE);
		// The refresh icon stays disabled until onPostReturn enables it again, so only one fetch
		// can be started from it at a time.
		changeComment.setEnabled(false);
		// This activity is passed as the callback, so the response arrives in onPostReturn.
		ApiClient.getIsComment(this, url, this);
	}

	@Override
	public void recycle() {
		// Once loading_bar is null, onPostReturn returns early, so a response arriving after
		// recycle updates no views.
		changeComment = null;
		listComment = null;
		adapter = null;
		backImg = null;
		toComment = null;
		loading_bar = null;
		empty_img = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			finish();
			break;

		case R.id.to_comment:
			//点赞
			if(id != null){
				//设置请求服务数据
				HashMap<String, String> likeMap = new HashMap<String, String>();
				likeMap.put("software_id", "SOFTWARE_ID_PLACEHOLDER");
				likeMap.put("version",version);
				likeMap.put("id",id);
				// The same key sorting as in initValue, here over software_id, version and id.
				TreeMap<String,String> tree = new TreeMap<String, String>(likeMap);
				token = HMACSHA1.HmacSHA1Encrypt(tree,"HMAC_KEY_PLACEHOLDER");
				url = "http://reviews.example/web/phone/review/add/SOFTWARE_ID_PLACEHOLDER/"+version+"?id="+id+"&token=" + token;
				ApiClient.getIsComment(this, url, this);
				if(content != null){
					StringUtils.copyToClipboard(this, content);
				}
			}
			
			//设置用户的标识
			SpUtils spUtils = new SpUtils(this,"user_comment",-1);
			String uID = UserUtils.getUserId(this);
			String version = AppHelper.getAppVersion(this);
			spUtils.addMess(uID+"_"+version,true);
			AppHelper.appraiseApp(this);
			finish();
			break;

		case R.id.change_comment:
			// The refresh icon and the empty placeholder both fetch a new batch.
			getCommentDate();
			break;
			
		case R.id.fragment_listrefresh_empty:
			getCommentDate();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// setCurrentItem marks the tapped row in the adapter; a row without an "id" key leaves
			// the previous id and content in place.
			adapter.setCurrentItem(position);
			Map<String, String> item= (Map<String, String>) parent.getItemAtPosition(position);
			if(item.containsKey("id")){
				this.id = item.get("id");
				this.content = item.get("content");
			}
		} catch (Exception e) {
			TipUtils.ShowText(this, "操作失败...");
			Lg.e(e.toString());
		}
		
	}
	
	@Override
	public void onPostReturn(Map<String, Object> result) {
		Lg.e("*********result**********" + result);
		if (loading_bar == null) return; // 页面已关闭（去评论后 finish），不再更新界面
		loading_bar.setVisibility(View.GONE);
		// The placeholder is shown first and is hidden only once at least one row is parsed, so a
		// null, row-less or empty result leaves it visible and tappable to retry.
		empty_img.setVisibility(View.VISIBLE);
		changeComment.setEnabled(true);
		try {
			if(result != null && result.containsKey("rows")) {
				List<Map<String, Object>> datas = (List<Map<String, Object>>) result.get("rows");
				if(datas != null && datas.size() > 0){
					List<Map<String, String>> data = new ArrayList<Map<String, String>>();
					for (int i = 0; i < datas.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						// A missing id or review_detail becomes an empty string, so each row map
						// holds only non-null strings.
						map.put("id",(datas.get(i).get("id") == null) ? "" : datas.get(i).get("id").toString());
						map.put("content",(datas.get(i).get("review_detail") == null) ? "" : datas.get(i).get("review_detail").toString());
						data.add(map);
					}
					empty_img.setVisibility(View.GONE);
					listComment.setVisibility(View.VISIBLE);
					adapter.setData(data);
					listComment.requestFocusFromTouch();
					// Moves the list back to the first row of the new batch.
					listComment.setSelection(0);
				}
			}
		} catch (Exception e) {
			// A malformed result, such as "rows" not being a list, ends here and shows the
			// placeholder instead of the list.
			empty_img.setVisibility(View.VISIBLE);
			listComment.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
}
