/*
 * Builds a screen that shows a seven-point curve and five switchable tabs of entries (today,
 * tomorrow, week, month, year) for a name read from the stored user, with comments appended under
 * the current tab in a sliding list. A single request in getAllYunshiTrindData fills the curve and
 * all five tab lists at once. The tab held in yunshiKind decides which list addAllYunshiList
 * copies into dataList, together with commentList, for the adapter. Comments are fetched after a
 * successful load whenever isOnce is false. Picking another name, a logout or update broadcast, or
 * resuming with a changed name clears or resets this state and reloads.
 */
package com.eltavo.constellation.ui.fortune;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.widget.MyProgress;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.messages.MessageNotifytion;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.DateUtil;
import com.eltavo.constellation.utils.LocalReceiver;
import com.eltavo.constellation.utils.MobclickUtils;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.widget.SlidingUpPanelLayout;
import com.eltavo.constellation.widget.YunshiLineView;
import com.eltavo.constellation.widget.YunshiViewUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SubFortuneFragment2 extends BaseFragment implements View.OnClickListener {
    private View contentView, yunshiTvView, footerView;
    /**
     * xzName is the name sent to the server and shown in the title, and xzData is the text
     * DateUtil derives from it. Both start empty and are filled by settUserInfo or by a result
     * from ChooseXzActivity.
     */
    private String xzName = "",xzData = "";  //个人星座
    /**
     * Index 0..6 of the curve point that holds the newest data. The server's 1-based "week" value
     * overwrites it (week 3 gives 2). It selects both the hint message and the hint's horizontal
     * offset.
     */
    private int newDataNum = 2;    //最新数据在曲线中的位置，默认2
    private LocalReceiver mLocalReceiver;

    /**
     * Index into logoResArray for the stored user's name. setTitleText reads it, so getArrayImgs
     * must have filled logoResArray first.
     */
    private int logoIndex;
    private ImageView title_ivLogo, title_ivPoint, slide_ivTop, msgIv;
    private TextView title_tvName, title_tvData, tvRedPoint, noDataTv;
    private TextView[] tvsArray;
    private ListView slideListView;
    private SlidingUpPanelLayout paneLayout;
    private MyProgress progressBar;
    private ImageView ivSlider, noDataIv;
    private YunshiLineView lineView;

    List<Map<String, Object>> allDataList = new ArrayList<Map<String, Object>>();
    /**
     * Per-tab entry lists, rebuilt by each successful load. Their order matches the tab index 0..4
     * used by yunshiKind and switchItemIdList.
     */
    List<Map<String, Object>> todayDataList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> tomorrowDataList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> weekDataList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> monthDataList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> yearDataList = new ArrayList<Map<String, Object>>();

    private List<Float> lineXList;
    private YunshiViewUtils util;   //曲线工具类实例
    /**
     * Index of the selected tab, from 0 = today to 4 = year, in the order of tvsArray and
     * switchItemIdList. Reloads and arriving comments rebuild the list for this tab.
     */
    private int yunshiKind;   //运势种类
    private FortuneBaseAdapter allAdapter;
    /**
     * Horizontal offset the slider was last animated to, used as the start of the next
     * TranslateAnimation.
     */
    int startX = 0;
    /**
     * Slider offset for each of the five tabs, filled by initImageSlider as multiples of one tab
     * width.
     */
    private int[] sliderLocatons = new int[5];
    /**
     * Working list handed to the adapter: the current tab's entries followed by commentList.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> commentList = new ArrayList<>();  //评论

    private int[] logoResArray;
    private List<Integer> switchItemIdList;
    /**
     * False means the next successful load should also fetch comments. It is set to true right
     * after that fetch is started.
     */
    private boolean isOnce = false;
    /**
     * Set once the curve animation has been started. Nothing in this class clears it, so later
     * non-refresh loads fill the curve without animating it.
     */
    boolean animating;
    /**
     * Name used by the last load request. onResume compares it with xzName to decide whether to
     * reload.
     */
    private String curXzName = "";

    @Override
    public int getLayoutId() {
        return R.layout.sub_layout_yunshi2;
    }

    @Override
    public void initViews(View root) {
        MobclickUtils.onYunshi(getActivity());
        contentView = root;
        // The steps are ordered by dependency. logoResArray must exist before setTitleText indexes
        // it with logoIndex, and tvsArray must exist before changeTextColor runs. The progress bar
        // and placeholder views must be found before a load or the adapter callback touches them.
        // toolType is drawn last because it is read only when a load result arrives.
        getArrayImgs();  //初始化星座图标
        settUserInfo();  //初始化用户信息
        initTitleView(); //设置标题logo、name、date
        initTvIdList();     //运势切换项id集合
        initYunshiHeader(); //初始化运势切换栏
        initEmptyView(); //进度缺省页
        initSlidingPanLayout(); //SlidingPanLayout的处理
        initLineView();   //设置运势曲线图
        listenReceiver(); //监听注销或登录事件
        registerMessageNotify();  //消息通知
        toolType =  getToolBackGroundResourec();
    }

    private void getArrayImgs(){
        // Copies the resource ids from the xz_icons typed array into logoResArray, using 0 for an
        // entry that is not a resource. The array is recycled afterwards, as TypedArray requires.
        TypedArray ar = getResources().obtainTypedArray(getPageBottomImg());
        int len = ar.length();
        logoResArray = new int[len];
        for (int i = 0; i < len; i++)
            logoResArray[i] = ar.getResourceId(i, 0);
        ar.recycle();
    }

    private int getPageBottomImg() {
        return R.array.xz_icons;
    }

    /**
     * 设置头部logo、name、date
     */
    private void initTitleView() {
        title_ivLogo = (ImageView) contentView.findViewById(R.id.iv_title_logo);  //logo
        title_ivPoint = (ImageView) contentView.findViewById(R.id.iv_title_point);
        title_tvName = (TextView) contentView.findViewById(R.id.title_tv_name);   //名字
        title_tvData = (TextView) contentView.findViewById(R.id.title_tv_data);  //date

        ImageView iv_menu = (ImageView) contentView.findViewById(R.id.fortune_sub_menu);
        iv_menu.setOnClickListener(this);
        slide_ivTop = (ImageView) contentView.findViewById(R.id.iv_constellation_logo); //切换logo
        slide_ivTop.setOnClickListener(this);
        ImageView slide_ivDown = (ImageView) contentView.findViewById(R.id.iv_down);
        slide_ivDown.setOnClickListener(this);         //切换下拉箭头

        setTitleText();
    }

    private void setTitleText() {
        // Shows the current name and text and sets both the title logo and the panel logo from
        // logoIndex. An index outside logoResArray throws.
        title_tvName.setText(xzName);   //名字
        title_tvData.setText(xzData);  //date
        title_ivLogo.setImageResource(logoResArray[logoIndex]);
        slide_ivTop.setImageResource(logoResArray[logoIndex]);
    }

    /**
     * 曲线
     * 初始化尖角曲线坐标x集合
     */
    private List<Float> getLineXList() {
        // Spreads seven x positions across the screen width, minus a 15dp margin on each side,
        // with an integer step. For a 1080px screen where 15dp is 45px, step = (1080 - 90) / 6 =
        // 165, so x = 46, 211, 376, ..., 1036. Without an attached activity the list stays empty.
        List<Float> xList = new ArrayList<Float>();
        if (getActivity() != null) {
            int marginLeftWidth = DeviceUtils.dip2px(getActivity(), 15);
            int viewWidth = DeviceUtils.getScreenWidth(getActivity());
            for (int i = 0; i < 7; i++) {    //7 days
                float x = (viewWidth - marginLeftWidth * 2) / 6 * i + marginLeftWidth + 1;
                xList.add(x);
            }
        }
        return xList;
    }

    /**
     * 曲线
     * 初始化尖角曲线坐标y集合
     */
    private List<Float> getLineYList(List<Double> originalList) {
        // Maps each value onto the height of the fortune_float_img bitmap, flipped because screen
        // y grows downward. With a bitmap 280px high, 50 gives 280 - (int)(70 / 140 * 280) = 140,
        // -20 gives 280 (bottom) and 120 gives 0 (top). Values outside that span land outside the
        // bitmap.
        List<Float> yList = new ArrayList<Float>();
        //取曲线背景图片的高度，以便计算y坐标
        Bitmap mBitMap = ((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.fortune_float_img)).getBitmap();
        int bmHeight = mBitMap.getHeight(); //背景图片高度

        int size = originalList.size();
        for (int i = 0; i < size; i++) {
            float y = bmHeight - (int) (((originalList.get(i) + 20) / 140) * bmHeight);   //y坐标是相反的
            yList.add(y);
        }
        return yList;
    }

    private void getLineViewData(boolean isRefresh, List<Map<String, Object>> list) {
        // Acts only on exactly seven entries, one per curve point. Any other size, or null, leaves
        // the curve and the hint untouched.
        if (list != null && list.size() == 7) {
            Map<String, Object> msgMap = list.get(newDataNum);
            String fortuneMess = "";
            // The hint message comes from the point at newDataNum, so newDataNum must already
            // reflect this response.
            if (msgMap != null) fortuneMess = (String) msgMap.get("msg");
            Lg.e("fortuneMess:" + fortuneMess);

            ArrayList<Double> originalYList = new ArrayList<Double>();
            for (Map<String, Object> map : list) {
                // Each "all" value is a percentage string such as "65%", which is stripped to
                // 65.0. A missing key, or a value that is not numeric after stripping, makes this
                // loop throw.
                String percent = ((String) map.get("all")).replaceAll("%", "");
                Double d = Double.parseDouble(percent);
                originalYList.add(d);
            }

            fillLineView(originalYList);  //填充曲线图

            // A non-refresh load hands the message to the animation path. A refresh redraws the
            // view directly, and a failure there is only logged.
            if (!isRefresh) {
                Lg.e("＝＝＝＝＝＝＝＝＝曲线走动画了＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝");
                startLineAnima(fortuneMess);
            } else {
                Lg.e("＝＝＝＝＝＝＝＝＝曲线走普通的＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝");
                try {
                    lineView.notifyView();
                } catch (Exception e) {
                    Lg.e("" + e);
                }
            }//end if
        }
    }

    private void initLineView() {
        lineView = (YunshiLineView) contentView.findViewById(R.id.lineView);   //曲线
        // An empty list (no activity) skips setXList. D is computed with the same step as
        // getLineXList, so it equals the spacing between neighbouring points.
        lineXList = getLineXList();
        lineView.setD(getLineD());
        if (lineXList != null && lineXList.size() > 0)
            lineView.setXList(lineXList);
    }

    private float getLineD() {
        int marginLeftWidth = DeviceUtils.dip2px(getActivity(), 15);
        int viewWidth = DeviceUtils.getScreenWidth(getActivity());
        // The integer division happens before conversion to float, so D is whole pixels: 990 / 6 =
        // 165 in the getLineXList example.
        float d = (viewWidth - marginLeftWidth * 2) / 6;
        return d;
    }

    @SuppressLint("ResourceAsColor")
    private void fillLineView(List<Double> originalYList) {
        // Converts the values to y positions and has YunshiViewUtils derive four coefficient
        // arrays from them. It then passes the positions, the arrays and newDataNum to the line
        // view. The helper is created on first use and reused, and getABCD is called before its
        // four getters are read.
        if (originalYList != null && originalYList.size() > 0 && getActivity() != null) {
            List<Float> yList = getLineYList(originalYList);

            if (util == null)
                util = new YunshiViewUtils();
            util.getABCD(yList);
            lineView.setYList(yList);
            lineView.setaArray(util.getAarray());
            lineView.setbArray(util.getBarray());
            lineView.setcArray(util.getCarray());
            lineView.setdArray(util.getDarray());
            lineView.setNewDataNum(newDataNum);
        }//endif
    }

    /**
     * Trend曲线走动画
     */
    private void startLineAnima(final String fortuneMess) {
        if (getActivity() != null) {
            // The end listener is registered and startAnim is called only while animating is
            // false. The flag is set even when startAnim throws, so a failed start is not retried.
            if (!animating) {
                lineView.setAnimaEndListener(new YunshiLineView.AnimaEndListener() {
                    @Override
                    public void onAnimatorEnd() {
                        if (getActivity() != null) {
                            Lg.e("曲线动画结束＝＝＝＝onAnimatorEnd===");
                            final TextView tvHint = (TextView) contentView.findViewById(R.id.fortune_curve_tv_hint);
                            ImageView pointView = lineView.getPointView();
                            // Nothing is shown when the line view has no point view or the message
                            // is empty.
                            if (pointView != null) {
                                int tvHintHeight = DeviceUtils.getHeghtAndWidth(tvHint)[1];
                                int tvHintWidth = DeviceUtils.getHeghtAndWidth(tvHint)[0];
                                if (fortuneMess != null && !"".equals(fortuneMess)) {
                                    // The message is split into two lines at half its length, so a
                                    // 7-character message becomes 3 and 4 characters.
                                    int length = fortuneMess.length() / 2;
                                    tvHint.setText(fortuneMess.substring(0, length) + "\r\n" + fortuneMess.substring(length));

                                    int[] location = new int[2];
                                    pointView.getLocationOnScreen(location);

                                    int pointHeight = DeviceUtils.getHeghtAndWidth(pointView)[1];
                                    int pointWidth = DeviceUtils.getHeghtAndWidth(pointView)[0];
                                    tvHint.setVisibility(View.VISIBLE);
                                    // x is the point's screen x plus a multiple of the point width
                                    // (3 at index 0, 0.1 at index 6, 1.4 elsewhere), minus half
                                    // the hint width. y places the hint two point heights plus its
                                    // own height above the point.
                                    if (newDataNum == 0) {
                                        //-----动态修改tvHint的坐标
                                        tvHint.setX(location[0] + pointWidth * 3 - tvHintWidth / 2);
                                        tvHint.setY(location[1] - pointHeight * 2 - tvHintHeight);
                                    } else if (newDataNum == 6) {
                                        tvHint.setX((float) (location[0] + pointWidth * 0.1 - tvHintWidth / 2));
                                        tvHint.setY(location[1] - pointHeight * 2 - tvHintHeight);
                                    } else {
                                        tvHint.setX((float) (location[0] + pointWidth * 1.4 - tvHintWidth / 2));
                                        tvHint.setY(location[1] - pointHeight * 2 - tvHintHeight);
                                    }

                                    // Hides the hint after 1000 ms, skipped once the fragment has
                                    // no activity.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null)
                                                tvHint.setVisibility(View.GONE);
                                        }
                                    }, 1000);
                                }
                            }//end if
                        }//end if
                    }
                });
                try {
                    lineView.startAnim();
                } catch (Exception e) {
                    Lg.e("" + e);
                }
                animating = true;
            }
        }
    }

    /**
     * 初始化滑动布局
     */
    private void initSlidingPanLayout() {
        //实例化滑动布局
        paneLayout = (SlidingUpPanelLayout) contentView.findViewById(R.id.sliding_layout);
        // The panel is fixed rather than draggable: sliding and the layout are disabled and it
        // overlays the content. Its height is the space left below the header, from
        // getSlidingLayoutHeight.
        paneLayout.setmCanSlide(false);
        paneLayout.setEnabled(false);
        paneLayout.setOverlayed(true);
        paneLayout.setEnableDragViewTouchEvents(true);
        int panelHeight = getSlidingLayoutHeight();
        paneLayout.setPanelHeight(panelHeight);

        //获取滑动布局中的ListView，并设置方向,初始化适配器等
        slideListView = (ListView) contentView.findViewById(R.id.fortune_fragment2_lv);
        paneLayout.setScrollableView(slideListView, 0);
        slideListView.setHeaderDividersEnabled(false);
        slideListView.setDivider(getActivity().getResources().getDrawable(R.drawable.transparent));
        //添加评论底部栏，并设置适配器
        footerView = getFooterView();
        footerView.setPadding(0, 0, 0, 0);
        slideListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        allAdapter = new FortuneBaseAdapter(getActivity());
        //无数据时显示缺省页，有数据时则显示listView
        allAdapter.setOnNotifyDataSetChanged(new FortuneBaseAdapter.OnNotifyDataLinstener() {
            @Override
            public void onNotifyListener() {
                if (allAdapter != null) {
                    if (allAdapter.getCount() > 0) {
                        noDataIv.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.GONE);
                    } else {
                        noDataIv.setVisibility(View.VISIBLE);
                        noDataTv.setVisibility(View.VISIBLE);
                        if (footerView != null) {
                            slideListView.removeFooterView(footerView);
                            footerView.setVisibility(View.GONE);
                        }
                    }//end else
                }//end if
            }
        });

        slideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() != null) {
                    // Only entries whose "type" is "tool" react. The footer was added without item
                    // data, so tapping it yields null here and is ignored. toolResoureId holds the
                    // random 1..10 value from getToolBackGroundResourec.
                    Map<String, Object> toolMap = (Map<String, Object>) parent.getItemAtPosition(position);
                    if (toolMap != null) {
                        String type = (String) toolMap.get("type");
                        if (type != null && "tool".equals(type)) {
                            Lg.e("点击的是工具item＝＝＝＝＝＝＝");
                            int toolId = (int) toolMap.get("toolResoureId");
                            UIHepler.goCocosActivity(getActivity(), -1, toolId);
                        }
                    }
                }
            }
        });
        listenPanLayoutSlide();
        // Attaching the adapter is deferred to a runnable posted on the panel rather than done
        // inside initViews.
        paneLayout.post(new Runnable() {
            @Override
            public void run() {
                slideListView.setAdapter(allAdapter);
            }
        });
    }

    /**
     * 监听滑动布局
     */
    private void listenPanLayoutSlide() {
        // slideOffset runs from 0 to 1. The small point and the panel logo grow and fade in with
        // it, while the title logo does the opposite: at 0.25 the first two are at 0.25 and the
        // title logo at 0.75.
        paneLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (getActivity() != null) {
                    title_ivPoint.setAlpha(slideOffset);
                    title_ivPoint.setScaleX(slideOffset);
                    title_ivPoint.setScaleY(slideOffset);
                    title_ivLogo.setAlpha(1 - slideOffset);
                    title_ivLogo.setScaleX(1 - slideOffset);
                    title_ivLogo.setScaleY(1 - slideOffset);

                    slide_ivTop.setAlpha(slideOffset);
                    slide_ivTop.setScaleX(slideOffset);
                    slide_ivTop.setScaleY(slideOffset);
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                // Expansion restores only the title logo's alpha, not its scale.
                title_ivLogo.setAlpha(1);
                slideListView.setClickable(true);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                // Collapse restores the point and the panel logo to full alpha and scale.
                title_ivPoint.setAlpha(1);
                title_ivPoint.setScaleX(1);
                title_ivPoint.setScaleY(1);
                slide_ivTop.setAlpha(1);
                slide_ivTop.setScaleX(1);
                slide_ivTop.setScaleY(1);
            }

            @Override
            public void onPanelAnchored(View panel) {
            }
        });

    }

    /**
     * 初始化 没数据时的页面 和进度条
     */
    private void initEmptyView() {
        progressBar = (MyProgress) contentView.findViewById(R.id.fragment_listrefresh_loading);  //进度条
        // The placeholder image doubles as a retry button, handled in onClick.
        noDataIv = (ImageView) contentView.findViewById(R.id.bible_none_data_iv);
        noDataTv = (TextView) contentView.findViewById(R.id.bible_none_data_tv);  //缺省页文字
        noDataIv.setOnClickListener(this);
    }

    /**
     * 获取SlidingLayout高度 = 屏幕高度 - 状态栏高度 - (顶部背景高度 + 标题高度 + common_top_height)
     */
    private int getSlidingLayoutHeight() {
        //获取各个布局高度
        RelativeLayout title_rl = (RelativeLayout) contentView.findViewById(R.id.sub_fortune_title_rl);//titleHeight
        // Uses the measured heights of the top background and the title bar; index 1 of
        // getHeghtAndWidth is treated as the height throughout this class. Example: a 1920px
        // screen with a 75px status bar leaves 1845. With a 300px background, a 150px title and a
        // 120px dimension, the panel gets 1845 - 570 = 1275.
        LinearLayout top_bg = (LinearLayout) contentView.findViewById(R.id.slide_top_rl); //top_bg_rl
        int top_bgHeight = DeviceUtils.getHeghtAndWidth(top_bg)[1];
        int title_rlHeight = DeviceUtils.getHeghtAndWidth(title_rl)[1];
        int rgHeight2 = (int) getActivity().getResources().getDimension(R.dimen.common_top_height);
        int height = DeviceUtils.getScreenHeight(getActivity()) - DeviceUtils.getStatuBarHeight(getActivity());
        int panelTopHeight = top_bgHeight + title_rlHeight + rgHeight2;
        int panelHeight = height - panelTopHeight;
        return panelHeight;
    }

    private void settUserInfo() {
        // Resets the name, the date text and logoIndex from the stored user, replacing any name
        // picked in ChooseXzActivity. logoIndex must be a valid index into logoResArray for
        // setTitleText.
        UserUtils userUtils = UserUtils.getInstance();
        User user = userUtils.getUserInfo(getActivity());
        xzName = user.getConstellation();  //默认保存用户配置的星座，并设置名字
        xzData = DateUtil.xingzuo2Data(xzName);
        logoIndex = DateUtil.getXzIndex(getActivity(), xzName);  //默认用户星座的index
    }

    /**
     * 添加查看更多评论的footer
     */
    private View getFooterView() {
        // Assigns the field as well as returning the view. The more-comments button inside it is
        // handled by onClick.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_comment, null);
        ImageButton ib = (ImageButton) footerView.findViewById(R.id.yunshi_comment_more_ib);
        ib.setOnClickListener(this);
        return footerView;
    }

    /**
     * 初始化 5个运势
     */
    private void initYunshiHeader() {
        TextView ys_tv_today = (TextView) contentView.findViewById(R.id.yunshi_today_tv);
        TextView ys_tv_tomorrow = (TextView) contentView.findViewById(R.id.yunshi_tomorrow_tv);
        TextView ys_tv_week = (TextView) contentView.findViewById(R.id.yunshi_week_tv);
        TextView ys_tv_month = (TextView) contentView.findViewById(R.id.yunshi_month_tv);
        TextView ys_tv_year = (TextView) contentView.findViewById(R.id.yunshi_year_tv);
        // Array order defines the tab index 0..4 and must match switchItemIdList and
        // sliderLocatons.
        tvsArray = new TextView[]{ys_tv_today, ys_tv_tomorrow, ys_tv_week, ys_tv_month, ys_tv_year};

        for (int i = 0; i < tvsArray.length; i++)
            tvsArray[i].setOnClickListener(new TvClickListener());

        initImageSlider(); //初始化运势 下面的切换线条
        // Tab 0 starts highlighted, matching the initial yunshiKind of 0.
        changeTextColor(0); //控制运势文字颜色和字体大小
    } //end initYunshiHeader()

    /**
     * 开启切换动画：移动距离、移动时间
     */
    private void startSliderAnim(int index) {
        // Animates from the last offset to the tab's offset over 200 ms. fillAfter keeps the
        // slider drawn at the end point, and recording startX makes the next animation begin
        // there. Moving from tab 1 to tab 3 with 196px tabs runs from 196 to 588.
        TranslateAnimation anim = new TranslateAnimation(startX, sliderLocatons[index], 0, 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        ivSlider.startAnimation(anim);
        startX = sliderLocatons[index];
    }

    /**
     * 初始化 切换运势下面的线条
     */
    private void initImageSlider() {
        ivSlider = (ImageView) contentView.findViewById(R.id.yunshi_slider);
        // Tab width is the screen width minus two card margins, divided by five with integer
        // division: 1080 - 2 × 48 = 984 gives 196px.
        int screenWidth = DeviceUtils.getScreenWidth(getActivity()) - getResources().getDimensionPixelOffset(R.dimen.common_card_margin_left) * 2;
        int itemWidth = screenWidth / 5; //每个文字所占的宽度

        // The slider is one pixel tall and one tab wide, placed below the tab row with a 7dp left
        // margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, 1);
        lp.addRule(RelativeLayout.BELOW, R.id.useless_yunshi_linear);
        lp.leftMargin = DeviceUtils.dip2px(getActivity(), 7);
        ivSlider.setLayoutParams(lp);


        for (int i = 0; i < 5; i++) //第二个文字 相差多少 【第三个是第一的两倍】 以此类推
            sliderLocatons[i] = itemWidth * i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bible_none_data_iv:   //没有数据加载页面  更新数据
                // Retry from the placeholder. Comments are fetched again after the load. The load
                // is the non-refresh kind, which animates only if the curve has never animated.
                isOnce = false;
                noDataIv.setVisibility(View.GONE);
                noDataTv.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getAllYunshiTrindData(false);
                break;
            case R.id.iv_constellation_logo:
            case R.id.iv_down:              //切换星座的logo或箭头 都进入星座选择页面
                Intent xzIntent = new Intent();
                xzIntent.setClass(getActivity(), ChooseXzActivity.class);
                // Started through the parent fragment with request code 2, the code
                // onActivityResult checks.
                getParentFragment().startActivityForResult(xzIntent, 2);
                break;
            case R.id.yunshi_comment_more_ib:   //查看更多评论
                Intent it = new Intent();
                it.setClass(getActivity(), FortuneCommentActivity.class);
                startActivity(it);
                break;
            case R.id.fortune_sub_menu:
                ((Home) getActivity()).toggle();
                break;
            default:
                break;
        }
    }

    /**
     * 改变 五个运势 被点击时文字的颜色和大小
     */
    private void changeTextColor(int index) {
        // Highlights one tab at 15sp in the selected color and sets the others to 13sp in the
        // default color. An index outside 0..4 leaves every tab at the default.
        int color = getActivity().getResources().getColor(R.color.tc_yunshi_default);
        int selectedColor = getActivity().getResources().getColor(R.color.tc_yunshi_selected);
        for (int i = 0; i < tvsArray.length; i++) {
            if (i == index) {
                tvsArray[i].setTextColor(selectedColor);
                tvsArray[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                tvsArray[i].setTextColor(color);
                tvsArray[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
        }
    }

    /**
     * 获取评论数据
     */
    private void getCommentData(final String pageNum, final String pageSize) {
        // Calls the comment endpoint. On failure the footer is removed only when no comments are
        // cached, so earlier comments keep it in place.
        ApiClient.getCommentYunshi(getActivity(), true, "1", new ApiClient.ApiClientCallback() {
            @Override
            public void onPostReturn(Map<String, Object> result) {
                if (getActivity() != null) {
                    if (result == null || (int) result.get("status") != HttpURLConnection.HTTP_OK) {
                    	Lg.e("==== 评论内容为空 ＝＝＝＝＝=============");
                        if (footerView != null && commentList.size() == 0) {
                            slideListView.removeFooterView(footerView);
                            footerView.setVisibility(View.GONE);
                        }//end if
                    } else {
                        // A non-empty result replaces commentList and rebuilds the current tab
                        // list so the comments follow its entries. A yunshiKind outside 0..4 skips
                        // the rebuild.
                        List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("rows");
                        Lg.e("==== 评论 list== null ＝＝＝＝" + (list == null));
                        if (list != null && list.size() > 0) {
                            Lg.e("==== 评论 list.size: ＝＝＝＝" + (list.size()));
                            commentList = list;
                            if (yunshiKind == 0) {
                                addAllYunshiList(todayDataList);
                                Lg.e("==== 添加了评论 ＝＝＝＝＝=============");
                            } else if (yunshiKind == 1) {
                                addAllYunshiList(tomorrowDataList);
                            } else if (yunshiKind == 2) {
                                addAllYunshiList(weekDataList);
                            } else if (yunshiKind == 3) {
                                addAllYunshiList(monthDataList);
                            } else if (yunshiKind == 4) {
                                addAllYunshiList(yearDataList);
                            }

                            // Removing the footer before re-adding it keeps it from being listed
                            // twice.
                            if (footerView != null) {
                                slideListView.removeFooterView(footerView);
                                slideListView.addFooterView(footerView);
                                footerView.setVisibility(View.VISIBLE);
                            }
                            Lg.e("==== 已经获取评论 ＝＝＝＝＝=============");
                        } else {
                            // An empty result keeps whatever comments were cached, and the footer
                            // stays only if there are some.
                            if (footerView != null && commentList.size() == 0) {
                                slideListView.removeFooterView(footerView);
                                footerView.setVisibility(View.GONE);
                            } else if (footerView != null && commentList.size() > 0) {
                                slideListView.removeFooterView(footerView);
                                slideListView.addFooterView(footerView);
                                footerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    private void addAllYunshiList(List<Map<String, Object>> yunshiList) {
        // Rebuilds dataList as the given tab entries followed by commentList and hands it to the
        // adapter. dataList is the same object every time, cleared in place. Nothing happens once
        // the fragment has no activity.
        Lg.d("==== 清空数据 addAllYunshiList  刷新数据");
        if (getActivity() != null) {
            if (dataList != null && yunshiList != null) {
                dataList.clear();
                dataList.addAll(yunshiList);
                dataList.addAll(commentList);
                allAdapter.addDataList(dataList);
            }
        }
    }

    private void initTvIdList() {
        // Ids in tab order, so indexOf on a clicked view's id yields the tab index 0..4.
        switchItemIdList = new ArrayList<Integer>();
        switchItemIdList.add(R.id.yunshi_today_tv);
        switchItemIdList.add(R.id.yunshi_tomorrow_tv);
        switchItemIdList.add(R.id.yunshi_week_tv);
        switchItemIdList.add(R.id.yunshi_month_tv);
        switchItemIdList.add(R.id.yunshi_year_tv);
    }

    /**
     * 选完星座后执行该页面数据的更新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null) return;
        Lg.e("====================onActivityResult()============");
        if (resultCode != getActivity().RESULT_OK) {
            return;
        }
        // Only request code 2 with RESULT_OK and a non-empty name is handled. It clears every tab
        // list, the adapter's list and the comments, hides the placeholder, resets isOnce and
        // reloads without animation.
        switch (requestCode) {
            case 2:
                String name = data.getStringExtra("xz_name");
                if (!name.equals("")) {
                    int position = data.getIntExtra("xz_position", 0);
                    // xzName must be set before the reload, which sends it. Setting curXzName also
                    // keeps onResume from loading again.
                    xzName = name;
                    curXzName = xzName;
                    //清空数据源
                    if (allAdapter != null) allAdapter.getAllDataList().clear();
                    if (todayDataList != null) todayDataList.clear();
                    if (tomorrowDataList != null) tomorrowDataList.clear();
                    if (weekDataList != null) weekDataList.clear();
                    if (monthDataList != null) monthDataList.clear();
                    if (yearDataList != null) yearDataList.clear();
                    if (commentList != null) commentList.clear();

                    //隐藏没有数据的缺省页
                    if (noDataIv.getVisibility() == View.VISIBLE) {
                        noDataIv.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.GONE);
                    }
                    isOnce = false;
                    getAllYunshiTrindData(true);

                    xzData = DateUtil.xingzuo2Data(xzName);  //设置xz的date
                    title_tvName.setText(xzName);
                    title_tvData.setText(xzData);
                    // The logos use the returned position. logoIndex keeps the stored user's
                    // index, which setTitleText uses after the next broadcast.
                    title_ivLogo.setImageResource(logoResArray[position]);
                    slide_ivTop.setImageResource(logoResArray[position]);
                }//end if
                break;
        }
    }

    /**
     * 注册用户注销、登录的广播
     */
    private void listenReceiver() {
        // One receiver handles both actions. Each re-reads the stored user, refreshes the title,
        // resets isOnce and reloads without animation.
        mLocalReceiver = new LocalReceiver() {
            @Override
            public void onReceiveLogoutUser() {
                super.onReceiveLogoutUser();
                Lg.e("用户退出登录 null == getActivity():" + (getActivity() == null));
                if (getActivity() != null) {
                    settUserInfo();
                    setTitleText();
                    isOnce = false;
                    getAllYunshiTrindData(true);
                    Lg.e("用户退出登录 ixzName:" + xzName);
                }
            }

            @Override
            public void onReceiveUpdateUser() {
                super.onReceiveUpdateUser();
                if (getActivity() != null) {
                    settUserInfo();
                    setTitleText();
                    isOnce = false;
                    getAllYunshiTrindData(true);
                    Lg.e("用户登录 xzName:" + xzName);
                }
            }
        };
        // The same receiver instance is registered for both actions, and onDestroy unregisters it.
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "logoutUserAction", mLocalReceiver);
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "updateUserAction", mLocalReceiver);
    }


    private void registerMessageNotify() {
        // Hands the badge text and the message icon to MessageNotifytion; onDestroy unregisters
        // the same pair.
        tvRedPoint = (TextView) contentView.findViewById(R.id.sufortune_message_num);
        msgIv = (ImageView) contentView.findViewById(R.id.subfortune_message_iv);
        MessageNotifytion.registerMessageNotify(tvRedPoint, msgIv);
        MessageNotifytion.getInstance().clickMessageIV(getActivity());
    }

    /**
     * 获取运势曲线和今日、明日、本周、本月、本年的运势数据
     *
     * @param isRefresh true时曲线直接刷新，false时曲线走动画
     */
    private void getAllYunshiTrindData(final boolean isRefresh) {
        Lg.e("==== getAllYunshiTrindData =======xzName====: " + xzName);
        // curXzName is recorded when the request is made, so onResume treats the name as loaded
        // before the response arrives.
        curXzName = xzName;
        progressBar.setVisibility(View.VISIBLE);  //显示加载动画

        final ApiClient.ApiClientCallback callback = new ApiClient.ApiClientCallback() {
            @Override
            public void onPostReturn(Map<String, Object> result) {
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);  //隐藏加载动画
                    // A missing result, or a status other than 200, leaves the lists unchanged and
                    // only notifies the adapter.
                    if (result == null || (int) result.get("status") != HttpURLConnection.HTTP_OK) {
                        Lg.e("没有获取到运势数据＝＝＝＝＝＝＝＝＝＝＝＝2 allAdapter.getDataList.size:" + (allAdapter.getAllDataList().size()));
                        allAdapter.notifyDataSetChanged();
                    } else {
                        Map<String, Object> rowsMap = (Map<String, Object>) result.get("rows");
                        if (rowsMap != null) {
                            //Trend曲线部分
                            List<Map<String, Object>> lineList = (List<Map<String, Object>>) rowsMap.get("trend");  //曲线
                            // The top-level "week" value is 1-based: 3 selects curve point 2, and
                            // 0 or less keeps the previous newDataNum.
                            int dataNum = (int) result.get("week");
                            if (dataNum > 0)
                                newDataNum = dataNum - 1;
                            //填充Trend数据
                            getLineViewData(isRefresh, lineList);

                            //今日部分
                            Map<String, Object> todayMap = (Map<String, Object>) rowsMap.get("today");
                            // Today's list always has four entries in this order. First a time row
                            // with dateStr, then the server's today map tagged as text with
                            // yunshiKind 0 and flag 0. Then a share row with shareUrl and the
                            // current name, and last a tool row.
                            Map<String, Object> todayTimeMap = new HashMap<String, Object>();
                            todayTimeMap.put("dateStr", todayMap.get("dateStr"));
                            todayTimeMap.put("type", "time");

                            Map<String, Object> todayYunshiMap = new HashMap<String, Object>();
                            // The server's map is used directly, and the extra keys are written
                            // into it.
                            todayYunshiMap = todayMap;
                            todayYunshiMap.put("type", "text");
                            todayYunshiMap.put("yunshiKind", 0);
                            todayYunshiMap.put("flag", 0);

                            Map<String, Object> todayShareMap = new HashMap<String, Object>();
                            todayShareMap.put("shareUrl", todayMap.get("shareUrl"));
                            todayShareMap.put("shareXzName", xzName);
                            todayShareMap.put("type", "share");

                            //tool
                            Map<String, Object> todayToolMap = new HashMap<String, Object>();
                            todayToolMap.put("toolResoureId", toolType);
                            todayToolMap.put("type", "tool");

                            todayDataList.clear();
                            todayDataList.add(0, todayTimeMap);
                            todayDataList.add(1, todayYunshiMap);
                            todayDataList.add(2, todayShareMap);
                            todayDataList.add(3, todayToolMap);

                            //明日部分
                            Map<String, Object> tomorrowMap = (Map<String, Object>) rowsMap.get("tomorrow");
                            // Tomorrow follows the same four-entry layout, with yunshiKind 1.
                            Map<String, Object> tomorrowTimeMap = new HashMap<String, Object>();
                            tomorrowTimeMap.put("dateStr", tomorrowMap.get("dateStr"));
                            tomorrowTimeMap.put("type", "time");

                            Map<String, Object> tomorrowYunshiMap = new HashMap<String, Object>();
                            tomorrowYunshiMap = tomorrowMap;
                            tomorrowYunshiMap.put("type", "text");
                            tomorrowYunshiMap.put("yunshiKind", 1);
                            tomorrowYunshiMap.put("flag", 0);

                            Map<String, Object> tomorrowShareMap = new HashMap<String, Object>();
                            tomorrowShareMap.put("shareUrl", tomorrowMap.get("shareUrl"));
                            tomorrowShareMap.put("shareXzName", xzName);
                            tomorrowShareMap.put("type", "share");

                            //tools
                            Map<String, Object> tomorrowToolMap = new HashMap<String, Object>();
                            tomorrowToolMap.put("toolResoureId", toolType);
                            tomorrowToolMap.put("type", "tool");

                            tomorrowDataList.clear();
                            tomorrowDataList.add(0, tomorrowTimeMap);
                            tomorrowDataList.add(1, tomorrowYunshiMap);
                            tomorrowDataList.add(2, tomorrowShareMap);
                            tomorrowDataList.add(3, tomorrowToolMap);

                            //本月部分
                            int monthNum = 0;
                            monthDataList.clear();
                            Map<String, Object> monthMap = (Map<String, Object>) rowsMap.get("month");
                            Map<String, Object> monthTimeMap = new HashMap<String, Object>();
                            monthTimeMap.put("dateStr", monthMap.get("dateStr"));
                            monthTimeMap.put("type", "time");
                            monthDataList.add(0, monthTimeMap);

                            List<Map<String, Object>> monthYunshiList = (List<Map<String, Object>>) monthMap.get("rows");
                            for (int i = 0; i < monthYunshiList.size(); i++) {
                                Map<String, Object> monthYunshiMap = monthYunshiList.get(i);
                                monthYunshiMap.put("type", "text");
                                monthYunshiMap.put("flag", 1);
                                monthYunshiMap.put("yunshiKind", 3);
                                monthNum++;
                                monthDataList.add(monthNum, monthYunshiMap);
                            }

                            Map<String, Object> monthShareMap = new HashMap<String, Object>();
                            monthShareMap.put("type", "share");
                            monthShareMap.put("shareUrl", monthMap.get("shareUrl"));
                            monthShareMap.put("shareXzName", xzName);
                            monthDataList.add(monthNum + 1, monthShareMap);

                            Map<String, Object> monthToolMap = new HashMap<String, Object>();
                            monthToolMap.put("type", "tool");
                            monthToolMap.put("toolResoureId", toolType);
                            monthDataList.add(monthNum + 2, monthToolMap);

                            //本周部分
                            int weekNum = 0;
                            weekDataList.clear();
                            Map<String, Object> weekMap = (Map<String, Object>) rowsMap.get("week");
                            Map<String, Object> weekTimeMap = new HashMap<String, Object>();
                            weekTimeMap.put("dateStr", weekMap.get("dateStr"));
                            weekTimeMap.put("type", "time");
                            weekDataList.add(0, weekTimeMap);

                            List<Map<String, Object>> weekYunshiList = (List<Map<String, Object>>) weekMap.get("rows");
                            for (int i = 0; i < weekYunshiList.size(); i++) {
                                Map<String, Object> weekYunshiMap = weekYunshiList.get(i);
                                weekYunshiMap.put("type", "text");
                                weekYunshiMap.put("flag", 1);
                                weekYunshiMap.put("yunshiKind", 2);
                                weekNum++;
                                weekDataList.add(weekNum, weekYunshiMap);
                            }

                            Map<String, Object> weekShareMap = new HashMap<String, Object>();
                            weekShareMap.put("type", "share");
                            weekShareMap.put("shareUrl", weekMap.get("shareUrl"));
                            weekShareMap.put("shareXzName", xzName);
                            weekDataList.add(weekNum + 1, weekShareMap);

                            Map<String, Object> weekToolMap = new HashMap<String, Object>();
                            weekToolMap.put("type", "tool");
                            weekToolMap.put("toolResoureId", toolType);
                            weekDataList.add(weekNum + 2, weekToolMap);

                            //本年部分
                            int yearkNum = 0;
                            yearDataList.clear();
                            Map<String, Object> yearMap = (Map<String, Object>) rowsMap.get("year");
                            Map<String, Object> yearTimeMap = new HashMap<String, Object>();
                            yearTimeMap.put("dateStr", yearMap.get("dateStr"));
                            yearTimeMap.put("type", "time");
                            yearDataList.add(0, yearTimeMap);

                            List<Map<String, Object>> yearYunshiList = (List<Map<String, Object>>) yearMap.get("rows");
                            for (int i = 0; i < yearYunshiList.size(); i++) {
                                Map<String, Object> yearYunshiMap = yearYunshiList.get(i);
                                yearYunshiMap.put("type", "text");
                                yearYunshiMap.put("flag", 1);
                                yearYunshiMap.put("yunshiKind", 4);
                                yearkNum++;
                                yearDataList.add(yearkNum, yearYunshiMap);
                            }
                            Map<String, Object> yearShareMap = new HashMap<String, Object>();
                            yearShareMap.put("type", "share");
                            yearShareMap.put("shareUrl", yearMap.get("shareUrl"));
                            yearShareMap.put("shareXzName", xzName);
                            yearDataList.add(yearkNum + 1, yearShareMap);

                            Map<String, Object> yearToolMap = new HashMap<String, Object>();
                            yearToolMap.put("type", "tool");
                            yearToolMap.put("toolResoureId", toolType);
                            yearDataList.add(yearkNum + 2, yearToolMap);

                            // Only the selected tab's list reaches the adapter; the other four
                            // wait for TvClickListener.
                            if (yunshiKind == 0) {
                                addAllYunshiList(todayDataList);
                            } else if (yunshiKind == 1) {
                                addAllYunshiList(tomorrowDataList);
                            } else if (yunshiKind == 2) {
                                addAllYunshiList(weekDataList);
                            } else if (yunshiKind == 3) {
                                addAllYunshiList(monthDataList);
                            } else {
                                addAllYunshiList(yearDataList);
                            }


                            // Comments are requested once per reset of isOnce, not on every load.
                            if (!isOnce) { //然后获取评论数据
                                getCommentData("1", "10");
                                isOnce = true;
                            }//end if

                            Lg.e("获取到运势数据＝＝＝＝＝＝＝＝＝＝＝＝0");
                        } else {
                            Lg.e("没有获取到运势数据＝＝＝＝＝＝＝＝＝＝＝＝2");
                            allAdapter.notifyDataSetChanged();
                        }//end else
                    }//end else
                }//end if
            }
        };

        // The request sends xzName as it is at call time. The callback reads xzName again when it
        // fills the share rows.
        ApiClient.getAllYunshiTrend(getActivity(), xzName, callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        Lg.e("=================onResume()============");
        // Reloads, with animation allowed, when the name has changed since the last request.
        // Because curXzName starts empty, a non-empty name triggers a load here. isOnce is reset
        // only when comments are cached; otherwise its current value decides whether comments are
        // fetched.
        if (!curXzName.equals(xzName)) {
            Lg.e("=================onResume()2============");
            if (commentList != null && commentList.size() > 0) {
                //星座发生了变化，需重新获取评论
                isOnce = false;
            }
            getAllYunshiTrindData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and the message badge first, then clears the lists and drops
        // view references. The adapter and the line view get their own recycle calls.
        BroadcastUtils.unregisterReceiver(getActivity(), mLocalReceiver);
        MessageNotifytion.unregisterMessageNotify(tvRedPoint, msgIv);


        mLocalReceiver = null;
        logoResArray = null;
        tvRedPoint = null;
        msgIv = null;
        title_ivLogo = null;
        title_ivPoint = null;
        title_tvData = null;
        title_tvName = null;


        if (lineXList != null) {
            lineXList.clear();
            lineXList = null;
        }
        if (switchItemIdList != null) {
            switchItemIdList.clear();
            switchItemIdList = null;
        }
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        if (allDataList != null) {
            allDataList.clear();
            allDataList = null;
        }
        if (todayDataList != null) {
            todayDataList.clear();
            todayDataList = null;
        }
        if (tomorrowDataList != null) {
            tomorrowDataList.clear();
            tomorrowDataList = null;
        }
        if (weekDataList != null) {
            weekDataList.clear();
            weekDataList = null;
        }
        if (monthDataList != null) {
            monthDataList.clear();
            monthDataList = null;
        }
        if (yearDataList != null) {
            yearDataList.clear();
            yearDataList = null;
        }
        if (commentList != null) {
            commentList.clear();
            commentList = null;
        }

        if (allAdapter != null) {
            allAdapter.recycle();
            allAdapter = null;
        }

        util = null;
        paneLayout = null;
        slideListView = null;
        sliderLocatons = null;
        progressBar = null;
        noDataIv = null;
        noDataTv = null;

        if (lineView != null) {
            lineView.recycle();
            lineView = null;
        }

        Lg.e("-------------------SubFortuneFragment2 的 ondestroy（）被调用了----------------------");
    }

    private int getToolBackGroundResourec(){
        // nextInt(10) gives 0..9, so the result is 1..10. It is drawn once per initViews and
        // shared by every tool row.
        int n = new Random().nextInt(10) + 1;  //随机数
        Lg.e("nnnn n: " + n);
        return n;
    }

    /**
     * Random value stored in every tool entry and passed to UIHepler.goCocosActivity when a tool
     * entry is tapped.
     */
    private int toolType;  //tool图片

    /**
     * Switches tabs. A tap on the already-selected view is ignored. Otherwise the slider moves,
     * the labels recolor, the tab's list plus comments goes to the adapter and the list scrolls to
     * the top. yunshiTvView starts null, so the first tap, even on the preselected today tab, runs
     * in full.
     */
    class TvClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v != yunshiTvView) {
                yunshiTvView = v;
                int index = switchItemIdList.indexOf(v.getId());
                yunshiKind = index;
                startSliderAnim(index);
                changeTextColor(yunshiKind);
                if (index == 0) {
                    addAllYunshiList(todayDataList);
                    slideListView.setSelection(0);
                } else if (index == 1) {
                    addAllYunshiList(tomorrowDataList);
                    slideListView.setSelection(0);
                } else if (index == 2) {
                    addAllYunshiList(weekDataList);
                    slideListView.setSelection(0);
                } else if (index == 3) {
                    addAllYunshiList(monthDataList);
                    slideListView.setSelection(0);
                } else {
                    addAllYunshiList(yearDataList);
                    slideListView.setSelection(0);
                }
            }
        }
    }
}
