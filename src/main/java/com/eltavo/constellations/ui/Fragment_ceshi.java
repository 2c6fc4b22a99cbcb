/*
 * Shows a paged list of tests from a web service, under a header with six category buttons and an
 * auto-paging strip of top entries, and opens chosen items in stacked SlideLayer panels. Views are
 * built and the first page is requested only when the side menu first closes after onCreateView.
 * getData, the pull-to-refresh and load-more listeners share the paging state (index, pagesize,
 * isLoadData). The SlideLayer listeners share SlideLayer.stack and the static layer fields, trim
 * the stack, close the other layer chain and switch Home.menu's touch mode. onDestroy undoes the
 * menu and stack changes.
 */
package com.eltavo.constellations.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellation.widget.SlidingUpPanelLayout;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.adapter.Category_ceshi_adapter;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.secondary.Category_ceshi_fragment;
import com.eltavo.constellations.ui.secondary.Fragment_startCeshi;
import com.eltavo.constellations.ui.secondary.Fragment_startCeshi2;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.FragmentWithSlideLayer;
import com.eltavo.constellations.view.LAutoViewPager;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.MyHorizontalScrollView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.MyPullListView;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.belvatix.widget.slidemenu.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Implements OnClickListener so one onClick serves the title, the back-to-top button and the six
 * header category buttons.
 */
public class Fragment_ceshi extends Fragment implements View.OnClickListener {

    /**
     * Class-level fields, so every instance shares them and the latest initViews call wins; they
     * stay null until initViews has run after the first menu close.
     */
    public static SlideLayer slideLayer;
    public static SlideLayer slideLayer0;
    public static SlideLayer slideLayer2;
    public static SlideLayer slideLayer3;
    public static SlideLayer slideLayer4;
    public static SlideLayer slideLayer5;
    public static SlideLayer slideLayer6;
    public static SlideLayer slideLayer7;
    View contentView;
    FragmentWithSlideLayer containerFragment;

    SlidingUpPanelLayout mLayout;
    View emptyView;
    LoadingView loadingView;
    SwipeRefreshLayout refreshLayout;

    MyPullListView pullListView;

    /**
     * listview数据
     */
    public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * 当前加载第几页
     */
    int index = 1;
    /**
     * Last page number taken from the server's "pagesize" field; it is 0 until the first
     * successful reply, and onLoadMore compares index + 1 against it.
     */
    int pagesize;
    int tempLayerCount;
    /**
     * Placeholder view inflated anew on each mOpenSlideLayer call.
     */
    View view;

    /**
     * Set to true before a list request goes out and back to false in onPostReturn; both the swipe
     * refresh and load-more listeners check it before requesting.
     */
    boolean isLoadData = false;// 避免重复请求
    /**
     * Chooses how a failed reply is shown: the empty view on the first reply, a toast afterwards;
     * cleared after the first reply whatever its outcome.
     */
    boolean firstRequestData = true;
    /**
     * Set in onAttach; the cast fails with ClassCastException if the host activity is not a
     * FragmentActivity.
     */
    FragmentActivity context;
    // ListView UI
    Category_ceshi_adapter adapter;
    ArrayList<Map<String, Object>> titlePagelist;

    /**
     * Attached only to slideLayer7. While a layer opens over two or more others, the layer just
     * below the top is locked; when one closes, the new top is unlocked.
     */
    private SlideLayer.OnInteractListener mOnInteractListener7 = new SlideLayer.OnInteractListener() {
        @Override
        public void onOpened() {

            int size = SlideLayer.stack.size();

            if (size > 2) {
                // Example: with stack [A, B, C], size is 3, so B at index 1 has sliding turned
                // off.
                SlideLayer s = SlideLayer.stack.get(size - 2);
                s.setSlidingEnabled(false);// 禁止上一个被打开动画执行时禁止滑动
            }
        }

        @Override
        public void onOpen() {
        }

        @Override
        public void onClosed() {
            int size = SlideLayer.stack.size();
            if (size > 1) {
                // After a close, index size - 1 is whichever layer is now on top, and it becomes
                // slidable again.
                SlideLayer s = SlideLayer.stack.get(size - 1);
                s.setSlidingEnabled(true);
            }
        }

        @Override
        public void onClose() {

        }

    };
    /**
     * Attached to slideLayer and slideLayer2, the layers that hold a single test. After an open it
     * trims the shared stack and closes the layers of the other chain.
     */
    private SlideLayer.OnInteractListener mOnInteractListener1 = new SlideLayer.OnInteractListener() {
        @Override
        public void onOpened() {
            try {
                int size = SlideLayer.stack.size();
                // The top id is read before trimming. If the stack is empty, get throws, and the
                // catch below logs it.
                int viewFouceId = SlideLayer.stack.get(size - 1).getId();

                // When the bottom entry is the category layer, it keeps index 0 and the top: [L0,
                // A, B, C] loses index 1 twice and becomes [L0, C].
                if (SlideLayer.stack.get(0).getId() == R.id.ceshi1_slidelayer0) {
                    // 如果是直接得开两层，先关闭两层
                    while (SlideLayer.stack.size() >= 3) {
                        SlideLayer.stack.remove(1);
                    }
                } else {
                    // Otherwise only the top entry stays: [A, B, C] becomes [C].
                    while (SlideLayer.stack.size() >= 2) {
                        SlideLayer.stack.remove(0);
                    }
                }

                //关闭所有的slidelayer
                if (viewFouceId == R.id.ceshi1_slidelayer) {
                    slideLayer6.closeLayer(false);
                    slideLayer4.closeLayer(false);
                    slideLayer2.closeLayer(false);
                } else if (viewFouceId == R.id.ceshi1_slidelayer2) {
                    slideLayer5.closeLayer(false);
                    slideLayer3.closeLayer(false);
                    slideLayer.closeLayer(false);
                }
            } catch (Exception e) {
                Lg.e(e.toString());
            }

        }

        @Override
        public void onOpen() {
            // The menu's above-touch mode is set to 2 while a layer is opening and back to 0 in
            // onClosed; onDestroy sets it to 1.
            Home.menu.setTouchModeAbove(2);

        }

        @Override
        public void onClosed() {
            if (!SlideLayer.stack.empty()) {// 判断是外部底层slidelayer打开,还是外部子层slidelayer打开
                // A test opened straight from the list leaves nothing on the stack. One opened
                // from inside the category layer keeps the stack, so the category layer stays
                // tracked.
                if (SlideLayer.stack.get(0).getId() != R.id.ceshi1_slidelayer0) {
                    SlideLayer.stack.clear();
                }

            }

            Home.menu.setTouchModeAbove(0);
        }

        @Override
        public void onClose() {

        }

    };
    /**
     * Runs its body once per listener instance, so each fragment builds its views and loads page 1
     * only on the first menu close after creation.
     */
    private SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {
        boolean isFirstClosed=true;
        @Override
        public void onClosed() {
            if (isFirstClosed) {

                initViews();
                // The first load passes true for the cache flag; swipe refresh passes false.
                getData(1, true);
                isFirstClosed=false;
            }
        }

    };
    /**
     * Attached to slideLayer0 and layers 3 to 6. Menu touch mode is restored only when no layer is
     * left on the stack.
     */
    private SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {
        @Override
        public void onOpened() {
        }

        @Override
        public void onOpen() {
            Home.menu.setTouchModeAbove(2);
        }

        @Override
        public void onClosed() {
            if (SlideLayer.stack.empty()) // 判断是外部底层slidelayer打开,还是外部子层slidelayer打开
            {
                //相当于一个弹出层打开关闭了
                Home.menu.setTouchModeAbove(0);
            }
        }

        @Override
        public void onClose() {

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root view is inflated here; pullListView, loadingView and the other fields stay
        // null until initViews runs on the first menu close.
        contentView = inflater.inflate(R.layout.fragment_ceshi1, container, false);
        // The closed listener is added on every onCreateView and taken off again in onDestroy.
        Home.menu.setTouchModeAbove(0);
        Home.menu.addOnClosedListener(onClosedListener);
        return contentView;
    }

    private void initViews() {
        // Title
        contentView.findViewById(R.id.ceshi1_title_LIN).setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.ceshi1_swipeRefreshLayout);
        refreshLayout.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3,
                R.color.refresh_color4);// 设置刷新的时候的动画样式
        refreshLayout.setVisibility(View.VISIBLE);

        // listView
        pullListView = (MyPullListView) contentView.findViewById(R.id.ceshi1_listView);

        final ImageView test_top_btn = (ImageView) contentView.findViewById(R.id.test_top_btn);
        test_top_btn.setOnClickListener(this);
        pullListView.setOnListItemScrollListener(new MyPullListView.OnListItemScrollListener() {

            @Override
            public void onScrollItem(int firstVisibleItem) {
                // The back-to-top button appears once the first visible item is past position 1,
                // i.e. below the header rows.
                test_top_btn.setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
            }
        });
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        pullListView.addHeaderView(getHeaderView());

        // getData builds a new adapter only if the list reports none, so this one is normally the
        // one reused.
        adapter = new Category_ceshi_adapter(context, true);
        pullListView.setAdapter(adapter);

        // 不加这个，下拉刷新进度框会一直刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (isLoadData == false) {// 避免重复请求
                    // A refresh restarts from page 1 and turns load-more back on, in case
                    // onLoadMore turned it off at the last page.
                    index = 1;
                    getData(index, false);
                    pullListView.setPullLoadEnable(true);
                }
            }
        });

        // pullUP down
        pullListView.setPullRefreshEnable(false);
        pullListView.setOnListViewListener(new OnListViewListener() {

            @Override
            public void onRefresh() {
                Lg.e("-------------------->>>");// 刷新由SwipeRefreshLayout负责
            }

            @Override
            public void onLoadMore() {
                if (isLoadData == false) {// 避免重复请求
                    // Paging stops when the next page would pass pagesize, so with pagesize 5 and
                    // index 5 no request is made; index and pagesize are both overwritten from the
                    // server reply in getData.
                    if (index + 1 > pagesize) {
                        pullListView.stopLoadMore();
                        pullListView.setPullLoadEnable(false);
                        TipUtil.ShowText(context, "已是最后一页数据了...");
                    } else {
                        // Set here as well as inside getData, so a second load-more cannot get in
                        // before the request starts.
                        isLoadData = true;
                        getData(index + 1, false);
                    }
                }
            }
        });

        // item监听
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 1) {
                    // The list has a header view and positions 0 and 1 are skipped; data is read at
                    // position - 2, so the row tapped at position p shows dataList[p - 2]; keep
                    // this offset in step with any header or pull-list rows added before the data.
                    Constants.idlist_history_ceshi.add((String) dataList.get(position - 2).get("testId"));
                    adapter.notifyDataSetChanged();
                    Fragment f = null;
                    // testType is parsed from its string form. A value of 1 picks
                    // Fragment_startCeshi2 and any other number picks Fragment_startCeshi; a
                    // non-numeric value throws NumberFormatException here.
                    if(Integer.parseInt(dataList.get(position - 2).get("testType").toString())==1){
                        f=new Fragment_startCeshi2(slideLayer, dataList.get(position - 2).get("testId").toString());
                    }else{
                        f =Fragment_startCeshi. getInstance(slideLayer, dataList.get(position - 2).get("testId").toString());

                    }
                    // Opened in slideLayer, so mOnInteractListener1 trims the stack and closes
                    // slideLayer2's chain once it has opened.
                    mOpenSlideLayer(slideLayer, R.id.ceshi1_slidelayer, f);
                }
            }
        });

        loadingView = (LoadingView) contentView.findViewById(R.id.ceshi1_loadingview);
        emptyView = contentView.findViewById(R.id.ceshi1_empty);

        // layer
        slideLayer0 = (SlideLayer) contentView.findViewById(R.id.ceshi1_slidelayer0);
        slideLayer = (SlideLayer) contentView.findViewById(R.id.ceshi1_slidelayer);
        slideLayer2 = (SlideLayer) contentView.findViewById(R.id.ceshi1_slidelayer2);
        slideLayer3 = (SlideLayer) contentView.findViewById(R.id.ceshi1_slidelayer3);
        slideLayer4 = (SlideLayer) contentView.findViewById(R.id.ceshi1_slidelayer4);
        slideLayer5 = (SlideLayer) contentView.findViewById(R.id.ceshi1_slidelayer5);
        slideLayer6 = (SlideLayer) contentView.findViewById(R.id.ceshi1_slidelayer6);
        slideLayer7 = (SlideLayer) contentView.findViewById(R.id.ceshi1_slidelayer7);

        // The wiring decides behaviour: 7 locks the layer below it, slideLayer and slideLayer2
        // trim the stack, and the rest only toggle menu touch mode.
        slideLayer7.setOnInteractListener(mOnInteractListener7);

        slideLayer0.setOnInteractListener(mOnInteractListener);
        slideLayer.setOnInteractListener(mOnInteractListener1);
        slideLayer2.setOnInteractListener(mOnInteractListener1);
        slideLayer3.setOnInteractListener(mOnInteractListener);
        slideLayer4.setOnInteractListener(mOnInteractListener);
        slideLayer5.setOnInteractListener(mOnInteractListener);
        slideLayer6.setOnInteractListener(mOnInteractListener);

    }

    /**
     * Puts fragment f into the container with the given id (callers pass the layer's own id), then
     * opens the layer. The placeholder is added only when the layer is closed and has no children,
     * so reopening does not stack placeholders.
     */
    public void mOpenSlideLayer(SlideLayer mSlideLayer, int id, Fragment f) {
        view = null;
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_placeholder, null);
        }

        if (!mSlideLayer.isOpened() && mSlideLayer.getChildCount() == 0) {
            mSlideLayer.addView(view);
        }

        // commit() only schedules the transaction, so the layer starts opening before the
        // fragment's view is attached.
        context.getSupportFragmentManager().beginTransaction().replace(id, f).commit();
        mSlideLayer.openLayer(true);

    }

    /**
     * Builds the list header. The six category buttons route to onClick, the scroll position
     * drives the arrow images, and the top pager fills in later from its own request.
     */
    public View getHeaderView() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_ceshi1title, null);
        TextView ceshi1_qinggan = (TextView) convertView.findViewById(R.id.ceshi1_qinggan);
        TextView ceshi1_caifu = (TextView) convertView.findViewById(R.id.ceshi1_caifu);
        TextView ceshi1_xingge = (TextView) convertView.findViewById(R.id.ceshi1_xingge);
        TextView ceshi1_zhiye = (TextView) convertView.findViewById(R.id.ceshi1_zhiye);
        TextView ceshi1_zonghe = (TextView) convertView.findViewById(R.id.ceshi1_zonghe);
        TextView ceshi1_youxi = (TextView) convertView.findViewById(R.id.ceshi1_fun);

        ceshi1_qinggan.setOnClickListener(this);
        ceshi1_caifu.setOnClickListener(this);
        ceshi1_xingge.setOnClickListener(this);
        ceshi1_zhiye.setOnClickListener(this);
        ceshi1_zonghe.setOnClickListener(this);
        ceshi1_youxi.setOnClickListener(this);
        final ImageView left = (ImageView) convertView.findViewById(R.id.left_arrow2_img);
        final ImageView right = (ImageView) convertView.findViewById(R.id.right_arrow2_img);
        MyHorizontalScrollView scrollView = (MyHorizontalScrollView) convertView
                .findViewById(R.id.ceshi1_ScrollView);
        scrollView.setOnScrollChangeListener(new MyHorizontalScrollView.OnScrollChangeListener() {

            @Override
            public void onPageChange(int l) {
                // Exactly one arrow is visible: at l = 0 only the right arrow shows, and at any l
                // > 0 only the left one.
                left.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
                right.setVisibility(l <= 0 ? View.VISIBLE : View.GONE);
            }
        });
        initTitlePage((LAutoViewPager) convertView.findViewById(R.id.ceshi1_titleViewpaer));

        return convertView;
    }

    private void initTitlePage(final LAutoViewPager ceshi1_titleViewpaer) {
        // Requests the top entries once. A null result, a "msg" other than success, or empty rows
        // leave the pager as it is; a missing msg throws inside the try and is logged.
        new RequestDataTask(context,
                "http://api.example/v1/questionnaireServer/getQuestionnaireList?isTop=1&page=1&rows=4", null,
                false) {

            @SuppressWarnings("unchecked")
            @Override
            public void onPostReturn(String result) {
                if (result != null) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue(result, Map.class);
                        String msg = (String) map.get("msg");
                        if (msg.equals("success")) {
                            titlePagelist = (ArrayList<Map<String, Object>>) map.get("rows");
                            if (titlePagelist != null && titlePagelist.size() > 0) {
                                ceshi1_titleViewpaer.addAllTop(titlePagelist);
                            }
                        }
                    } catch (Exception e) {
                        Lg.e(e.toString());
                    }
                }
            }

        };
    }

    /**
     * 获取ListView数据
     */
    public void getData(final int page, boolean useCache) {
        // Requests one page of 10 rows for the fixed category. The reply sets index and pagesize,
        // page 1 replaces the list, and later pages append.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("rows", "10");
        params.put("categoryId", "92");
        // The loading view hides the list and empty view only while nothing has been loaded yet;
        // later pages keep the list visible.
        if (dataList.size() == 0) {
            loadingView.show();
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        isLoadData = true;

        new RequestDataTask(context, "http://api.example/v1/questionnaireServer/getQuestionnaireList", params,
                useCache) {

            @SuppressWarnings("unchecked")
            @Override
            public void onPostReturn(String result) {

                // These resets happen before parsing, so the spinner, load-more footer and loading
                // view stop whatever the outcome.
                isLoadData = false;
                // 请求结束后关闭刷新动画
                refreshLayout.setRefreshing(false);
                // 请求结束后关闭加载更多
                pullListView.stopLoadMore();
                if (loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                List<Map<String, Object>> newList = null;

                if (result != null) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue(result, Map.class);
                        String msg = (String) map.get("msg");
                        if (msg.equals("success")) {
                            // A missing pagesize or index fails on unboxing; the catch logs it and
                            // the failure branch below runs.
                            pagesize = (Integer) map.get("pagesize");
                            index = (Integer) map.get("index");
                            newList = (List<Map<String, Object>>) map.get("rows");
                            if (newList != null && newList.size() > 0) {
                                // Example: page 1 with 10 rows gives 10 entries, and page 2 with
                                // 10 more gives 20. A later refresh to page 1 clears back to that
                                // page's rows.
                                if (page == 1) {// 如果是第一次刷新
                                    if (pullListView.getAdapter() == null) {
                                        adapter = new Category_ceshi_adapter(context, true);
                                        pullListView.setAdapter(adapter);
                                    }
                                    dataList.clear();
                                }
                                // 刷新操作
                                dataList.addAll(newList);
                                // The adapter is emptied and given the whole accumulated dataList
                                // each time, not only the new rows.
                                adapter.clearDataList();
                                adapter.addDataList(dataList);
                                adapter.notifyDataSetChanged();
                                refreshLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                firstRequestData = false;
                                // Returning here skips the failure handling below, which otherwise
                                // runs on a null result, a non-success msg, empty rows or any
                                // exception.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Lg.e(e.toString());
                    }
                }
                if (firstRequestData) {// 初次请求失败，显示空视图
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    TipUtil.ShowText(context, "未加载到数据...");
                }

                firstRequestData = false;

            }

        };
    }

    /**
     * 获取控件的宽高
     */
    @SuppressWarnings("unused")
    public int[] getHeghtAndWidth(View view) {
        // Measures with UNSPECIFIED in both directions, so the view reports its own preferred
        // size; returns {width, height}.
        int[] o = new int[2];
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        o[0] = view.getMeasuredWidth();
        o[1] = view.getMeasuredHeight();
        return o;

    }

    @Override
    public void onClick(View v) {
        // Each category button passes its category id and title as strings to
        // openCategroyFragment.
        switch (v.getId()) {
            case R.id.ceshi1_title_LIN:
                Home.menu.showMenu();
                break;
            case R.id.test_top_btn:
                pullListView.smoothScrollToPosition(0);
                break;
            case R.id.ceshi1_qinggan:
                openCategroyFragment("93", "情感测试");
                break;
            case R.id.ceshi1_xingge:
                openCategroyFragment("107", "性格测试");
                break;
            case R.id.ceshi1_caifu:
                openCategroyFragment("94", "财富测试");
                break;
            case R.id.ceshi1_zhiye:
                openCategroyFragment("96", "事业测试");
                break;
            case R.id.ceshi1_zonghe:
                openCategroyFragment("97", "综合测试");
                break;
            case R.id.ceshi1_fun:
                openCategroyFragment("106", "趣味测试");
                break;
            default:
                break;
        }

    }

    /**
     * 打开分类Fragment
     *
     * @param PATH         分类ID
     * @param categroyName 分类名称
     */
    public void openCategroyFragment(String PATH, String categroyName) {
        // Opens in slideLayer0. A test opened from there finds slideLayer0 at the bottom of the
        // stack, which changes how mOnInteractListener1 trims it.
        mOpenSlideLayer(slideLayer0, R.id.ceshi1_slidelayer0,
                new Category_ceshi_fragment(slideLayer0, PATH, categroyName));
    }

    @Override
    public void onDestroy() {
        // Besides clearing the image loader's memory cache, the menu touch mode is set to 1, this
        // fragment's closed listener is removed, and the shared layer stack is emptied so the next
        // instance starts with none.
        ImageLoader.getInstance().clearMemoryCache();

        Home.menu.setTouchModeAbove(1);
        Home.menu.removeOnClosedListener(onClosedListener);
        SlideLayer.stack.clear();
        super.onDestroy();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the static PS_Indent to 2 on every pause; this is global state that any other code
        // reading it will see.
        CoreTextParams.PS_Indent = 2;

    }

}
