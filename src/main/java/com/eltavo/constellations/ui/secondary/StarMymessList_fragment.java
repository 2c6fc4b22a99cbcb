/*
 * A single list fragment serves four user lists, and the FromWhere key picks which one. From that
 * key it chooses the fetch and delete endpoints, the screen title and the field that names a row's
 * id for deletion. setData parses each JSON page into the inherited comList, either replacing it
 * or appending to it depending on the page index. It then sets load-more and the refresh
 * indicators and rebuilds the adapter from the whole list.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.view.View;

import com.eltavo.constellations.view.SlideLayer;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 
 * [动态 发表 加入 收藏]列表的通用Fragment
 */
@SuppressLint("ValidFragment")
public class StarMymessList_fragment extends BaseStarMy_fragment{
    
	private SlideLayer mParentLayer;
	/**
	 * Expected as "dynamic", "publish", "join" or "collection"; any other value yields empty URLs
	 * and no title.
	 */
	private String FromWhere;
	
	public StarMymessList_fragment() {
	}

	public StarMymessList_fragment(SlideLayer mLayer,String FromWhere) {
		super();
		this.mParentLayer = mLayer;
		this.FromWhere = FromWhere;
	}
	/**
	 * Lets the base class reach the layer that hosts this list.
	 */
	@Override
	protected SlideLayer getParentSlideLayer(){
		return mParentLayer;
	}
	
	
	/**
	 * Besides returning the URL, this sets the title text and keyDeleteId, which names the row
	 * field used as the id when an item is deleted.
	 */
	@Override
	public String getURL() {
		String URL = "";
		if (FromWhere.equals("dynamic")) {
			title.setText("我的动态");
			keyDeleteId = "actionId";
			URL = "http://service.example/v1/userServer/getMyDynamic";
		}
		else if (FromWhere.equals("publish")) {
			title.setText("我的发表");
			keyDeleteId = "contentId";
			URL = "http://service.example/v1/contentServer/getContentList";
		}
		else if (FromWhere.equals("join")) {
			title.setText("我的参与");
			keyDeleteId = "joinId";
			URL = "http://service.example/v1/userServer/getMyJoin";
		}
		else if (FromWhere.equals("collection")) {
			title.setText("我的收藏");
			keyDeleteId = "collectId";
			URL = "http://service.example/v1/collectServer/getCollectList";
		}
		return URL;
	}
	@Override
	public void setData(String result) {
		ObjectMapper mapper = new ObjectMapper();
		if (comList == null) {
			comList = new ArrayList<Map<String,Object>>();
		}
		try {
			// The response must parse to a map whose "msg" is "success"; on any other msg, nothing
			// changes and no refresh indicator is stopped.
			Map<String,Object> maps =mapper.readValue(result,Map.class);
			if(maps.get("msg").equals("success")){
				pagesize = (Integer) maps.get("pagesize");
				ArrayList<Map<String,Object>> rows = (ArrayList<Map<String,Object>>) maps.get("rows");
				if(rows != null){
					// Page 1 replaces the list; any other page appends rows to it.
					if(indexpage == 1){//重新加载
						comList.clear();
						comList.addAll(rows);
					}
					else if(indexpage!=1){//加载更多
						comList.addAll(rows);
					}
					// Example: with pagesize 4, indexpage 3 turns load-more off and indexpage 2
					// turns it on; an indexpage of 4 or more leaves it unchanged.
					if(indexpage == pagesize-1){ //最后一页
                        mPullListView.setPullLoadEnable(false);
                    }
                    else if(indexpage<pagesize-1){
                        mPullListView.setPullLoadEnable(true);
                    }
					if (FromWhere.equals("publish")) {//我的发表界面无数据提示
						// This check runs on every page, so a later page that comes back empty
						// also shows the no-publish image.
						if (rows.size()<=0) {
							nopublishImage.setVisibility(View.VISIBLE);
						}else {
							nopublishImage.setVisibility(View.GONE);
						}
					}
				}
				// The matching indicator is stopped even when rows is null.
				if(indexpage==1){ //重新加载数据
               	mPullListView.stopRefresh();
              }
                else{ //加载更多
               	mPullListView.stopLoadMore();
                }
				// The adapter is always refilled from the full comList rather than from just the
				// new rows.
				myAdapter.clearDataList();  //清空数据源
				myAdapter.addDataList(comList);
				myAdapter.notifyDataSetChanged();
				refreshLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				firstRequestData=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public String getDeleteURL() {
		return FromWhere.equals("dynamic")?"http://service.example/v1/userServer/delDynamic"
				:(FromWhere.equals("publish")?"http://service.example/v1/contentServer/deleteContent"
				:(FromWhere.equals("join")?"http://service.example/v1/userServer/delMyJoin"
						:(FromWhere.equals("collection")?"http://service.example/v1/collectServer/delCollect"
								:"")));
	}
	@Override
	public boolean isStarMyDynamic() {
		return FromWhere.equals("dynamic");
	}
}
