/*
 * Shows a zodiac sign's forecasts on five ViewPager pages (today, tomorrow, week, month, year) and
 * loads each page from the forecast server only when it is first shown. It also runs an endless
 * twinkling-star and meteor animation in the header. onCreateView picks the sign into the static
 * xzn. initViews and the first today fetch then run either in onActivityCreated on the first entry
 * or when the sliding menu closes. Page changes and the sign popup go through getData, and the
 * dataHasLoaded flags decide whether a page is fetched again. onDestroy sets shouldStop so the
 * animation loops stop rescheduling themselves.
 */
package com.eltavo.constellations.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.eltavo.constellation.R;
import com.eltavo.constellation.baibaobox.BoxFragment;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.BaodianActivity;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.adapter.Yunshi_KindAdapter;
import com.eltavo.constellations.adapter.Yunshi_ListViewAdapter;
import com.eltavo.constellations.adapter.Yunshi_PopupAdapter;
import com.eltavo.constellations.utils.DateUtil;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.ShareUtils;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.FragmentWithSlideLayer;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.belvatix.widget.slidemenu.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.codehaus.jackson.map.ObjectMapper;

public class Fragment_yunshi extends FragmentWithSlideLayer implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView. initViews and every fetch method look up their widgets
     * through it or through the page views built from it.
     */
    private View contentView;

    ImageView selectXingzuo_btn;
    TextView curDate_tv;
    /**
     * Selected sign as a 1-based number. Every lookup subtracts 1 to index the 12-entry logo and
     * name lists and the xingzuos string array, so it must stay within 1..12. Being static, its
     * value is shared by every instance and outlives this fragment.
     */
    public static int xzn;
    PopupWindow popWindow;
    ImageView selectedLogo_iv;
    ImageView selectedName_iv;
    /**
     * Tab view ids in page order. The index of an id in this list is the ViewPager page it
     * selects.
     */
    ArrayList<Integer> switchItemIdList;
    /**
     * Sign logo drawables, indexed 0..11 in the same order as the name list and as xzn - 1.
     */
    ArrayList<Integer> selectedLogoIdList;
    ArrayList<Integer> selectedNameIdList;
    ImageView slider;
    ImageView share_btn;
    /**
     * Week, month and year adapters are created on the first successful load and then reused
     * through setList on later loads.
     */
    private Yunshi_ListViewAdapter weekAdapter;
    private Yunshi_ListViewAdapter monthAdapter;
    private Yunshi_ListViewAdapter yearAdapter;

    View today_view;
    View tomorrow_view;
    View week_view;
    View month_view;
    View year_view;
    View rewardView;
    PopupWindow pop;
    /**
     * Static, so the pager of the most recently initialised instance is the one any other class
     * can reach.
     */
    public static ViewPager viewPager;
    /**
     * Page views in TODAY..YEAR order, handed to the pager adapter in initViewPager.
     */
    List<View> views = new ArrayList<>();

    /**
     * Page indexes, which also index dataHasLoaded and are the kind values getData accepts. They
     * must match the order of views and switchItemIdList.
     */
    private final int TODAY = 0;
    private final int TOMORROW = 1;
    private final int WEEK = 2;
    private final int MONTH = 3;
    private final int YEAR = 4;
    /**
     * Page index last selected in onPageSelected. A sign change reloads this kind.
     */
    private int yunshiKind;

    ImageView star;
    /**
     * Bounds for the star's random position: the full screen width, and two thirds of the header
     * image's measured height.
     */
    int maxX_star;
    int maxY_star;

    /**
     * Set in onDestroy. Both animation loops check it before scheduling their next cycle.
     */
    boolean shouldStop = false;

    ImageView liuxing;
    /**
     * Current x offset of the tab slider, read and then updated by slideBottomImg. activeLiuxing
     * declares its own local startX that hides this field.
     */
    int startX;// 控件初始x坐标点

    /**
     * Upper bound for the meteor's random start x. It is screen width + 181, so a meteor may start
     * beyond the right edge.
     */
    int maxStartX_liuxing;

    /**
     * Lower bound for the meteor's start x: half the screen width. Random values below it are
     * raised to it.
     */
    int minStartX_liuxing;
    /**
     * Meteor start y. Being negative, it places the meteor above the top edge of the header.
     */
    int startY_liuxing = -118;

    /**
     * Meteor travel per cycle, computed in initArea. It moves left by disX_liuxing and down by
     * disY_liuxing.
     */
    int disX_liuxing;
    int disY_liuxing;
    LoadingView loadingView_today;
    LoadingView loadingView_tomorrow;
    LoadingView loadingView_month;
    LoadingView loadingView_week;
    private LoadingView loadingView_year;

    /**
     * Static flag. Only the first instance in the process builds its views in onActivityCreated.
     * Later instances wait for the sliding menu to close.
     */
    public static boolean firstEnter = true;
    private int screenWidth;
    private SharedPreferencesDao user_sh;

    /**
     * Stores the host as the inherited context before the superclass call, so context is set by
     * the time later lifecycle methods use it. A host that is not a FragmentActivity fails the
     * cast with ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        context = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without a parent. Layout params come from the root tag alone.
        contentView = inflater.inflate(R.layout.fragment_yunshi, null);
        screenWidth = LittleUtils.getScreenWidth(context);
        user_sh = new SharedPreferencesDao(context, "user_sp", 0);
        // Registers the one-shot listener that builds the views when the menu closes.
        // onActivityCreated removes it again if it builds them itself on the first entry.
        Home.menu.addOnClosedListener(onClosedListener);
        initIdList();
        if (getUSERID() != "") {
            // The sign stored under "star" is turned into xzn by LittleUtils.getXzn. The result
            // must fall within 1..12 for the list lookups that follow.
            xzn = LittleUtils.getXzn(context, user_sh.getMess("star"));
        } else {
            // Default sign number 3, which selects the third entries: the gemini logo and name
            // images.
            xzn = 3;
        }
        selectedLogo_iv = (ImageView) contentView.findViewById(R.id.yunshi_logo_iv);
        selectedName_iv = (ImageView) contentView.findViewById(R.id.yunshi_xingzuo_name_iv);
        // Shows the logo and name for the chosen sign. The index is xzn - 1, e.g. xzn 3 gives
        // index 2.
        selectedLogo_iv.setImageResource(selectedLogoIdList.get(xzn - 1));
        selectedName_iv.setImageResource(selectedNameIdList.get(xzn - 1));
        return contentView;
    }

    /**
     * Builds the views and loads today only on the first entry. Otherwise initViews waits for
     * onClosedListener, which then does the same work.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared before initViews, so no later instance takes this branch.
        if (firstEnter) {
            firstEnter = false;
            initViews();
            getData(0);
            Home.menu.removeOnClosedListener(onClosedListener);
        }
    }

    /**
     * Binds the header, tabs and popup, then starts both animation loops and the box animation.
     * initPopupWindow and initViewPager must run before any fetch, because getData reads
     * today_view and the other page views created here.
     */
    private void initViews() {
        initPopupWindow();
        initViewPager();
        selectXingzuo_btn = (ImageView) contentView.findViewById(R.id.yunshi_xingzuo_select_iv);
        curDate_tv = (TextView) contentView.findViewById(R.id.yunshi_date_tv);
        curDate_tv.setText(DateUtil.getToday2());
        slider = (ImageView) contentView.findViewById(R.id.yunshi_slider);
        // Each of the five tabs is screenWidth / 5 wide. The slider is that width less 32dp, e.g.
        // 1080 px on a 3x screen gives 216 - 96 = 120 px.
        slider.setMinimumWidth(screenWidth / 5 - LittleUtils.dip2px(context, 32.0F));
        slideLayer = (SlideLayer) contentView.findViewById(R.id.yunshi_slideLayer);
        share_btn = (ImageView) contentView.findViewById(R.id.yunshi_share_btn);
        star = (ImageView) contentView.findViewById(R.id.yunshi_top_star);
        liuxing = (ImageView) contentView.findViewById(R.id.yunshi_top_liuxing);
        contentView.findViewById(R.id.yunshi_menu_btn).setOnClickListener(this);
        selectXingzuo_btn.setOnClickListener(this);
        OnSwitchItemClickListener onSwitchItemClickListener = new OnSwitchItemClickListener();
        // One shared listener serves every tab. It works out the page from the clicked view's id.
        for (int switchItemId : switchItemIdList) {
            contentView.findViewById(switchItemId).setOnClickListener(onSwitchItemClickListener);
        }
        initArea();

        // Random first delays, under 5 and 5.1 seconds, so the star and the meteor do not appear
        // at the same moment on start.
        Random random = new Random(System.currentTimeMillis());
        activeStar(random.nextInt(5000));
        activeLiuxing(random.nextInt(5100));

        ImageView yunshi_anim = (ImageView) contentView.findViewById(R.id.yunshi_anim);
        yunshi_anim.setBackgroundResource(R.drawable.yunshi_anim);
        yunshi_anim.setOnClickListener(this);
        // The frame animation drawable must be set as the background before getBackground can be
        // cast and started.
        AnimationDrawable animationDrawable = (AnimationDrawable) yunshi_anim.getBackground();
        animationDrawable.start();

        FrameLayout toBaodiao = (FrameLayout) contentView.findViewById(R.id.useless_yunshi_xingzuo_logo_fl);
        toBaodiao.setOnClickListener(this);

        // Sets the same click listener on yunshi_anim that was already set above.
        contentView.findViewById(R.id.yunshi_anim).setOnClickListener(this);


    }

    /**
     * Computes the animation bounds from the header image's own size. An unspecified measure spec
     * lets it report its natural height before any layout pass.
     */
    private void initArea() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 背景图
        ImageView top_iv = (ImageView) contentView.findViewById(R.id.yunshi_top_img);
        top_iv.measure(w, h);
        maxX_star = screenWidth;
        // The star stays in the top two thirds of the header. E.g. a measured height of 300 gives
        // maxY_star = 200.
        maxY_star = (int) (top_iv.getMeasuredHeight() * 2.0 / 3);

        /**
         * 流星设置
         */
        minStartX_liuxing = (int) (screenWidth / 2.0);
        // Adding 181 to the screen width lets the start x land past the right edge, so the meteor
        // can enter from off screen.
        maxStartX_liuxing = screenWidth + 181;

        // Reset here because disY_liuxing on the next lines depends on this value.
        startY_liuxing = -118;

        disY_liuxing = (int) ((top_iv.getMeasuredHeight() * 1.0 / 2) + (-startY_liuxing));// 控件高度除以2，再加上起始Y坐标值绝对值，为移动的Y距离
        disX_liuxing = (int) (disY_liuxing * 181.0 / 98);// 流星尾长/N幅图片高度(98),再乘上Y移动距离，即为X移动距离
    }

    /**
     * Runs one star cycle and then schedules the next one. It moves the star to a random point
     * after delayTime, fades it in and out over 1 second, hides it, and calls itself again after
     * interval unless shouldStop is set.
     */
    private void activeStar(int delayTime) {
        Random random = new Random(System.currentTimeMillis());
        // nextInt needs a positive bound, so maxX_star and maxY_star must both be at least 1. That
        // means the header must measure taller than 1 px.
        int toX = random.nextInt(maxX_star);
        int toY = random.nextInt(maxY_star);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", toX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", toY);
        // The move uses the animator's default duration. The star is only made visible once the
        // move ends, so it reaches its spot unseen if its layout starts it hidden.
        ObjectAnimator tran = ObjectAnimator.ofPropertyValuesHolder(star, pvhX, pvhY);

        tran.setStartDelay(delayTime);
        tran.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Shown only after it has moved, so it appears in place at the start of the fade.
                star.setVisibility(View.VISIBLE);
                // Keyframes 0, 1 and 0 make a single twinkle: transparent to opaque and back
                // within the 1000 ms duration.
                ObjectAnimator scale = ObjectAnimator.ofFloat(star, "alpha", 0f, 1f, 0f);
                scale.setDuration(1000);
                scale.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        star.setVisibility(View.GONE);
                        // Checked only after each cycle ends, so a cycle already running at
                        // onDestroy still finishes before the loop stops.
                        if (!shouldStop) {// 生命周期结束时停止继续活动
                            activeStar(interval);// 延时运行
                        }

                    }
                });
                scale.start();

            }
        });
        tran.start();

    }

    /**
     * Delay in milliseconds between the end of one star or meteor cycle and the start of the next.
     */
    int interval = 10000;

    /**
     * Runs one meteor cycle. It moves to a start point above the header, makes the meteor opaque,
     * then slides it down-left for 3 s while it fades over 4 s. It hides it and schedules the next
     * cycle after interval unless shouldStop is set.
     */
    private void activeLiuxing(int delayTime) {
        Random random = new Random(System.currentTimeMillis());
        // E.g. a 1080 px screen gives a bound of 1261 and a floor of 540. A draw of 300 becomes
        // 540, and a draw of 900 stays 900.
        int test = random.nextInt(maxStartX_liuxing);
        if (test < minStartX_liuxing) {
            test = minStartX_liuxing;
        }
        // Final locals, because the nested listener below reads startX and startY when the first
        // move ends.
        int startX = test;
        int startY = startY_liuxing;// 流星起始Y坐标始终相等

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", startX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", startY);
        // Positions the meteor at its start point after delayTime, using the default animator
        // duration.
        ObjectAnimator tran = ObjectAnimator.ofPropertyValuesHolder(liuxing, pvhX, pvhY);

        tran.setStartDelay(delayTime);
        tran.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                liuxing.setVisibility(View.VISIBLE);
                // Restores full opacity, because the previous cycle's fade left alpha at 0.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(liuxing, "alpha", 1F);
                alpha.start();

                // The end point is offset by the travel computed in initArea. E.g. a 400 px header
                // gives disY = 200 + 118 = 318 and disX = 318 * 181 / 98 = 587 after truncation.
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", startX - disX_liuxing);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", startY + disY_liuxing);
                ObjectAnimator tran = ObjectAnimator.ofPropertyValuesHolder(liuxing, pvhX, pvhY);
                tran.setDuration(3000);

                // The fade runs 4000 ms, longer than the 3000 ms slide. The meteor keeps fading at
                // its end point for one second after it stops.
                ObjectAnimator alpha2 = ObjectAnimator.ofFloat(liuxing, "alpha", 1F, 0F);
                alpha2.setDuration(4000);

                AnimatorSet set = new AnimatorSet();
                set.play(tran);
                // Both animators start together. The set's end listener fires only after the
                // longer fade has finished.
                set.play(alpha2).with(tran);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Hidden before the next cycle, so its first repositioning move on the
                        // next run happens out of sight.
                        liuxing.setVisibility(View.GONE);
                        if (!shouldStop) {// 生命周期结束时停止继续活动
                            activeLiuxing(interval);// 延时运行
                        }
                    }
                });
                set.start();
            }
        });
        tran.start();
    }

    /**
     * Handles the menu button, the sign selector, the jump to the other activity, sharing and the
     * box animation. The share case is reached only after getTodayYunshi has attached this
     * listener to share_btn.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yunshi_menu_btn:
                Home.menu.showMenu();
                break;
            case R.id.yunshi_xingzuo_select_iv:// 星座选择
                // The selector acts as a toggle. Dismissing the popup also runs its
                // OnDismissListener, which turns the arrow back.
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                } else {
                    rotateSelectButton();
                    // The arrow is rotated before the popup appears. The x offset comes from a
                    // dimension resource.
                    popWindow.showAsDropDown(selectXingzuo_btn, (int) getResources().getDimension(R.dimen.xoff_pop_yunshi), 0);
                }
                break;
            case R.id.useless_yunshi_xingzuo_logo_fl:// 跳转宝典
                Intent it = new Intent(context, BaodianActivity.class);
                startActivity(it);
                break;
            case R.id.yunshi_share_btn:// 分享按钮
                if (getUSERID() != "") {
                    HashMap<String, String> updateParams = new HashMap<String, String>();
                    HashMap<String, String> shareParams = new HashMap<String, String>();
                    String xingzuos[] = getResources().getStringArray(R.array.xingzuos);
                    // Takes the text from today's content view, so the shared text is the forecast
                    // last loaded on the today page.
                    String content = ((SuperTextView) today_view.findViewById(R.id.item_yunshi_content_detail)).getSb();
                    String xongzuo = xingzuos[xzn - 1];
                    updateParams.put("title", xongzuo + "今日运势");
                    updateParams.put("author", "九点星座");
                    updateParams.put("addtime", DateUtil.getToday3());
                    updateParams.put("content", content);
                    updateParams.put("userId", getUSERID());

                    // Long text is cut to the first 90 characters plus "......". E.g. a
                    // 120-character text becomes 90 characters followed by the dots, and text of
                    // 90 or fewer is kept whole.
                    if (content != null && content.length() > 90) {
                        content = content.subSequence(0, 90) + "......";
                    }
                    shareParams.put("titleText", "九点星座");
                    shareParams.put("content", "【" + xongzuo + "今日运势】" + content + "更多运势预测尽在《九点星座》。");
                    // The link carries shareTodayId, the entity id kept from the last successful
                    // today load.
                    shareParams.put("titleUrl", "http://forecast.example/v1/shareServer/share?type=1&id=" + shareTodayId);
                    // Constructed only for its effect. updateParams travels with it apart from the
                    // share text, and it keeps the untruncated content.
                    new ShareUtils(context, shareParams, share_btn, true, updateParams);
                    // Logs an analytics event for the share action.
                    MobclickAgent.onEvent(context, "10001");
                } else {
                    // Returns directly without sharing, after the login dialog is shown.
                    TipUtil.showLoginDialog(context);
                    return;
                }
                break;
            case R.id.yunshi_anim:// 百宝箱
                // Opens BoxFragment hosted in the container activity.
                FragmentContainerActivity.startFragmentActivity(getActivity(), BoxFragment.class.getName());
                break;
            default:
                break;
        }
    }

    /**
     * 选择星座弹出窗
     */
    private void initPopupWindow() {
        // Builds the sign popup once. Its grid positions 0..11 are treated as indexes into the
        // logo and name lists and become xzn = position + 1.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_yunshi_selecetxingzuo, null);
        popWindow = new PopupWindow(view);
        popWindow.setFocusable(true);
        // Wrap-content sizing, since the PopupWindow is built without explicit width and height.
        popWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(true);
        // A non-null background lets an outside touch or the back key dismiss a focusable,
        // outside-touchable PopupWindow.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        GridView gridView = (GridView) view.findViewById(R.id.yunshi_gridView);
        gridView.setAdapter(new Yunshi_PopupAdapter(context));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid position indexes the lists directly, so the grid order must follow the
                // list order from aries to pisces.
                selectedLogo_iv.setImageResource(selectedLogoIdList.get(position));
                selectedName_iv.setImageResource(selectedNameIdList.get(position));
                popWindow.dismiss();
                // A new array marks every page unloaded. Each page then fetches again for the new
                // sign when it is next shown.
                dataHasLoaded = new Boolean[]{false, false, false, false, false};
                // Set before getData, which reads xzn to choose the sign name.
                xzn = position + 1;
                getData(yunshiKind);
            }
        });
        // Runs on every dismissal, whether from an item click, the toggle or an outside touch, so
        // the arrow always returns after a rotate.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recoverSelectButton();
            }
        });
    }

    /**
     * 选择星座按钮箭头旋转_180度
     */
    private void rotateSelectButton() {
        // Pivots at the arrow's centre. fillAfter keeps it at 180 degrees after the 200 ms
        // animation ends.
        RotateAnimation rotate = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(200);
        selectXingzuo_btn.startAnimation(rotate);
    }

    /**
     * 选择星座按钮箭头旋转恢复
     */
    private void recoverSelectButton() {
        // The reverse of rotateSelectButton. Starting from 180 assumes the arrow was left rotated.
        RotateAnimation recover = new RotateAnimation(180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        recover.setFillAfter(true);
        recover.setDuration(200);
        selectXingzuo_btn.startAnimation(recover);
    }

    /**
     * Creates the five pages in TODAY..YEAR order. The two day pages share one layout, and week,
     * month and year share the list layout. Each fetch method finds its widgets inside its own
     * page view.
     */
    private void initViewPager() {

        LayoutInflater inflater = LayoutInflater.from(context);
        today_view = inflater.inflate(R.layout.yunshi_day, null);// viewpager界面
        tomorrow_view = inflater.inflate(R.layout.yunshi_day, null);// 1
        week_view = inflater.inflate(R.layout.yunshi_listview, null);// 2
        month_view = inflater.inflate(R.layout.yunshi_listview, null);// 3
        year_view = inflater.inflate(R.layout.yunshi_listview, null);// 4

        views.add(today_view);
        views.add(tomorrow_view);
        views.add(week_view);
        views.add(month_view);
        views.add(year_view);

        viewPager = (ViewPager) contentView.findViewById(R.id.yunshi_viewpager);
        // A limit of 4 keeps all five pages alive. Loaded content is never destroyed and rebuilt,
        // so a loaded page does not need to refetch.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new Yunshi_KindAdapter(views));
        viewPager.setOnPageChangeListener(new OnYunshiPageChangeListener());
    }

    /**
     * Maps a tab click to its page through the tab's position in switchItemIdList. An id missing
     * from the list gives -1.
     */
    private class OnSwitchItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int index = switchItemIdList.indexOf(v.getId());
            viewPager.setCurrentItem(index);
        }
    }

    private class OnYunshiPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Moves the tab slider and switches the menu's touch mode: 1 on the today page, 0 on the
         * others. It shows share only on today, and fetches the page only if it has not loaded.
         */
        @Override
        public void onPageSelected(int arg0) {
            slideBottomImg(arg0);
            if (arg0 == TODAY) {
                Home.menu.setTouchModeAbove(1);
                share_btn.setVisibility(View.VISIBLE);
            } else {
                Home.menu.setTouchModeAbove(0);
                share_btn.setVisibility(View.GONE);
            }
            yunshiKind = arg0;
            // A failed load leaves the flag false, so returning to the page retries the fetch.
            if (!dataHasLoaded[yunshiKind]) {
                getData(yunshiKind);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    ImageView sanjiao_iv;

    /**
     * One flag per page kind. A fetch method sets its flag only after success, and a sign change
     * resets all five.
     */
    private Boolean[] dataHasLoaded = new Boolean[]{false, false, false, false, false};

    /**
     * Entity id from the last successful today response, used in the share link.
     */
    int shareTodayId;
    /**
     * One-shot listener. When the menu closes it builds the views and loads today, then removes
     * itself. isAdded skips the work if the fragment is no longer attached to its activity.
     */
    private SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {

        @Override
        public void onClosed() {
            if (isAdded()) {
                initViews();
                getData(0);
                Home.menu.removeOnClosedListener(onClosedListener);
            }
        }
    };

    // ---------------------------------------------------------获取运势函数

    private void getData(int kind) {
        // Resolves the sign name sent to the server from xzn. Any kind outside 0..4 fetches
        // nothing.
        String xzName = getResources().getStringArray(R.array.xingzuos)[xzn - 1];
        switch (kind) {
            case TODAY:
                getTodayYunshi(xzName, "today");
                break;
            case TOMORROW:
                getTomorrowYunshi(xzName);
                break;
            case WEEK:
                getWeekYunshi(xzName);
                break;
            case MONTH:
                getMonthYunshi(xzName);
                break;
            case YEAR:
                getYearYunshi(xzName);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches today's forecast. It shows the loader, then fills the ratings, lucky colour, lucky
     * number, match sign and text from the response's entity map. A null result, a msg other than
     * "success" or any parsing or cast exception falls through to the empty view.
     */
    private void getTodayYunshi(final String xzName, final String type) {
        loadingView_today = (LoadingView) today_view.findViewById(R.id.yunshi_day_loadingview);
        final View scrollView = today_view.findViewById(R.id.yunshi_day_sv);
        final View emptyView = today_view.findViewById(R.id.yunshi_day_empty);
        // Both content and empty views are hidden while the loader shows, so a previous sign's
        // data is not visible during a reload.
        emptyView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        loadingView_today.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("xz", xzName);
        params.put("type", type);
        // The response arrives in onPostReturn on this anonymous subclass, with the sign and type
        // as parameters.
        new RequestDataTask(context, "http://forecast.example/v1/forecastServer/getLuckDay", params, true) {
            @Override
            public void onPostReturn(String result) {
                // The loader is dismissed first, so it goes away on every outcome, including
                // failure.
                loadingView_today.dismiss();
                if (result != null) {
                    Map<String, Object> map;
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        map = mapper.readValue(result, Map.class);
                        // A missing msg key throws a NullPointerException here, which the catch
                        // turns into the empty view.
                        if (map.get("msg").equals("success")) {
                            Map<String, Object> contentMap = (Map<String, Object>) map.get("entity");
                            // The id must be a JSON integer. Any other type throws a
                            // ClassCastException and the page shows as empty.
                            shareTodayId = (Integer) contentMap.get("id");
                            emptyView.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            ((RatingBar) today_view.findViewById(R.id.yunshi_day_zonghe_ratingbar)).setRating(LittleUtils.percent2float((String) contentMap.get("zonghe")));
                            ((RatingBar) today_view.findViewById(R.id.yunshi_day_jiankang_ratingbar)).setRating(LittleUtils.percent2float((String) contentMap.get("jiankang")));
                            ((RatingBar) today_view.findViewById(R.id.yunshi_day_aiqing_ratingbar)).setRating(LittleUtils.percent2float((String) contentMap.get("aiqing")));
                            ((RatingBar) today_view.findViewById(R.id.yunshi_day_gongzuo_ratingbar)).setRating(LittleUtils.percent2float((String) contentMap.get("gongzuo")));
                            ((RatingBar) today_view.findViewById(R.id.yunshi_day_caiyun_ratingbar)).setRating(LittleUtils.percent2float((String) contentMap.get("caiyun")));
                            ((TextView) today_view.findViewById(R.id.yunshi_day_xingyunse_tv)).setText((String) contentMap.get("xingyunse"));
                            ((TextView) today_view.findViewById(R.id.yunshi_day_xingyunshuzi_tv)).setText((String) contentMap.get("xingyunshu"));
                            ((TextView) today_view.findViewById(R.id.yunshi_day_supeixingzuo_tv)).setText((String) contentMap.get("supei"));
                            ((TextView) today_view.findViewById(R.id.item_yunshi_content_title)).setText("运势");
                            // Sized to the full screen and styled from resources before its text
                            // is set.
                            SuperTextView content_tv = (SuperTextView) today_view.findViewById(R.id.item_yunshi_content_detail);

                            Resources res = context.getResources();
                            int bgColor = res.getColor(R.color.bg_white);
                            int textColor = res.getColor(R.color.tc_yunshi_content);
                            float textSize = res.getDimension(R.dimen.ts4);
                            float padding = res.getDimension(R.dimen.baodian_padding);

                            content_tv.setHeight(LittleUtils.getScreenHeight(getActivity()));
                            content_tv.setWidth(LittleUtils.getScreenWidth(getActivity()));
                            content_tv._setBgColor(bgColor);
                            content_tv._setFontColor(textColor);
                            content_tv._setFontSize(textSize);
                            // CoreTextParams fields are static. These spacings and the indent of 2
                            // apply globally and stay in effect for later SuperTextView use,
                            // including the tomorrow page.
                            CoreTextParams.LTSpacing = padding;
                            CoreTextParams.RTSpacing = padding;
                            CoreTextParams.TPSpacing = -padding;
                            CoreTextParams.PS_Indent = 2;
                            // A newline and spaces are appended after the server text.
                            content_tv._setText("", contentMap.get("content") + "\n        ");

                            dataHasLoaded[TODAY] = true;

                            // The share button gets its listener only after a successful today
                            // load, so sharing cannot start before there is text to share.
                            if (type.equals("today")) {
                                share_btn.setOnClickListener(Fragment_yunshi.this);
                            }

                            // The success path returns here. Every other path reaches the empty
                            // view below.
                            return;
                        }
                    } catch (Exception e) {
                        Lg.e("" + e);
                    }

                }
                // Reached on a null result, a non-success msg or a caught exception.
                emptyView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Same flow as the today fetch, with type "tomorrow". It keeps no entity id and leaves the
     * share button alone.
     */
    private void getTomorrowYunshi(final String xzName) {
        loadingView_tomorrow = (LoadingView) tomorrow_view.findViewById(R.id.yunshi_day_loadingview);
        final View scrollView = tomorrow_view.findViewById(R.id.yunshi_day_sv);
        final View emptyView = tomorrow_view.findViewById(R.id.yunshi_day_empty);
        emptyView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        loadingView_tomorrow.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("xz", xzName);
        params.put("type", "tomorrow");
        new RequestDataTask(context, "http://forecast.example/v1/forecastServer/getLuckDay", params, true) {
            @Override
            public void onPostReturn(String result) {
                loadingView_tomorrow.dismiss();
                if (result != null) {
                    Map<String, Object> map;
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        map = mapper.readValue(result, Map.class);
                        // The cast to String throws a ClassCastException if msg is not a string,
                        // and the catch then shows the empty view.
                        if (((String) map.get("msg")).equals("success")) {
                            Map<String, String> contentMap = (Map<String, String>) map.get("entity");
                            emptyView.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);

                            ((RatingBar) tomorrow_view.findViewById(R.id.yunshi_day_zonghe_ratingbar)).setRating(LittleUtils.percent2float(contentMap.get("zonghe")));
                            ((RatingBar) tomorrow_view.findViewById(R.id.yunshi_day_jiankang_ratingbar)).setRating(LittleUtils.percent2float(contentMap.get("jiankang")));
                            ((RatingBar) tomorrow_view.findViewById(R.id.yunshi_day_aiqing_ratingbar)).setRating(LittleUtils.percent2float(contentMap.get("aiqing")));
                            ((RatingBar) tomorrow_view.findViewById(R.id.yunshi_day_gongzuo_ratingbar)).setRating(LittleUtils.percent2float(contentMap.get("gongzuo")));
                            ((RatingBar) tomorrow_view.findViewById(R.id.yunshi_day_caiyun_ratingbar)).setRating(LittleUtils.percent2float(contentMap.get("caiyun")));
                            ((TextView) tomorrow_view.findViewById(R.id.yunshi_day_xingyunse_tv)).setText(contentMap.get("xingyunse"));
                            ((TextView) tomorrow_view.findViewById(R.id.yunshi_day_xingyunshuzi_tv)).setText(contentMap.get("xingyunshu"));
                            ((TextView) tomorrow_view.findViewById(R.id.yunshi_day_supeixingzuo_tv)).setText(contentMap.get("supei"));
                            ((TextView) tomorrow_view.findViewById(R.id.item_yunshi_content_title)).setText("运势");
                            SuperTextView content_tv = (SuperTextView) tomorrow_view.findViewById(R.id.item_yunshi_content_detail);

                            Resources res = context.getResources();
                            int bgColor = res.getColor(R.color.bg_white);
                            int textColor = res.getColor(R.color.tc_yunshi_content);
                            float textSize = res.getDimension(R.dimen.ts4);
                            float padding = res.getDimension(R.dimen.baodian_padding);

                            content_tv.setHeight(LittleUtils.getScreenHeight(getActivity()));
                            content_tv.setWidth(LittleUtils.getScreenWidth(getActivity()));
                            content_tv._setBgColor(bgColor);
                            content_tv._setFontColor(textColor);
                            content_tv._setFontSize(textSize);
                            // PS_Indent is not assigned here, so it keeps its last global value,
                            // e.g. 2 after a today load.
                            CoreTextParams.LTSpacing = padding;
                            CoreTextParams.RTSpacing = padding;
                            CoreTextParams.TPSpacing = -padding;
                            // The text is set as received, without the trailing padding the today
                            // page adds.
                            content_tv._setText("", contentMap.get("content"));

                            // Marked loaded only on success, so a failed tomorrow page is fetched
                            // again on its next selection.
                            dataHasLoaded[TOMORROW] = true;
                            return;
                        }
                    } catch (Exception e) {
                        Lg.e(e.toString());
                    }

                }
                emptyView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Fetches the weekly forecast and turns five entity fields into title/content rows for the
     * list adapter. Unlike month and year, it shows the empty view if any row's content is empty
     * or null.
     */
    private void getWeekYunshi(final String xzName) {
        loadingView_week = (LoadingView) week_view.findViewById(R.id.yunshi_listview_loadingview);
        final ListView week_listView = (ListView) week_view.findViewById(R.id.yunshi_listview_content);
        final View week_empty = week_view.findViewById(R.id.yunshi_listview_empty);
        week_listView.setVisibility(View.GONE);
        week_empty.setVisibility(View.GONE);
        loadingView_week.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("xz", xzName);
        new RequestDataTask(context, "http://forecast.example/v1/forecastServer/getLuckWeek", params, true) {
            @Override
            public void onPostReturn(String result) {
                loadingView_week.dismiss();
                if (result != null) {
                    try {
                        Map<String, Object> contentMap;
                        ObjectMapper mapper = new ObjectMapper();
                        contentMap = mapper.readValue(result, Map.class);
                        if (contentMap.get("msg").equals("success")) {
                            Map<String, Object> dataMap = (Map<String, Object>) contentMap.get("entity");
                            ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", "恋情");
                            map.put("content", (String) dataMap.get("lianqing"));
                            dataList.add(map);
                            HashMap<String, String> map1 = new HashMap<>();
                            map1.put("title", "工作");
                            map1.put("content", (String) dataMap.get("gongzuo"));
                            dataList.add(map1);
                            HashMap<String, String> map2 = new HashMap<>();
                            map2.put("title", "求职");
                            map2.put("content", (String) dataMap.get("qiuzhi"));
                            dataList.add(map2);
                            HashMap<String, String> map3 = new HashMap<>();
                            map3.put("title", "财运");
                            map3.put("content", (String) dataMap.get("caiyun"));
                            dataList.add(map3);
                            HashMap<String, String> map4 = new HashMap<>();
                            map4.put("title", "健康");
                            // The last row gets a trailing line break appended to its content.
                            map4.put("content", (String) dataMap.get("jiankang") + "\r\n");
                            dataList.add(map4);

                            week_listView.setVisibility(View.VISIBLE);
                            week_empty.setVisibility(View.GONE);

                            // Any row with empty or null content switches to the empty view and
                            // returns before the adapter is touched or the page is marked loaded.
                            for (Map<String, String> maps : dataList) {
                                if (!"".equals(maps.get("content"))
                                        && null != maps.get("content"))
                                    continue;
                                week_listView.setVisibility(View.GONE);
                                week_empty.setVisibility(View.VISIBLE);
                                return;
                            }

                            // The first load creates and attaches the adapter. Later loads, e.g.
                            // after a sign change, swap its list and notify it.
                            if (weekAdapter == null) {
                                weekAdapter = new Yunshi_ListViewAdapter(context, dataList);
                                week_listView.setAdapter(weekAdapter);
                            } else {
                                weekAdapter.setList(dataList);
                                weekAdapter.notifyDataSetChanged();
                            }
                            // Set only after the adapter holds the new rows.
                            dataHasLoaded[WEEK] = true;
                            return;
                        }
                    } catch (Exception e) {
                        Lg.e("" + e);
                    }
                }
                week_listView.setVisibility(View.GONE);
                week_empty.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Same flow as the week fetch, with five different sections and no check for empty content.
     * Every row from a successful response is shown as is.
     */
    private void getMonthYunshi(final String xzName) {
        loadingView_month = (LoadingView) month_view.findViewById(R.id.yunshi_listview_loadingview);
        final ListView month_listView = (ListView) month_view.findViewById(R.id.yunshi_listview_content);
        final View month_empty = month_view.findViewById(R.id.yunshi_listview_empty);
        month_listView.setVisibility(View.GONE);
        month_empty.setVisibility(View.GONE);
        loadingView_month.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("xz", xzName);
        new RequestDataTask(context, "http://forecast.example/v1/forecastServer/getLuckMonth", params, true) {
            @Override
            public void onPostReturn(String result) {
                loadingView_month.dismiss();
                if (result != null) {
                    try {
                        Map<String, Object> contentMap;
                        ObjectMapper mapper = new ObjectMapper();
                        contentMap = mapper.readValue(result, Map.class);
                        // A missing msg key throws here, and the catch shows the empty view.
                        if (contentMap.get("msg").equals("success")) {
                            Map<String, Object> dataMap = (Map<String, Object>) contentMap.get("entity");
                            ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", "综合");
                            map.put("content", (String) dataMap.get("zonghe"));
                            dataList.add(map);
                            HashMap<String, String> map1 = new HashMap<>();
                            map1.put("title", "爱情");
                            map1.put("content", (String) dataMap.get("aiqing"));
                            dataList.add(map1);
                            HashMap<String, String> map2 = new HashMap<>();
                            map2.put("title", "金钱");
                            map2.put("content", (String) dataMap.get("jinqian"));
                            dataList.add(map2);
                            HashMap<String, String> map3 = new HashMap<>();
                            map3.put("title", "事业");
                            map3.put("content", (String) dataMap.get("shiye"));
                            dataList.add(map3);
                            HashMap<String, String> map4 = new HashMap<>();
                            map4.put("title", "健康");
                            map4.put("content", (String) dataMap.get("jiankang") + "\r\n");
                            dataList.add(map4);

                            month_listView.setVisibility(View.VISIBLE);
                            month_empty.setVisibility(View.GONE);

                            // The adapter is created once and reused on later loads, as on the
                            // week page.
                            if (monthAdapter == null) {
                                monthAdapter = new Yunshi_ListViewAdapter(context, dataList);
                                month_listView.setAdapter(monthAdapter);
                            } else {
                                monthAdapter.setList(dataList);
                                monthAdapter.notifyDataSetChanged();
                            }
                            dataHasLoaded[MONTH] = true;
                            return;
                        }
                    } catch (Exception e) {
                        Lg.e("" + e);
                    }
                }
                month_listView.setVisibility(View.GONE);
                month_empty.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Same flow as the month fetch, but with seven sections taken from the yearly entity.
     */
    private void getYearYunshi(final String xzName) {
        loadingView_year = (LoadingView) year_view.findViewById(R.id.yunshi_listview_loadingview);
        final ListView year_listView = (ListView) year_view.findViewById(R.id.yunshi_listview_content);
        final View year_empty = year_view.findViewById(R.id.yunshi_listview_empty);
        year_listView.setVisibility(View.GONE);
        year_empty.setVisibility(View.GONE);
        loadingView_year.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("xz", xzName);
        new RequestDataTask(context, "http://forecast.example/v1/forecastServer/getLuckYear", params, true) {
            @Override
            public void onPostReturn(String result) {
                loadingView_year.dismiss();
                if (result != null) {
                    try {
                        Map<String, Object> contentMap;
                        ObjectMapper mapper = new ObjectMapper();
                        contentMap = mapper.readValue(result, Map.class);
                        if (contentMap.get("msg").equals("success")) {
                            Map<String, Object> dataMap = (Map<String, Object>) contentMap.get("entity");
                            // Rows keep this insertion order in the list view.
                            ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", "整体");
                            map.put("content", (String) dataMap.get("zhengti"));
                            dataList.add(map);
                            HashMap<String, String> map1 = new HashMap<>();
                            map1.put("title", "爱情");
                            map1.put("content", (String) dataMap.get("aiqing"));
                            dataList.add(map1);
                            HashMap<String, String> map2 = new HashMap<>();
                            map2.put("title", "理财");
                            map2.put("content", (String) dataMap.get("licai"));
                            dataList.add(map2);
                            HashMap<String, String> map3 = new HashMap<>();
                            map3.put("title", "学业");
                            map3.put("content", (String) dataMap.get("xueye"));
                            dataList.add(map3);
                            HashMap<String, String> map4 = new HashMap<>();
                            map4.put("title", "求职");
                            map4.put("content", (String) dataMap.get("qiuzhi"));
                            dataList.add(map4);
                            HashMap<String, String> map5 = new HashMap<>();
                            map5.put("title", "职场");
                            map5.put("content", (String) dataMap.get("zhichang"));
                            dataList.add(map5);
                            HashMap<String, String> map6 = new HashMap<>();
                            map6.put("title", "健康");
                            // As on the week and month pages, the last row gets a trailing line
                            // break appended.
                            map6.put("content", (String) dataMap.get("jiankang") + "\r\n");
                            dataList.add(map6);

                            year_listView.setVisibility(View.VISIBLE);
                            year_empty.setVisibility(View.GONE);

                            if (yearAdapter == null) {
                                yearAdapter = new Yunshi_ListViewAdapter(context, dataList);
                                year_listView.setAdapter(yearAdapter);
                            } else {
                                yearAdapter.setList(dataList);
                                yearAdapter.notifyDataSetChanged();
                            }
                            dataHasLoaded[YEAR] = true;
                            return;
                        }
                    } catch (Exception e) {
                        Lg.e("" + e);
                    }

                }
                year_listView.setVisibility(View.GONE);
                year_empty.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Slides the tab slider from its last offset to the selected tab. E.g. a 1080 px screen gives
     * 216 px tabs, so index 3 moves it to x = 648.
     */
    private void slideBottomImg(int index) {
        int width = screenWidth / 5;
        int toX = width * index;

        // A view animation, so only the drawing moves. fillAfter keeps it at toX, and the next
        // call starts from the stored startX.
        TranslateAnimation anim = new TranslateAnimation(startX, toX, 0, 0);
        anim.setDuration(100);
        anim.setFillAfter(true);
        slider.startAnimation(anim);
        // Saved so the next slide starts from where this one ended.
        startX = toX;
    }

    /**
     * Fills the three id lists. Tab ids follow the page order, and the two image lists follow the
     * sign order indexed by xzn - 1 and by grid position.
     */
    private void initIdList() {

        switchItemIdList = new ArrayList<Integer>();
        selectedLogoIdList = new ArrayList<Integer>();
        selectedNameIdList = new ArrayList<Integer>();

        switchItemIdList.add(R.id.yunshi_today_tv);
        switchItemIdList.add(R.id.yunshi_tomorrow_tv);
        switchItemIdList.add(R.id.yunshi_week_tv);
        switchItemIdList.add(R.id.yunshi_month_tv);
        switchItemIdList.add(R.id.yunshi_year_tv);

        // Twelve logos, from aries at index 0 to pisces at index 11.
        selectedLogoIdList.add(R.drawable.home_aries_img);
        selectedLogoIdList.add(R.drawable.home_taurus_img);
        selectedLogoIdList.add(R.drawable.home_gemini_img);
        selectedLogoIdList.add(R.drawable.home_cancer_img);
        selectedLogoIdList.add(R.drawable.home_leo_img);
        selectedLogoIdList.add(R.drawable.home_virgo_img);
        selectedLogoIdList.add(R.drawable.home_libra_img);
        selectedLogoIdList.add(R.drawable.home_scorpio_img);
        selectedLogoIdList.add(R.drawable.home_sagittarius_img);
        selectedLogoIdList.add(R.drawable.home_capricorn_img);
        selectedLogoIdList.add(R.drawable.home_aquarius_img);
        selectedLogoIdList.add(R.drawable.home_pisces_img);

        // Name images in the same sign order as the logos, so one index selects a matching pair.
        selectedNameIdList.add(R.drawable.home_aries2_img);
        selectedNameIdList.add(R.drawable.home_taurus2_img);
        selectedNameIdList.add(R.drawable.home_gemini2_img);
        selectedNameIdList.add(R.drawable.home_cancer2_img);
        selectedNameIdList.add(R.drawable.home_leo2_img);
        selectedNameIdList.add(R.drawable.home_virgo2_img);
        selectedNameIdList.add(R.drawable.home_libra2_img);
        selectedNameIdList.add(R.drawable.home_scorpio2_img);
        selectedNameIdList.add(R.drawable.home_sagittarius2_img);
        selectedNameIdList.add(R.drawable.home_capricorn2_img);
        selectedNameIdList.add(R.drawable.home_aquarius2_img);
        selectedNameIdList.add(R.drawable.home_pisces2_img);
    }

    /**
     * Stops the animation loops and hides any loader still showing before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        // Running animators are not cancelled. Each loop stops once its current cycle ends and the
        // flag check fails.
        shouldStop = true;
        stopAllLoadingView();
        super.onDestroy();
    }

    /**
     * Pages load lazily, so a loader field stays null until its page has been fetched at least
     * once. Each one is checked for null before use.
     */
    private void stopAllLoadingView() {
        if (loadingView_today != null && loadingView_today.isShowing()) {
            loadingView_today.dismiss();
        }

        if (loadingView_tomorrow != null && loadingView_tomorrow.isShowing()) {
            loadingView_tomorrow.dismiss();
        }

        if (loadingView_week != null && loadingView_week.isShowing()) {
            loadingView_week.dismiss();
        }

        if (loadingView_month != null && loadingView_month.isShowing()) {
            loadingView_month.dismiss();
        }

        if (loadingView_year != null && loadingView_year.isShowing()) {
            loadingView_year.dismiss();
        }
    }

    /**
     * Reads "userId" from the "user_sp" preferences on each call, through a new
     * SharedPreferencesDao each time.
     */
    private String getUSERID() {
        String userId;
        SharedPreferencesDao sharedPreferencesDao = new SharedPreferencesDao(
                context, "user_sp", 0);
        userId = sharedPreferencesDao.getMess("userId");
        return userId;
    }

}
