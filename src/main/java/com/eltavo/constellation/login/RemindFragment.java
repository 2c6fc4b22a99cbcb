/*
 * Shows a paged list of the signed-in user's reminders, fetched from a remote service, inside a
 * sliding layer owned by the parent. Nothing loads in onCreateView. The view is wired and page 1
 * requested only when the parent SlideLayer first reports it has opened. getData fills remindList,
 * which the adapter reads directly; swipe-refresh reloads page 1 and load-more steps indexPage
 * toward the server's page count. Tapping a row opens a detail fragment in a nested layer, with
 * parent sliding disabled meanwhile. Closing the parent layer removes this fragment and
 * unregisters its listener.
 */
package com.eltavo.constellation.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.adapter.AbstractBaseAdapter;
import com.eltavo.constellations.ui.secondary.Details_Remind;
import com.eltavo.constellations.ui.secondary.Details_Star;
import com.eltavo.constellations.utils.DateUtil;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Suppresses the lint check for fragments without a no-argument constructor, since this one can
 * only be built with the parent layer it reacts to.
 */
@SuppressLint("ValidFragment")
public class RemindFragment extends Fragment implements View.OnClickListener {
    View contentView;
    FragmentActivity context;
    PullListView listview;
    public List<Map<String, Object>> remindList;
    String userId;

    RemindAdapter adapter;
    /**
     * One-based page number; set by callers before getData and overwritten by the server's "index"
     * on each successful reply.
     */
    int indexPage;
    /**
     * Last page number, taken from the server's "pagesize" field; load-more stops once indexPage
     * reaches it.
     */
    int totalPage;
    /**
     * Stays false until the first response is handled, which decides whether a null reply shows
     * the empty image or only a tip.
     */
    boolean firstRequestData;
    LoadingView loadingView;
    View layerview;

    private SlideLayer listLayer;

    ImageView emptyView;
    SwipeRefreshLayout refreshLayout;
    /**
     * False while a request is in flight; refresh and load-more return early on false so two
     * requests never overlap.
     */
    private boolean dataLoaded;

    private SlideLayer mParentLayer;
    /**
     * Makes the first-open setup in onOpened run once per fragment instance.
     */
    boolean isFirstOpen = true;

    @SuppressLint("ValidFragment")
	public RemindFragment(SlideLayer mLayer) {
        // Kept so onCreateView can listen to the parent's open and close events, and the back
        // button and nested layer can control it.
        mParentLayer = mLayer;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity: its support fragment manager is used for detail
        // fragments and for removing this fragment.
        context = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.layout_remind, container, false);
        // Placeholder view that is put into the nested list layer before the first detail fragment
        // is shown.
        layerview = inflater.inflate(R.layout.fragment_placeholder, container, false);

        mParentLayer.addOnInteractListener(new SlideLayer.OnInteractListener() {

            @Override
            public void onOpened() {
                // Delays initView and the page-1 request until the layer is actually open;
                // initView must run first because it creates remindList and the views getData
                // uses.
                if (isFirstOpen) {
                    initView();
                    indexPage = 1;
                    getData();
                    isFirstOpen = false;
                }
            }

            @Override
            public void onOpen() {
            }

            @Override
            public void onClosed() {
                // On close, finds this fragment by its class-name tag and removes it, then
                // unregisters this anonymous listener so later layer events don't reach a removed
                // fragment.
                FragmentManager mFragmentManager = context.getSupportFragmentManager();
                Fragment f = (Fragment) mFragmentManager
                        .findFragmentByTag(RemindFragment.class.getName());
                if (f != null)
                    mFragmentManager.beginTransaction().remove(f).commit();
                mParentLayer.removeOnInteractListener(this);
            }

            @Override
            public void onClose() {
            }
        });

        return contentView;
    }

    private void initView() {
        remindList = new ArrayList<Map<String, Object>>();
        SharedPreferencesDao sp = new SharedPreferencesDao(context,
                "user_sp", 0);
        // The stored user id is sent with every list request and passed to the reminder detail
        // fragment.
        userId = sp.getMess("userId");
        Lg.e("userId:"+userId);
        contentView.findViewById(R.id.remind_back_btn).setOnClickListener(this);
        listview = (PullListView) contentView.findViewById(R.id.remind_lv);
        listLayer = (SlideLayer) contentView.findViewById(R.id.remind_listlayer);
        listLayer.setOnInteractListener(mOnInteractListener);
        loadingView = (LoadingView) contentView.findViewById(R.id.remind_loadingview);
        emptyView = (ImageView) contentView.findViewById(R.id.remind_empty);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.remind_swipeRefreshLayout);
        refreshLayout.setColorScheme(R.color.refresh_color1,
                R.color.refresh_color2, R.color.refresh_color3,
                R.color.refresh_color4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh is ignored while a request is pending; load-more is re-enabled because
                // it may have been turned off on the last page.
                if (dataLoaded) {
                    indexPage = 1;
                    listview.setPullLoadEnable(true);
                    getData();
                }
            }
        });

        // The list's own pull-to-refresh is off; the SwipeRefreshLayout handles refresh instead.
        listview.setPullRefreshEnable(false);
        listview.setOnListViewListener(new OnListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (!dataLoaded)
                    return;

                // Example: indexPage 3 and totalPage 3 gives 4 > 3, so loading stops and is
                // disabled; with totalPage 4 the page becomes 4 and is fetched.
                if (indexPage + 1 > totalPage) {
                    listview.stopLoadMore();
                    listview.setPullLoadEnable(false);
                    TipUtil.ShowText(context, "已是最后一页数据了...");
                } else {
                    indexPage++;
                    getData();
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The placeholder is added only while the layer is closed and empty, so it is
                // added once.
                if (!listLayer.isOpened() && (listLayer.getChildCount() == 0))
                    listLayer.addView(layerview);

                Fragment f = null;
                // List positions are one ahead of remindList indices: position 1 reads element 0.
                String objectId = (String) remindList.get(position - 1).get("objectId");
                String msgType = (String) remindList.get(position - 1).get("msgType");
                // 判断跳转星座详情或是提醒详情
                if ("1".equals(msgType)) {
                    f = new Details_Star(listLayer, objectId);
                    MethodDelete(objectId);
                } else if ("0".equals(msgType)) {
                    f = new Details_Remind(listLayer, objectId, userId);
                }
                if (f == null)
                    return;

                // The detail replaces the nested layer's content, tagged by its class name;
                // openLayer then fires onOpen in mOnInteractListener, which locks parent sliding.
                context.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.remind_listlayer, f, f.getClass().getName()).commit();
                listLayer.openLayer(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_back_btn:
                // Closing the parent layer leads to its onClosed callback, which removes this
                // fragment.
                mParentLayer.closeLayer(true);
                break;
        }
    }

    /**
     * Requests page indexPage with ten rows for userId; callers set indexPage before calling.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("page", indexPage + "");
        params.put("rows", "10");

        // The loading view appears only when the list is empty, so refreshes and later pages keep
        // showing existing rows.
        if (remindList.size() == 0) {
            loadingView.show();
        }

        dataLoaded = false;
        new RequestDataTask(context, "http://star.app.example/v1/userServer/getMyRemind", params, false) {

            @Override
            public void onPostReturn(String result) {
                Map<String, Object> map;
                List<Map<String, Object>> dataList;
                // Flags and spinners are reset first, so a failed or unparsable reply still
                // re-enables refresh and load-more.
                dataLoaded = true;
                refreshLayout.setRefreshing(false);
                listview.stopLoadMore();

                if (loadingView.isShowing())
                    loadingView.dismiss();

                if (result != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        map = mapper.readValue(result, Map.class);

                        // Only a "success" reply changes state; the server's index and pagesize
                        // then replace the local paging values.
                        if (map.get("msg").equals("success")) {
                            dataList = (List<Map<String, Object>>) map.get("rows");
                            indexPage = (Integer) map.get("index");
                            totalPage = (Integer) map.get("pagesize");

                            if (dataList != null) {
                                // Page 1 replaces the list's contents for a refresh, and later
                                // pages append. The adapter is created once, bound to remindList
                                // itself.
                                if (indexPage == 1) {
                                    if (listview.getAdapter() == null) {
                                        adapter = new RemindAdapter(context, LayoutInflater.from(context), remindList);
                                        listview.setAdapter(adapter);
                                    }

                                    remindList.clear();
                                    remindList.addAll(dataList);
                                } else {
                                    remindList.addAll(dataList);
                                }

                                // Example: index 2 with pagesize 2 disables load-more; index 1
                                // with pagesize 2 keeps it enabled.
                                if (indexPage == totalPage)
                                    listview.setPullLoadEnable(false);
                                else
                                    listview.setPullLoadEnable(true);
                            }

                            if (indexPage == 1)
                                listview.stopRefresh();

                            adapter.clearDataList();
                            adapter.addDataList(remindList);
                            adapter.notifyDataSetChanged();
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed; the list keeps its previous contents.
                        e.printStackTrace();
                    }

                } else if (!firstRequestData) {
                    refreshLayout.setVisibility(View.GONE);// 是否取网络失败
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else
                    TipUtil.ShowText(context, "未加载到数据...");
                firstRequestData = true;
            }
        };
    }

    //调用接口删除该提醒
    private void MethodDelete(String  remindId){
        // Sends the item's id as deleteId; the reply body is not read.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deleteId", remindId);
        new RequestDataTask(getActivity(), "http://star.app.example/v1/userServer/delDynamic", params,false) {
            @Override
            public void onPostReturn(String result) {
            }
        };
    }
    /**
     * Holds the same list object as remindList, so getCount and creatView see every change the
     * fragment makes to it.
     */
    private class RemindAdapter extends AbstractBaseAdapter<Map<String, Object>> {
        LayoutInflater inflater;
        List<Map<String, Object>> dataList;

        public RemindAdapter(Activity context, LayoutInflater inflater, List<Map<String, Object>> dataList) {
            super(context);
            this.inflater = inflater;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size() == 0 ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public View creatView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and their TextViews cached in the tag; recycled rows reuse
            // the cached views and only get new text and colour.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_remind, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.tv_remind = (TextView) convertView.findViewById(R.id.remind_tv);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.remind_tv_time);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_remind_content);
                convertView.setTag(viewHolder);
            }

            Map<String, Object> map = dataList.get(position);
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tv_remind.setText((String) map.get("title"));
            String time = (String) map.get("createTime");
            // createTime is reformatted by DateUtil before display.
            viewHolder.tv_time.setText(DateUtil.transformDateFormat(time));
            viewHolder.tv_content.setText((String) map.get("content"));

            // readStatus "1" gets the read title colour; any other value gets the unread colour.
            // The colour is set on every bind because recycled rows keep the previous colour.
            if (map.get("readStatus").equals("1")) {
                int titleColor = context.getResources().getColor(R.color.tc_hasread);
                viewHolder.tv_remind.setTextColor(titleColor);
            } else {
                int titleColor = context.getResources().getColor(R.color.tc_yunshi_content);
                viewHolder.tv_remind.setTextColor(titleColor);
            }

            return convertView;
        }
    }

    /**
     * Locks parent sliding while the nested detail layer opens and unlocks it as the layer starts
     * closing, so gestures in a detail can't drag the parent layer.
     */
    public SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {

        @Override
        public void onOpened() {
        }

        @Override
        public void onOpen() {
            mParentLayer.setSlidingEnabled(false);
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onClose() {
            mParentLayer.setSlidingEnabled(true);
        }
    };

    /**
     * Caches the three text views of a row, stored as the row view's tag.
     */
    class ViewHolder {
        TextView tv_remind;
        TextView tv_time;
        TextView tv_content;
    }
}
