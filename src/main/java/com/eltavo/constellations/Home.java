/*
 * Runs the app's main screen: a sliding side menu whose items swap content fragments into the home
 * container, with red badge counts for new content. onCreate registers the download and install
 * receivers, then initAction reads preferences, starts the alarm service and builds the menu
 * through initViews. initMenu restores or creates the first fragment and starts the count request
 * handled in initHongdian. The fields curItemId and preItemId drive the menu highlighting, and
 * curFragment is the fragment last put on screen. The back key unwinds pushed fragments, then open
 * SlideLayer layers, then asks twice before finishing.
 */
package com.eltavo.constellations;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.eltavo.constellation.R;
import com.eltavo.constellation.baibaobox.BoxFragment;
import com.eltavo.constellation.baibaobox.CompleteReceiver;
import com.eltavo.constellation.baibaobox.InstallReceiver;
import com.eltavo.constellation.login.Fragment_usercenter2;
import com.eltavo.constellation.login.completedata.Fragment_completeData;
import com.eltavo.constellation.matching.MatchingFragment;
import com.eltavo.constellation.tool.measure.MeasureFragment;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.push.AddAlarmService;
import com.eltavo.constellations.ui.Fragment_Xingyoushuo;
import com.eltavo.constellations.ui.Fragment_ceshi;
import com.eltavo.constellations.ui.Fragment_jiemeng;
import com.eltavo.constellations.ui.Fragment_taluo;
import com.eltavo.constellations.ui.Fragment_xingwen;
import com.eltavo.constellations.ui.Fragment_yunshi;
import com.eltavo.constellations.ui.Fragment_zhenxinhua;
import com.eltavo.constellations.ui.Fragment_zhuanjiaPager;
import com.eltavo.constellations.ui.secondary.Userinfor_fragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RecordUtil;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.loadimg.ImageCache;
import com.eltavo.constellations.utils.loadimg.ImageFetcher;
import com.eltavo.constellations.view.SlideLayer;
import com.belvatix.widget.slidemenu.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class Home extends FragmentActivity implements View.OnClickListener {
    /**
     * Text size from Constants read at startup; exit writes it back so a size changed during the
     * session does not outlive the screen.
     */
    float initSize;
    SharedPreferencesDao sh_firstuse;

    /**
     * Menu header views, filled by setLoginState whenever the menu opens.
     */
    ImageView portrait_iv;
    ImageFetcher imageFetcher;
    SharedPreferencesDao sp_xingwen_num;
    TextView tv_dynamin_num;
    TextView nickname_tv;
    TextView birthday_tv;
    SharedPreferencesDao user_sh;
    /**
     * Static, so other code can reach the menu; each initMenu call replaces it with a new
     * SlidingMenu.
     */
    public static SlidingMenu menu;
    View menuView;

    // 当前所在页和 条目id
    Fragment curFragment;
    String curFragmentTag;
    /**
     * Menu item left by the last switch; -1 means no item has been left yet, so changeItemsState
     * has nothing to reset.
     */
    private int preItemId = -1;
    /**
     * Starts on the fortune item to match the Fragment_yunshi that initMenu shows when nothing is
     * restored.
     */
    private int curItemId = R.id.menu_yunshi_rl;
    // 条目容器

    ArrayList<Integer> itemIdList;
    ArrayList<Integer> normalImgIdList;// 菜单项默认情况下图片数组
    ArrayList<Integer> selectedImgIdList;// 菜单项选中情况下图片数组
    ArrayList<Integer> tvIdList;// 菜单项文本控件ID
    ArrayList<Integer> frameLayoutIdList;// 菜单项最外层控件
    int dynamic;
    /**
     * Set when the server reports a higher total than the stored one for that section; cleared
     * once the section is opened and its total stored.
     */
    boolean is_xingwen_add;
    boolean is_zhuanjia_add;
    boolean is_zhenxinhua_add;
    boolean is_ceshi_add;

    SharedPreferencesDao sh_historytotal;
    /**
     * Server totals held until the matching section is opened, then written to sh_historytotal
     * under the same key the badge was compared against.
     */
    int sp_xingwen_count;
    int sp_zhuanjia_count;
    int sp_zhenxinhua_count;
    int sp_ceshi_count;

    // 实现启动页结构
    int[] res = {R.drawable.welcome1, R.drawable.welcome2};
    /**
     * Welcome views used by initWelcome and loadViews; delayMillis and duration time the splash
     * image's fade-out.
     */
    ImageView mImageView;
    List<View> viewList;
    ViewPager mViewPager;
    InstallReceiver mInstallReceiver;
    CompleteReceiver receiver;
    long delayMillis = 1000, duration = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // On recreation the selected item ids and the shown fragment's tag come back, so initMenu
        // reattaches the existing fragment instead of making a new one.
        if (savedInstanceState != null) {
            // 恢复条目和碎片
            preItemId = savedInstanceState.getInt("preItemId");
            curItemId = savedInstanceState.getInt("curItemId");
            curFragmentTag = savedInstanceState.getString("curFragmentTag");
        }

        /************** 友盟 ****************/
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(true);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        /************** 实现分享接口 ****************/
        ShareSDK.initSDK(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initAction();
        // 精品推荐的下载完成（安装）和安装完成广播；下载完成由系统的下载程序发出，Android 13起须注明可由外部发来
        receiver = new CompleteReceiver();
        // Download-complete broadcasts drive CompleteReceiver; install broadcasts need the package
        // data scheme added below, otherwise an ACTION_PACKAGE_ADDED intent would not match the
        // filter.
        android.content.IntentFilter completeFilter = new android.content.IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, completeFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, completeFilter);
        }
        mInstallReceiver = new InstallReceiver();
        android.content.IntentFilter installFilter = new android.content.IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addDataScheme("package");
        registerReceiver(mInstallReceiver, installFilter);

        // The first-use guide is shown only when the activity was not opened to finish a fresh
        // registration or login.
        boolean flag = true;
        // Either path pushes a profile fragment onto the back stack, so the back key returns from
        // it to the menu content.
        if (getIntent().getBooleanExtra("completeRegister", false)) {
            // 刚注册过，完成资料
            addFragmentToStack(Fragment_completeData.newInstance(), Fragment_completeData.class.getName());
            flag = false;
        } else if (getIntent().getBooleanExtra("completeLogin", false)) {
            // 刚登录过，完成资料
            addFragmentToStack(Userinfor_fragment.newInstance(), Userinfor_fragment.class.getName());
            flag = false;
        }

        if (flag) {
            showGuide();
        }
    }

    private void initAction() {
        // Preferences must exist before initViews, because initMenu and initHongdian read user_sh
        // and sh_firstuse.
        user_sh = new SharedPreferencesDao(this, "user_sp", MODE_PRIVATE);
        sh_firstuse = new SharedPreferencesDao(this, "spname_firstuse", MODE_PRIVATE);
        sp_xingwen_num = new SharedPreferencesDao(this, "xingwen_add_num", MODE_PRIVATE);

        // imageFetcher is set up before the menu so setLoginState can load the portrait.
        initImageFetcher();
        // 启动闹钟服务
        Intent intent = new Intent(this, AddAlarmService.class);
        startService(intent);
        MobclickAgent.onEvent(this, "10000");
        // Snapshot of the shared text size that exit restores.
        initSize = Constants.textSize;

        initViews();
        // Loads the locally kept records for the not-logged-in state; exit saves them back through
        // RecordUtil.updateRecordNoLogin.
        RecordUtil.getRecordNoLogin(this);
        if (user_sh.getMess("userId").equals("")) {

        } else {

        }
    }

    /**
     * 添加一个fragment到 fl 里面
     *
     * @param newFragment
     * @param tag
     */
    public void addFragmentToStack(Fragment newFragment, String tag) {
        // Uses commitAllowingStateLoss, so a push made after the state is saved is not rejected;
        // it would then be missing from the saved state.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Pushes into home_fl with a back-stack entry, unlike switchFragment, which replaces
        // inside R.id.home with no entry; the back key pops only these pushed fragments.
        ft.replace(R.id.home_fl, newFragment, tag);
        ft.addToBackStack(null);// 添加到fragment回退栈
        ft.commitAllowingStateLoss();
    }

    /**
     * The id list must be filled before initMenu, which attaches this activity as click listener
     * to every id in it.
     */
    private void initViews() {
        initIdList();
        initMenu();
    }

    public void showGuide() {
        // The guide runs only while the first-use flag is set; LittleUtils.showGuide receives the
        // preferences object.
        if (sh_firstuse.isFirstUse()) {// 第一次使用
            LittleUtils.showGuide(this, sh_firstuse);
        }
    }

    /**
     * On first use the welcome pages are loaded behind the splash image, and the image fades out
     * after delayMillis. On later starts the same fade ends with an update check.
     */
    private void initWelcome() {
        mImageView = (ImageView) findViewById(R.id.welcome_img);
        mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        if (sh_firstuse.isFirstUse()) {// 第一次使用
            loadViews();
            // alphaBy(1.0f) followed by alpha(0) leaves the target at 0, so the image fades out
            // over duration ms after a delay of delayMillis ms.
            mImageView.animate().setDuration(duration).alphaBy(1.0f).alpha(0).setStartDelay(delayMillis).start();
        } else {
            mImageView.animate().setDuration(duration).alphaBy(1.0f).alpha(0).setStartDelay(delayMillis)
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 检查是否有更新
                            UmengUpdateAgent.update(Home.this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    }).start();
        }
    }

    /**
     * Builds one full-size image page per entry of res plus a final page inflated from welcome_v1,
     * hence the capacity res.length + 1; with two images there are three pages.
     */
    private void loadViews() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewList = new ArrayList<View>(res.length + 1);
        for (int i = 0; i < res.length; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(mParams);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(res[i]);
            viewList.add(view);
        }
        viewList.add(LayoutInflater.from(this).inflate(R.layout.welcome_v1, null));
        MyAdapter myAdapter = new MyAdapter(viewList);
        mViewPager.setAdapter(myAdapter);
        mViewPager.setCurrentItem(0);

    }

    /**
     * Pager adapter over a fixed list of views, where each page object is its own view.
     */
    class MyAdapter extends PagerAdapter {
        List<View> viewList;

        public MyAdapter(List<View> viewList) {
            super();
            this.viewList = viewList;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the view itself as the page
            // key.
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at that position; the view stays in the list so it can be added
            // back when the page is instantiated again.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            // Each view is added once while it is instantiated and removed in destroyItem, so it
            // does not end up with two parents.
            container.addView(view, 0);
            // 最后一个page
            if (position == viewList.size() - 1) {
                // Only the last page, the inflated welcome_v1 layout, has the welcome_action
                // button; for the image pages findViewById would return null.
                view.findViewById(R.id.welcome_action).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hides the pager and builds the side menu and first fragment, then shows
                        // the guide with the first-use preferences.
                        mViewPager.setVisibility(View.GONE);
                        initMenu();

                        LittleUtils.showGuide(Home.this, sh_firstuse);
                    }
                });
            }
            return view;
        }

    }

    /**
     * Builds the sliding menu on the activity, wires every menu item and the user-info header to
     * onClick, and starts the badge count request. It then reattaches or creates the visible
     * fragment and highlights the current item.
     */
    private void initMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(0);
        menu.setTouchModeAbove(1);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, 1);
        menuView = LayoutInflater.from(this).inflate(R.layout.menu2, null);
        menu.setMenu(menuView);

        // The user-info header is not in itemIdList, so it is wired separately.
        menuView.findViewById(R.id.menu_userinfor_rl).setOnClickListener(this);
        portrait_iv = (ImageView) menuView.findViewById(R.id.menu_touxiang_iv);
        nickname_tv = (TextView) menuView.findViewById(R.id.menu_username_tv);
        birthday_tv = (TextView) menuView.findViewById(R.id.menu_userbirthday_tv);

        for (int itemId : itemIdList) {
            menuView.findViewById(itemId).setOnClickListener(this);
        }

        // Header contents are refreshed on each open, so a login or logout made elsewhere shows up
        // the next time the menu is opened.
        menu.addOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                // 打开菜单时隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(menuView.getWindowToken(), 0);
                // 判断登陆状态
                setLoginState();
            }
        });

        tv_dynamin_num = (TextView) menuView.findViewById(R.id.tv_dynamic_num);

        // Must run after tv_dynamin_num is found, because the count callback toggles that view.
        initHongdian();
        // 设置fragment
        curFragment = getSupportFragmentManager().findFragmentByTag(curFragmentTag);
        // Nothing was found under the restored tag, so the fortune page is shown under its simple
        // class name, matching curItemId's default.
        if (curFragment == null) {
            curFragment = new Fragment_yunshi();
            getSupportFragmentManager().beginTransaction().replace(R.id.home, curFragment, curFragment.getClass().getSimpleName()).commit();
        }
        // 改变背景
        changeItemsState();
    }

    /**
     * Logged in means userId is non-empty. Then the header shows the nickname, star sign and
     * portrait, and the dynamic badge appears only while Constants.RemindNum is above zero.
     * Otherwise guest text and the default portrait are shown and the badge is hidden.
     */
    private void setLoginState() {
        if (!user_sh.getMess("userId").equals("")) {// 登陆了
            nickname_tv.setText(user_sh.getMess("nickname"));
            birthday_tv.setText(user_sh.getMess("star"));
            imageFetcher.loadImage(user_sh.getMess("userIcon"), portrait_iv);
            if (Constants.RemindNum > 0) {
                tv_dynamin_num.setVisibility(View.VISIBLE);
            } else {
                tv_dynamin_num.setVisibility(View.INVISIBLE);
            }
        } else {
            nickname_tv.setText("游客");
            birthday_tv.setText("[未登录]");
            portrait_iv.setImageResource(R.drawable.side_of_the_list_portrait_img);
            tv_dynamin_num.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the same keys that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("preItemId", preItemId);
        outState.putInt("curItemId", curItemId);
        // The tag saved here is the fragment's own tag, so the tarot fragment, added as
        // "taluo.fragment", is found again after a restore.
        if (curFragment != null) {
            outState.putString("curFragmentTag", curFragment.getTag());
        }
    }

    /**
     * Handles taps on menu items. A tap on the current item restarts tarot or reloads dream
     * reading, and does nothing more for other items. A tap on another item moves the highlight,
     * swaps the content fragment, clears that section's badge and stores its new total. Every tap
     * ends by closing the menu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Re-selecting an item does not touch preItemId, so the highlight stays as it is.
        if (id == curItemId) {// 点的还是当前选项
            if (curItemId == R.id.menu_taluo_rl) {// 只有塔罗要重启游戏
                // Restarts only if a tarot fragment is attached under its fixed tag; otherwise the
                // tap just closes the menu.
                if (getSupportFragmentManager().findFragmentByTag("taluo.fragment") != null) {
                    Fragment_taluo f = (Fragment_taluo) getSupportFragmentManager().findFragmentByTag("taluo.fragment");
                    f.GameRestart();
                    curFragment = f;
                    MobclickAgent.onEvent(this, "10008");
                }
            } else if (curItemId == R.id.menu_jiemeng_rl) {
                // 星坛释梦
                curFragment = new Fragment_jiemeng();
                switchFragment(curFragment);
                MobclickAgent.onEvent(this, "10010");
            }
        } else {
            // The previous item is recorded before curItemId changes, so changeItemsState can
            // reset its background.
            preItemId = curItemId;
            curItemId = id;
            changeItemsState();

            // Every section except tarot gets a new fragment instance on each switch, so its state
            // is lost when the user leaves it.
            switch (curItemId) {
                case R.id.menu_userinfor_rl:
                    curFragment = new Fragment_usercenter2();
                    switchFragment(curFragment);
                    tv_dynamin_num.setVisibility(View.INVISIBLE);
                    break;
                case R.id.menu_yunshi_rl:// 点了运势
                    curFragment = new Fragment_yunshi();
                    switchFragment(curFragment);
                    MobclickAgent.onEvent(this, "10000");
                    break;
                case R.id.menu_zhuanjia_rl:// 专家
                    curFragment = new Fragment_zhuanjiaPager();
                    switchFragment(curFragment);
                    findViewById(R.id.menu_zhuanjia_hongdian).setVisibility(View.INVISIBLE);
                    // The stored total is written only when the count request found more items.
                    // Without the write the badge would come back on the next start.
                    if (is_zhuanjia_add) {
                        sh_historytotal.addMess("zhuanjiatotal ", sp_zhuanjia_count);
                        is_zhuanjia_add = false;
                    }
                    MobclickAgent.onEvent(this, "10004");
                    break;
                case R.id.menu_xingwen_rl:// 星闻
                    curFragment = new Fragment_xingwen();
                    switchFragment(curFragment);
                    findViewById(R.id.menu_xingwen_hongdian).setVisibility(View.INVISIBLE);
                    if (is_xingwen_add) {
                        sh_historytotal.addMess("xingwentotal ", sp_xingwen_count);
                        is_xingwen_add = false;
                    }
                    MobclickAgent.onEvent(this, "10003");
                    break;
                case R.id.menu_zhenxinhua_rl:// 真心话
                    curFragment = new Fragment_zhenxinhua();
                    switchFragment(curFragment);
                    findViewById(R.id.menu_zhenxinhua_hongdian).setVisibility(View.INVISIBLE);
                    if (is_zhenxinhua_add) {
                        sh_historytotal.addMess("zhenxinhuatotal ", sp_zhenxinhua_count);
                        is_zhenxinhua_add = false;
                    }
                    MobclickAgent.onEvent(this, "10005");
                    break;
                case R.id.menu_xingyoushuo_rl:// 星友说
                    // Fragment_Xingyoushuo gets its instance from a factory that takes the dynamic
                    // field, unlike the other sections.
                    curFragment = Fragment_Xingyoushuo.getInstance(dynamic);
                    switchFragment(curFragment);
                    findViewById(R.id.menu_xingyoushuo_hongdian).setVisibility(View.INVISIBLE);
                    MobclickAgent.onEvent(this, "10007");
                    break;
                case R.id.menu_cesuan_rl:// 测算
                    curFragment = new MeasureFragment();
                    switchFragment(curFragment);
                    MobclickAgent.onEvent(this, "10013");
                    break;
                case R.id.menu_peidui_rl:// 专属匹配
                    curFragment = new MatchingFragment();
                    switchFragment(curFragment);
                    MobclickAgent.onEvent(this, "10006");
                    break;
                case R.id.menu_taluo_rl:// 塔罗牌
                    // Tarot is kept under the fixed tag taluo.fragment. When one is attached its
                    // game is restarted rather than a new fragment being created; otherwise a new
                    // one replaces the content.
                    if (getSupportFragmentManager().findFragmentByTag("taluo.fragment") == null) {
                        curFragment = new Fragment_taluo();
                        getSupportFragmentManager().beginTransaction().replace(R.id.home, curFragment, "taluo.fragment")
                                .commit();
                    } else {
                        Fragment_taluo f = (Fragment_taluo) getSupportFragmentManager().findFragmentByTag("taluo.fragment");
                        f.GameRestart();
                        curFragment = f;
                    }
                    MobclickAgent.onEvent(this, "10008");
                    break;
                case R.id.menu_jiemeng_rl:// 星坛释梦
                    curFragment = new Fragment_jiemeng();
                    switchFragment(curFragment);
                    MobclickAgent.onEvent(this, "10010");
                    break;
                case R.id.menu_ceshi_rl:// 心理测试
                    curFragment = new Fragment_ceshi();
                    switchFragment(curFragment);
                    findViewById(R.id.menu_ceshi_hongdian).setVisibility(View.INVISIBLE);
                    if (is_ceshi_add) {
                        sh_historytotal.addMess("ceshitotal ", sp_ceshi_count);
                        is_ceshi_add = false;
                    }
                    MobclickAgent.onEvent(this, "10009");
                    break;
                case R.id.menu_jingpintuijian:// 精品推荐
                    curFragment = new BoxFragment();
                    switchFragment(curFragment);
                    break;
            }
            // 重新设置菜单触摸模式
            menu.setTouchModeAbove(1);
        }
        // Runs for every tap, including re-selection, so the content is shown after any menu tap.
        menu.showContent();
    }

    /**
     * Replaces R.id.home's content with curFragment, tagged with the simple class name of the
     * argument, and adds no back-stack entry. Callers assign curFragment just before calling it.
     */
    public void switchFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home, curFragment, fragment.getClass().getSimpleName()).commit();
    }

    /**
     * The user-info header never gets the selected background, and when it is the previous item
     * its background is not reset.
     */
    private void changeItemsState() {
        // 当前选的改变背景
        if (curItemId != R.id.menu_userinfor_rl) {
            // curItemId must be a view inside menuView; the ids handled in onClick all come from
            // itemIdList or the header.
            menuView.findViewById(curItemId).setBackgroundResource(R.drawable.categorize_choice_bg_img2);
        }

        // 不是点的userinfor时或previd为-1（刚开始）将上一个条目还原背景
        if (preItemId != R.id.menu_userinfor_rl && preItemId != -1) {
            // Example: going from fortune to star news sets preItemId to the fortune id, which
            // turns back to the normal background while star news turns selected.
            menuView.findViewById(preItemId).setBackgroundResource(R.drawable.bg_menu_item_normal);
        }
    }

    // 初始化条目容器
    private void initIdList() {
        // Only itemIdList is filled here; the other lists start empty.
        itemIdList = new ArrayList<Integer>();
        tvIdList = new ArrayList<Integer>();
        normalImgIdList = new ArrayList<Integer>();
        selectedImgIdList = new ArrayList<Integer>();
        frameLayoutIdList = new ArrayList<Integer>();

        // Every id added here gets this activity as click listener in initMenu, so adding a menu
        // item needs both an entry here and a case in onClick.
        itemIdList.add(R.id.menu_yunshi_rl);
        itemIdList.add(R.id.menu_xingwen_rl);
        itemIdList.add(R.id.menu_zhuanjia_rl);
        itemIdList.add(R.id.menu_zhenxinhua_rl);
        itemIdList.add(R.id.menu_xingyoushuo_rl);
        itemIdList.add(R.id.menu_taluo_rl);
        itemIdList.add(R.id.menu_jiemeng_rl);
        itemIdList.add(R.id.menu_ceshi_rl);
        itemIdList.add(R.id.menu_peidui_rl);
        itemIdList.add(R.id.menu_cesuan_rl);
        itemIdList.add(R.id.menu_jingpintuijian);
    }

    // 初始化红点
    private void initHongdian() {
        // Holds the last seen total for each badge section, under keys shared with onClick.
        sh_historytotal = new SharedPreferencesDao(this, "spname_hongdian", MODE_PRIVATE);
        HashMap<String, String> params = new HashMap<String, String>();
        // Category ids sent to the server; the response is read by the string keys 92, 98, 100 and
        // 99.
        String ids = "92,98,105,100,99";
        params.put("ids", ids);
        // The personal dynamic count is asked for only when a user id is stored.
        if (!TextUtils.isEmpty(user_sh.getMess("userId"))) {// 有用户id时才获取我的动态
            params.put("userId", user_sh.getMess("userId"));
        }

        new RequestDataTask(this, "http://api.horoscope.example/v1/appServer/getCount", params, false) {

            @Override
            public void onPostReturn(String result) {
                try {
                    // A null result leaves every badge and flag as it was.
                    if (result != null) {// 结果不为空
                        ObjectMapper mapper = new ObjectMapper();
                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = mapper.readValue(result, Map.class);

                        // Each value is cast to Integer; a missing key unboxes null and throws,
                        // the catch below prints it, and the badges after that point are not
                        // updated.
                        int total_ceshi = (Integer) map.get("92");

                        int total_xingwen = (Integer) map.get("98");
                        int total_zhuanjia = (Integer) map.get("100");
                        int total_zhenxinhua = (Integer) map.get("99");
                        // RemindNum is shared through Constants, so setLoginState can later decide
                        // whether to show the dynamic badge.
                        Constants.RemindNum = (Integer) map.get("myDynamic");
                        if (Constants.RemindNum > 0) {
                            tv_dynamin_num.setVisibility(View.VISIBLE);
                        } else {
                            tv_dynamin_num.setVisibility(View.INVISIBLE);
                        }

                        // A key that has never been written reads as whatever getMessInt returns
                        // for a missing entry; that value is the baseline for the first
                        // comparison.
                        int original_xingwen = sh_historytotal.getMessInt("xingwentotal ");
                        int original_zhuanjia = sh_historytotal.getMessInt("zhuanjiatotal ");
                        int original_zhenxinhua = sh_historytotal.getMessInt("zhenxinhuatotal ");
                        int original_ceshi = sh_historytotal.getMessInt("ceshitotal ");

                        // A badge appears only when the server total exceeds the stored one. The
                        // total is kept in memory and persisted only once the user opens that
                        // section.
                        if (total_xingwen > original_xingwen) {

                            sp_xingwen_count = total_xingwen;
                            is_xingwen_add = true;
                            hongDianSateChange(R.id.menu_xingwen_hongdian, total_xingwen, original_xingwen, "xingwentotal ");
                        }
                        if (total_zhuanjia > original_zhuanjia) {
                            is_zhuanjia_add = true;
                            sp_zhuanjia_count = total_zhuanjia;
                            hongDianSateChange(R.id.menu_zhuanjia_hongdian, total_zhuanjia, original_zhuanjia, "zhuanjiatotal ");
                        }
                        if (total_zhenxinhua > original_zhenxinhua) {
                            is_zhenxinhua_add = true;
                            sp_zhenxinhua_count = total_zhenxinhua;
                            hongDianSateChange(R.id.menu_zhenxinhua_hongdian, total_zhenxinhua, original_zhenxinhua, "zhenxinhuatotal ");
                        }
                        if (total_ceshi > original_ceshi) {
                            is_ceshi_add = true;
                            sp_ceshi_count = total_ceshi;
                            hongDianSateChange(R.id.menu_ceshi_hongdian, total_ceshi, original_ceshi, "ceshitotal ");
                        }
                        // Returns after a parsed response.
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Shows a section's red badge with the number of new items, countTotal minus countOriginal.
     * Example: total 45 against stored 40 shows 5; total 150 against stored 40 is 110, which is 99
     * or more, so it shows 99+ with a different background. A difference of exactly 99 already
     * shows 99+.
     */
    private void hongDianSateChange(int idMenuRedPoint, int countTotal, int countOriginal, String key_SP) {
        TextView tv = (TextView) findViewById(idMenuRedPoint);
        tv.setVisibility(View.VISIBLE);
        if (countTotal - countOriginal >= 99) {
            tv.setText("99+");
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.categorize_point2_img));
        } else {
            tv.setText(countTotal - countOriginal + "");
        }
    }


    /**
     * Builds the image loader used for the menu portrait, with a disk and memory cache under the
     * name imgcache.
     */
    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "imgcache");
        // Set memory cache to 25% of app memory
        cacheParams.setMemCacheSizePercent(0.25f);

        // The ImageFetcher takes care of loading images into our ImageView
        // children asynchronously
        imageFetcher = new ImageFetcher(this, Integer.MAX_VALUE);
        imageFetcher.addImageCache(cacheParams);
    }

    /**
     * The back key unwinds in a fixed order: first a fragment pushed by addFragmentToStack, then
     * the topmost open SlideLayer, and only then exit. The menu key toggles the side menu only
     * while no SlideLayer is open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 回退fragment
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    // After the pop the method returns false, so super.onKeyDown is not reached
                    // and the activity does not also finish.
                    return false;
                }
                // 回退SlideLayer
                if (!SlideLayer.stack.empty()) {
                    // closeLayer(true) is called on the top layer of the static SlideLayer stack;
                    // the layer is left for that call to remove.
                    SlideLayer.stack.peek().closeLayer(true);
                    return false;
                }
                // 退出主页
                exit();
                return false;

            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (SlideLayer.stack.empty()) {
                    if (menu.isMenuShowing())
                        menu.showContent();
                    else
                        menu.showMenu();
                }
            }

        } catch (Exception e) {
            // Any exception during key handling is logged, and the event falls through to the
            // default handling.
            Lg.e(e.toString());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none.
     */
    long exitTime = 0;

    /**
     * The first back press with the menu closed opens it. With the menu open, a press more than
     * 2000 ms after the last toast shows the toast again, and a press within 2000 ms finishes.
     * Example: toast at t, press at t+1500 finishes; press at t+2500 shows the toast again.
     */
    public void exit() {
        if (!menu.isMenuShowing()) {
            menu.showMenu();
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Before finishing, the records kept while logged out are saved, and the shared
                // static state in Constants and Fragment_yunshi is reset so a later launch in the
                // same process starts fresh.
                Lg.e("退出保存未登录状态 和 登录状态的赞、踩数据");
                RecordUtil.updateRecordNoLogin(this);
                Constants.isDay = true;
                Fragment_yunshi.firstEnter = true;
                // curFragment must be non-null here; initMenu sets it before the menu can be
                // opened.
                getSupportFragmentManager().beginTransaction().remove(curFragment).commit();
                Constants.textSize = initSize;

                // Writes a flag into the first-use preferences before the activity finishes.
                sh_firstuse.setHaveCancleRaise(false);
                finish();
            }

        }
    }

    @Override
    protected void onResume() {
        // The analytics session is paired: it starts here and ends in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the memory cache of the global ImageLoader, which is separate from imageFetcher's
        // own cache.
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Unregisters the download and install receivers that onCreate registers.
     */
    @Override
    protected void onDestroy() {
        // The null checks cover a destroy before the receivers were created in onCreate.
        if (receiver != null)
            unregisterReceiver(receiver);
        if (mInstallReceiver != null)
            unregisterReceiver(mInstallReceiver);

        super.onDestroy();
    }

}
