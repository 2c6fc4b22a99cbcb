/*
 * Drives a two-row list for one expert page: row 0 is a header with the expert's portrait, name,
 * intro and a like button, and row 1 is a nested ListView whose Zhuanjia_normalListAdapter holds
 * that expert's articles. Callers set the expert index, id, like count and voted flag through the
 * setters, and feed articles through clearArticleData and addArticleData. A like is counted
 * locally at once, recorded in the shared Constants list and in preferences, and sent to the vote
 * service, whose reply is only logged. Tapping an article opens a detail layer and marks it as
 * read.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.Fragment_zhuanjia;
import com.eltavo.constellations.ui.Fragment_zhuanjiaPager;
import com.eltavo.constellations.ui.secondary.ReadDetails;
import com.eltavo.constellations.utils.HttpUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellation.utils.ZanAnimation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ZhuanjiaAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private String[] masterNames;
	private String[] masterIntros;
	private String masterId = "";
	private Zhuanjia_normalListAdapter articleListAdapter;
	/**
	 * Indexes portraitIds and both string arrays; portraitIds has four entries, so the value must
	 * be 0 to 3.
	 */
	private int masterIndex;
	private Activity context;
	private int zanNum = 0;
	private boolean isVoted = false;
	private int[] portraitIds = {R.drawable.master_people2_img,R.drawable.master_people4_img,
								R.drawable.master_people1_img,R.drawable.master_people3_img};
	/**
	 * Set by a like click so that the next header bind plays the like animation once, then cleared
	 * there.
	 */
	boolean afterZan = false;
	Fragment_zhuanjia fragment;
	/**
	 * Holds per-expert like counts keyed by masterId, so the header can show the larger of the
	 * stored and server counts.
	 */
	SharedPreferencesDao zan_sh;//赞分享的记录
	private String USERID;
	public ZhuanjiaAdapter(Activity context,Fragment_zhuanjia fragment) {
		this.context = context;
		this.fragment = fragment;
		masterNames = context.getResources().getStringArray(R.array.masters);
		masterIntros = context.getResources().getStringArray(R.array.master_intros);
		articleListAdapter = new Zhuanjia_normalListAdapter(context);
		inflater = LayoutInflater.from(context);
		
		zan_sh = new SharedPreferencesDao(context, "spname_zan_num",
				Activity.MODE_PRIVATE);
		SharedPreferencesDao user_sh = new SharedPreferencesDao(context, "user_sp",
				Activity.MODE_PRIVATE);
		// Read once at construction; the click handler sends this value as userId.
		USERID = user_sh.getMess("userId");
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position==0){
			// Both rows are inflated fresh on every call and convertView is ignored, so no holder
			// is kept.
			convertView = inflater.inflate(R.layout.item_zhuanjia_master, null);
			ImageView portrait_iv = (ImageView) convertView.findViewById(R.id.item_zhuanjia_master_portrait_iv);
			TextView name_tv = (TextView) convertView.findViewById(R.id.item_zhuanjia_master_name_tv);
			TextView intro_tv = (TextView) convertView.findViewById(R.id.item_zhuanjia_master_intro_tv);
			
			View zan_ll = convertView.findViewById(R.id.item_zhuanjia_master_zan_ll);
			final TextView zan_tv = (TextView) convertView.findViewById(R.id.item_zhuanjia_master_zan_tv);
			final ImageView zan_iv = (ImageView) convertView.findViewById(R.id.item_zhuanjia_master_zan_iv);
			
			portrait_iv.setImageResource(portraitIds[masterIndex]);
			name_tv.setText(masterNames[masterIndex]);
			intro_tv.setText(masterIntros[masterIndex]);
			Lg.e("isVoted:"+isVoted);
			// Treated as liked if this session already liked the expert (shared list) or the
			// caller passed true to setIsVoted.
			if(Constants.idlist_zhuanjia_p_zan.contains(masterId)||isVoted){
				int local_zanNum = zan_sh.getMessInt(masterId);
				// Takes the larger count so a local like is not lost when the server count lags:
				// stored 7 and server 5 shows 7.
				zanNum = local_zanNum>zanNum?local_zanNum:zanNum;
				zan_tv.setText(LittleUtils.transferNumber(zanNum+"", 3));
				// Dropping the listener blocks a second like for the same expert.
				zan_ll.setOnClickListener(null);
				zan_iv.setImageResource(R.drawable.article_like2_img);
				if(afterZan){
					zan_iv.startAnimation(new ZanAnimation());
					afterZan = false;
				}
			}else{
				zan_tv.setText(LittleUtils.transferNumber(zanNum+"", 3));
				zan_iv.setImageResource(R.drawable.master_like_img);
				zan_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!HttpUtils.isNetworkReachable(context)){
							TipUtil.ShowText(context, "网络连接异常...");
							return;
						}else{
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("userId", USERID);
							params.put("objectId", masterId);
							params.put("action", "1");
							params.put("type", "1");
							// The request and the local update below are independent: the count,
							// the shared list and preferences change whatever the request returns.
							new RequestDataTask(context,"http://api.example/v1/voteServer/addVote",
									params,false) {
								@Override
								public void onPostReturn(String json) {
									if(json!=null){
										ObjectMapper mapper = new ObjectMapper();
										try {
											Map dataMap = mapper.readValue(json, Map.class);
											String msg = (String) dataMap.get("msg");
											Lg.e("msg:"+msg);
										} catch (Exception e) {
											Lg.e(e.toString());
										}
									}
								}
							};
							// Example: zanNum 5 becomes 6; the rebind asked for by
							// notifyDataSetChanged then takes the liked branch because masterId is
							// now in the shared list, and shows the larger of the stored count and
							// 6.
							zanNum++;
							Constants.idlist_zhuanjia_p_zan.add(masterId);
							afterZan = true;
							notifyDataSetChanged();
			    			zan_sh.addMess(masterId, zanNum);
						}
					}
				});
			}
			
		}else{
			convertView = inflater.inflate(R.layout.zhuanjia_normallistview, null);
			ListView listView = (ListView) convertView.findViewById(R.id.zhuanjia_nomal_lv);
			// The layout was just inflated, so this ListView is new and always gets the single
			// shared article adapter.
			if(listView.getAdapter()==null)
				listView.setAdapter(articleListAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Here position is the row in the nested article list, not the outer row
					// index.
					ReadDetails readDetails = new ReadDetails(context, articleListAdapter.getDataList().get(position),"星座专家");
					 fragment.openSlideLayer(readDetails,Fragment_zhuanjiaPager.slideLayer);
					Constants.idlist_history_zhuanjia.add((String)articleListAdapter.getDataList().get(position).get("contentId"));
					// Refreshes both adapters so the article just opened is redrawn in the read
					// colour.
					notifyDataChanged();
				}
			});
		}
		
		return convertView;
	}
	public void notifyDataChanged() {
		notifyDataSetChanged();
		articleListAdapter.notifyDataSetChanged();
	}
	public void clearArticleData(){
		articleListAdapter.clearDataList();
	}
	public void addArticleData(List<Map<String, Object>> list) {
		articleListAdapter.addDataList(list);
	}
	public void setMasterIndex(int masterIndex) {
		this.masterIndex = masterIndex;
	}
	public void setZanNum(String zanNum){
		try {
			// Any value that fails to parse, including null, sets the count to zero: "12" gives 12
			// and "12a" gives 0.
			this.zanNum = Integer.parseInt(zanNum);
		} catch (Exception e) {
			this.zanNum = 0;
		}
		
	}
	/**
	 * @param isVoted the isVoted to set
	 */
	public void setIsVoted(boolean isVoted) {
		this.isVoted = isVoted;
	}
	/**
	 * @param masterId the masterId to set
	 */
	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}
	
}
