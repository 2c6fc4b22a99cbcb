/*
 * Shows one event as a list. The list starts with a header row built from the "event" map in the
 * fragment's arguments, then an optional row of earlier events, then the event's square pictures
 * loaded page by page from the server. getContentList builds each page's rows and, on the first
 * page, sets the join button's look and clickability from the event's expiry flag;
 * hideEmptyOrErrorState shows that button only once the list has rows. A broadcast receiver
 * registered in initViews and unregistered in onDestroyView refreshes the list. Tapping join opens
 * the camera for this event, or a login dialog when the user is offline.
 */
package com.eltavo.constellation.ui.square;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.camera.ui.CameraUIActivity;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 官方活动详情
 *
 */
public class EventsDetailsFragment extends ListRefreshFragment implements View.OnClickListener {

    /**
     * Sent as the eventid request parameter and passed to the camera; String.valueOf turns a
     * missing id into the text "null".
     */
    private String eventId;//活动Id
    /**
     * When true, each page's non-empty beforEvents list is shown as its own row after the header.
     */
    private boolean showEventListCard;//是否显示活动列表card
    //活动信息
    private HashMap<String, Object> mEventMap;
    //导航栏
    private ImageView info_head_back, info_head_share;
    private RelativeLayout square_jion_btn;
    private TextView square_jion_tv;
    //其他活动
    private HashMap<String, Object> mBeforeEventMap;
    /**
     * Created on first use and reused for later taps.
     */
    private LoginDialog mLoginDialog;

    @Override
    public int getLayoutId() {
        return R.layout.square_event_details_fragement;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without arguments, eventId stays null, so the request carries no id value and no header
        // row is added.
        if (getArguments() != null) {
            mEventMap = (HashMap<String, Object>) getArguments().get("event");
            eventId = String.valueOf(mEventMap.get("eventid"));
            showEventListCard = getArguments().getBoolean("showEventListCard");
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        //更新导航
        updtateActionBar(rootView);
        //注册广播
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "refreshStarSquartListAction", mStarSquareRefreshRecever);
    }

    /**
     * 更新导航
     */
    void updtateActionBar(View rootView) {
        info_head_back = (ImageView) rootView.findViewById(R.id.info_head_back);
        info_head_back.setOnClickListener(this);
        info_head_share = (ImageView) rootView.findViewById(R.id.info_head_share);
        square_jion_btn = (RelativeLayout) rootView.findViewById(R.id.square_jion_btn);

        TextView info_head_title = (TextView) rootView.findViewById(R.id.info_head_title);
        info_head_title.setText("活动详情");

        info_head_share.setVisibility(View.GONE);
        square_jion_btn.setOnClickListener(this);

        square_jion_tv = (TextView) rootView.findViewById(R.id.square_jion_tv);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_head_back:
                //返回
                getActivity().finish();
                break;

            case R.id.square_jion_btn:
                //参与活动
                square_jion_btn.setClickable(false);
                if (!UserUtils.isOnline(getActivity())) {
                    //没登录
                    if (mLoginDialog == null) {
                        mLoginDialog = new LoginDialog(getActivity());
                    }
                    mLoginDialog.show();
                    square_jion_btn.setClickable(true); //设置可点击
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("eventid", eventId);
                    LittleUtils.startActivity(getActivity(), CameraUIActivity.class, bundle);
                    getActivity().overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
                    square_jion_btn.setClickable(true); //设置可点击
                }

                break;
        }
    }

    @Override
    public SimpleBaseAdapter<?> getAdapter() {
        // Creates an EventsDetailsAdapter only while mAdapter is null.
        return mAdapter == null ? new EventsDetailsAdapter(getActivity()) : mAdapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<HashMap<String, Object>> getContentList(Map<String, Object> result, int requestPage) {
        // The page payload under the ROWS key is read as a map holding the "beforEvents" and
        // "pics" lists.
        HashMap<String, Object> map = (HashMap<String, Object>) result.get(ConstantsUtils.ROWS);
        List<HashMap<String, Object>> resultMapList = new ArrayList<HashMap<String, Object>>();
        // The header row is added only to page 1, wrapped under "event" so the adapter picks the
        // info card for it.
        if (mEventMap != null && requestPage == 1) {
            HashMap<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put("event", mEventMap);
            resultMapList.add(eventMap);
            String isExpired = String.valueOf(mEventMap.get("isExpired"));
            // Only "1" marks the event as ended: the button takes the ended color, its text loses
            // its drawables and shows the ended label, and the button can no longer be tapped. Any
            // other value sets the active color and makes it clickable.
            if ("1".equals(isExpired)) {
                square_jion_btn.setBackgroundColor(Color.parseColor("#C2C2CB"));
                square_jion_tv.setCompoundDrawables(null, null, null, null);
                square_jion_tv.setText("活动已结束");
                square_jion_btn.setClickable(false);

            } else {
                square_jion_btn.setBackgroundColor(Color.parseColor("#B786E1"));
                square_jion_btn.setClickable(true);
            }
        }
        if (showEventListCard) {
            if (mBeforeEventMap == null) {
                mBeforeEventMap = new HashMap<String, Object>();
            }
            //其他活动  map
            if (map.get("beforEvents") != null
                    && ((List<HashMap<String, Object>>) map.get("beforEvents")).size() > 0) {
                // The same map instance is reused on every page, with its "beforEvents" entry
                // overwritten, so a row is added on any page that carries a non-empty list.
                mBeforeEventMap.put("beforEvents", map.get("beforEvents"));
                resultMapList.add(mBeforeEventMap);
            }

        }

        List<HashMap<String, Object>> picsMapList = (List<HashMap<String, Object>>) map.get("pics");
        // Pictures are appended unwrapped, so the adapter treats them as square posts. For
        // example, page 1 with the earlier-events row and 10 pictures yields 12 rows, and page 2
        // with 10 pictures yields 10.
        if (picsMapList != null && picsMapList.size() > 0) {
            resultMapList.addAll(picsMapList);
        }
        return resultMapList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void hideEmptyOrErrorState() {
        super.hideEmptyOrErrorState();
        // The join button is hidden while the list has no rows.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            square_jion_btn.setVisibility(View.VISIBLE);
        } else {
            square_jion_btn.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver mStarSquareRefreshRecever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventid = intent.getExtras().getString("eventid");
            // An id of "0" skips the refresh; any other value refreshes this list, whichever event
            // it names.
            if ("0".equals(eventid)) {
                // 不刷新
                return;
            }
            // 1. 刷新
            EventsDetailsFragment.this.onRefresh(); // 刷新
            // 2. 滚动到第二条数据
            if (mListView != null) {
                // After the refresh, the list moves to the first picture row: index 2 when the
                // earlier-events row is shown, otherwise 1, and only if the list has more child
                // views than that index.
                if (showEventListCard) {
                    if (mListView.getChildCount() > 2) {
                        mListView.setSelection(2);
                    }
                } else {
                    if (mListView.getChildCount() > 1) {
                        mListView.setSelection(1);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // 注销广播  避免内存泄漏
        super.onDestroyView();
        // The field is cleared after unregistering, so this fragment keeps no reference to the
        // receiver.
        BroadcastUtils.unregisterReceiver(getActivity(), mStarSquareRefreshRecever);
        mStarSquareRefreshRecever = null;
    }

    @Override
    public String getUrl() {
        return PATH.Url_getStartSquareContentlist;
    }

    @Override
    public HashMap<String, String> getParams(int requestPage) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Pages hold 10 items and are numbered from requestPage, which getContentList treats as
        // starting at 1.
        map.put("eventid", eventId);
        map.put("pagesize", "10");
        map.put("pagenum", requestPage + "");
        return map;
    }
}
