/*
 * Manages an input bar that switches between three states: closed, soft keyboard, and an emoji
 * pager. The pager comes with page dots and a translucent background view. Child views are found
 * by id when the view attaches to a window. The state changes through the face button, a tap on
 * the text field, a tap on the background, height changes seen by a global layout listener, and
 * the view becoming invisible. Each perform method first sets mInputState, then updates the views
 * through an onState method, then shows or hides the keyboard. The emoji pages are built only on
 * the first face-button tap.
 */
package com.eltavo.constellation.widget.face;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;

import java.util.ArrayList;
import java.util.List;

public class FaceEditText extends RelativeLayout implements View.OnClickListener{

    /**
     * Called each time onStateInputClose runs, whether the close was explicit or detected from a
     * layout change.
     */
    OnClosedListener mClosedListener;
    enum InputState {
        STATE_NULL ,
        STATE_KEYBOARD ,
        STATE_EMOJJ
    }
    /**
     * Starts closed, and each transition overwrites it before any view changes are made.
     */
    InputState mInputState = InputState.STATE_NULL ;
    ViewPager mViewPager ;
    LinearLayout mDotsLayout ;
    LinearLayout mInputBg ;
    EditText input ;
    ImageView image_bg ;
    ImageView image_face ;

    private List<String> facesList ;
    private LayoutInflater inflater ;

    /**
     * Each emoji page is a 6-column by 3-row grid. Both values are passed to ExpressionUtil for
     * the page count and for the page views.
     */
    private int columns = 6;
    private int rows = 3;
    /**
     * Pages are appended only by initViewPager, which runs once because facesList is non-null
     * afterwards.
     */
    private List<View> emojiViews = new ArrayList<>();
    Context mContext;

    public FaceEditText(Context context) {
        this(context,null);
    }

    public FaceEditText(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context ;
    }

    /**
     * Views are looked up here rather than in the constructors, so the children with these ids
     * must already be inflated by attach time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inflater = LayoutInflater.from(mContext);
        initView();
    }

    protected void initView() {
        image_face = (ImageView) findViewById(R.id.input_choose_face);
        mInputBg = (LinearLayout) findViewById(R.id.input_ll);
        input = (EditText) findViewById(R.id.input_editText);
        mViewPager = (ViewPager) findViewById(R.id.input_facePager);
        image_bg = (ImageView) findViewById(R.id.input_bg);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

        mViewPager.setOnPageChangeListener(new PageChange());

        image_face.setOnClickListener(this);
        image_bg.setOnClickListener(this);

        // On finger-up from any other state the bar switches to keyboard mode. Returning false
        // leaves the EditText's own cursor and focus handling in place.
        input.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(mInputState != InputState.STATE_KEYBOARD) {
                        performInputKeyboard();
                    }
                }
                return false;
            }
        });

        // Paired with the removal in onDetachedFromWindow, so each attach adds exactly one
        // listener.
        input.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        input.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
    }

    void initViewPager(){
        int pagesize = ExpressionUtil.getPagerCount(facesList.size(), columns, rows);
        for (int i = 0; i < pagesize; i++) {
            emojiViews.add(ExpressionUtil.viewPagerItem(mContext , i, facesList, columns, rows,input));
            // One dot per page, sized 16 by 16 in pixels, because LayoutParams takes raw pixel
            // values.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(16,16);
            mDotsLayout.addView(dotsItem(i), params);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(emojiViews );
        mViewPager.setAdapter(mVpAdapter);
        // Marks the first page's dot, since onPageSelected only fires on later page changes.
        if (mDotsLayout.getChildAt(0) != null) {
            mDotsLayout.getChildAt(0).setSelected(true);
        }
    }

    private ImageView dotsItem(int position) {

        ImageView iv = (ImageView) inflater.inflate(R.layout.common_dot_image, null).findViewById(R.id.face_dot);
        // Each dot's id is its page index.
        iv.setId(position);
        return iv;
    }

    public void performInputEmojj() {
        Lg.d("====  加载表情库 -------------");

        mInputState = InputState.STATE_EMOJJ;
        onStateEmojj();
        this.onHideKeyBoard(input);

    }
    public void performInputKeyboard() {
        Lg.d("====  显示键盘输入  -------------");
        mInputState = InputState.STATE_KEYBOARD ;
        onStateKeyboard();
        this.onShowKeyBoard();
    }
    public void closeInput() {
        Lg.d("=====  关闭输入框 ----------------");
        mInputState = InputState.STATE_NULL ;
        onStateInputClose();
        this.onHideKeyBoard(input);
    }

    /**
     * -1 means no earlier layout has been measured, so the first layout pass only records the
     * height.
     */
    int originHeight = -1 ;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (originHeight != -1) {
                // Example: a drop from 1800 to 1000 gives 800, which is more than 100 and is
                // treated as the keyboard opening. A change from 1000 to 1800 gives -800, which
                // counts as it closing. Emoji mode ignores both cases.
                int heightDiff = originHeight - getHeight();
                Lg.d("=====  onGlobalLayout heightDiff："+heightDiff);
                if (heightDiff > 100) {
                    if(mInputState == InputState.STATE_NULL) {
                        Lg.d("-----  您已自动打开软件盘  -----");
                        mInputState = InputState.STATE_KEYBOARD ;
                        onStateKeyboard(); //自动弹出键盘 的视图状态
                    }
                } else if(heightDiff != 0){
                    if(mInputState == InputState.STATE_KEYBOARD) {
                        Lg.d("-------  关闭软键盘  -------");
                        mInputState = InputState.STATE_NULL ;
                        onStateInputClose(); //自动关闭键盘 的视图状态
                    }
                }
            }

            // Updated on every pass so that each comparison is against the previous layout, not
            // the first one.
            originHeight = getHeight();
        }
    };

    void onShowKeyBoard() {
        Lg.d("========  打开keyboard  键盘 ========= ");
        ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility instead of forcing it on, so calling it
        // while the keyboard is shown would hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    void onHideKeyBoard(View view) {
        Lg.d("========  关闭keyboard  键盘 ========= ");
        ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
    }

    void onStateEmojj() {
        Lg.d("===  显示表情Viewpager" +
                "、 设置左上角图片为键盘logo" +
                "、  显示半透明背景框 ======");
        mInputBg.setBackgroundColor(Color.WHITE);
        mInputBg.setPadding(0,0,0,0);
        image_face.setImageResource(R.drawable.input_keyboard_img);
        mViewPager.setVisibility(View.VISIBLE);
        mDotsLayout.setVisibility(View.VISIBLE);
        image_bg.setVisibility(View.VISIBLE);
    }

    void onStateKeyboard() {
        Lg.d("======  EditText 获取焦点 "+
                "  设置左上角图片为表情logo "+
                "  显示半透明背景框 " +
                "  隐藏表情Viewpager " +
                " 隐藏dots指示按钮 ");
        input.requestFocus();
        mInputBg.setBackgroundColor(Color.WHITE);
        mInputBg.setPadding(0,0,0,0);
        image_face.setImageResource(R.drawable.input_face_img);
        image_bg.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        mDotsLayout.setVisibility(View.GONE);
    }

    void onStateInputClose() {
        Lg.d("=====  清除EditText焦点 "+
                " 隐藏半透明背景框 " +
                "    隐藏表情Viewpager " +
                " 隐藏dots指示按钮 " +
                "  ");
        input.clearFocus();
        mInputBg.setBackgroundResource(R.drawable.common_edit_bg);
        // The closed state restores the framed background and adds 10dp of top padding, which the
        // open states set to zero.
        mInputBg.setPadding(0,DeviceUtils.dip2px(mContext, 10),0,0);
        image_bg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mDotsLayout.setVisibility(View.GONE);
        // The callback runs after every view has been reset to closed.
        if (mClosedListener != null) {
            Lg.d("=====  调用输入关闭监听  mClosedListener.onClosed ========");
            mClosedListener.onClosed();
        }
    }

    public void setOnClosedListener(OnClosedListener onClosedListener) {
        mClosedListener = onClosedListener;
    }

    /**
     * Child views always receive touches, because this layout never intercepts them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //不拦截事件
        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // image_face is null until initView has run. The check keeps closeInput from touching
        // views that were never looked up.
        if (visibility != View.VISIBLE && image_face != null) {//页面不可见时
            Lg.e("======  页面 不可见   关闭输入法  ======");
            closeInput();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_bg:
                // Tapping the translucent background closes the whole input, whichever mode is
                // open.
                v.setVisibility(View.GONE);
                closeInput();
                break;
            case R.id.input_choose_face:
                if (mInputState != InputState.STATE_EMOJJ) {
                    // Face data and pages load lazily on the first tap, and later taps only toggle
                    // between emoji and keyboard modes.
                    if (facesList == null) {
                        facesList = ExpressionUtil.initStaticFaces(mContext);
                        initViewPager();
                    }
                    performInputEmojj();
                }else {
                    performInputKeyboard();
                }
                break;
        }
    }

     class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int position) {

            // Clears every dot and then selects the dot for the new page, since the dot index
            // equals the page index.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(position).setSelected(true);
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Lets an owner react when the bar returns to the closed state.
     */
    public interface OnClosedListener {
        void onClosed();
    }

    interface OnKeyboardListener {
        void onShowKeyboard(int keyboardHeight);
        void onHideKeyboard();
    }
}
