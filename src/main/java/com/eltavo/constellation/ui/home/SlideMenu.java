/*
 * Shows a 2x3 grid of menu icons and, over the chosen one, a coloured card that grows with a
 * bounce before the choice is passed on. onLayout centres the first child layout and places its
 * six ImageViews in grid cells. On the first pass it also adds six hidden cards in the same cells,
 * keyed by item id. A click goes to updateMenuState, which shrinks and hides the card held in
 * preLayout, then grows the card for the new id and calls OnMenuClickListener when that animation
 * ends. curItemId, preItemId, preLayout and hasUped carry the selection between these calls, and
 * startInitAnim, stopCurrentAnim and recyler work on the same state.
 */
package com.eltavo.constellation.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.activity.ActivityPageManager;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class SlideMenu extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = SlideMenu.class.getSimpleName();
    private RelativeLayout rootLayout;
    private List<Integer> colorsList;
    private Context mContext;
    private ImageView[] ivArrays;
    private HashMap<Integer, RelativeLayout> relativeLayouts;
    private int ivWidth;
    private int rootViewWidth;
    private int rootViewHeight;
    private int ivHeight;
    private OnMenuClickListener mOnMenuClickListener;
    private int ivLeftMargin;
    private int ivTopMargin;
    private int cardWidth;
    private int cardHeight;
    private List<Integer> drawableIdList;
    private List<Integer> idsList;

    /**
     * Both start at the home item, so the card that startInitAnim enlarges on attach is home
     * unless setCurItemId is called before the posted start runs.
     */
    int curItemId = R.id.iv_home;
    int preItemId = R.id.iv_home;
    private ScaleAnimation preScaleAnim;
    /**
     * Card currently shown enlarged. It is set when a scale-up starts, not when it ends, and while
     * it is null the animated path of updateMenuState changes the ids but shows no card.
     */
    RelativeLayout preLayout = null;
    /**
     * True while the card in preLayout is enlarged. stopCurrentAnim clears it, so the next
     * updateMenuState skips the shrink step and grows the new card directly.
     */
    private boolean hasUped;
    private NotClickMenuListener notClickMenuListener;

    @SuppressLint("UseSparseArrays")
    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // One slot per grid cell in row-major order, filled in onLayout.
        ivArrays = new ImageView[6];
        relativeLayouts = new HashMap<Integer, RelativeLayout>();
        idsList = new ArrayList<Integer>();
        // The three lists are filled in the same order, so index i*3+j in each gives the id, the
        // colour and the white icon of the same grid cell.
        initIdsList();
        initColorsList();
        initDrawableIdList();
        // A ViewGroup skips its own drawing by default, and this turns that off.
        setWillNotDraw(false);
        Lg.e("====  SlideMenu   =====");
    }

    public void setmOnMenuClickListener(OnMenuClickListener mOnMenuClickListener) {
        this.mOnMenuClickListener = mOnMenuClickListener;
    }

    public int getPreItemId() {
        return preItemId;
    }

    public void setPreItemId(int preItemId) {
        this.preItemId = preItemId;
    }

    public int getCurItemId() {
        return curItemId;
    }

    public void setCurItemId(int curItemId) {
        this.curItemId = curItemId;
    }

    private void initDrawableIdList() {
        drawableIdList = new ArrayList<Integer>();
        drawableIdList.add(R.drawable.side_whitehomepage_img);
        drawableIdList.add(R.drawable.side_whitefortune_img);
        drawableIdList.add(R.drawable.side_white_broadcast);
        drawableIdList.add(R.drawable.side_whitefigure_img);
        drawableIdList.add(R.drawable.side_white_square);
        drawableIdList.add(R.drawable.side_whitestar_say);
    }

    private void initColorsList() {
        colorsList = new ArrayList<Integer>();
        Resources res = mContext.getResources();
        colorsList.add(res.getColor(R.color.module_home));
        colorsList.add(res.getColor(R.color.module_fortune));
        colorsList.add(res.getColor(R.color.module_broadcast));
        colorsList.add(res.getColor(R.color.module_tools));
        colorsList.add(res.getColor(R.color.module_square));
        colorsList.add(res.getColor(R.color.module_starsay));
    }

    /**
     * Index k must match the id of child k of the first child layout, because that child is placed
     * in cell k while the card keyed by this id is placed in the same cell.
     */
    private void initIdsList() {
        idsList.add(R.id.iv_home);
        idsList.add(R.id.iv_yunshi);
        idsList.add(R.id.iv_broadcast);
        idsList.add(R.id.iv_tool);
        idsList.add(R.id.iv_quare);
        idsList.add(R.id.iv_star_say);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs, and the spec sizes are taken whatever
        // the mode, so with wrap_content the view fills all the room its parent allows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        /** 测量孩子的大小 */
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // Child 0 must be a RelativeLayout whose first six children are ImageViews. The cards
        // added later come after it, so index 0 stays this layout.
        rootLayout = (RelativeLayout) this.getChildAt(0);
        rootViewWidth = rootLayout.getWidth();
        rootViewHeight = rootLayout.getHeight();
        // For a 900x600 root layout, each cell is 300x200.
        cardWidth = rootViewWidth / 3;
        cardHeight = rootViewHeight / 2;
        // Centres the root layout: with this view 1080 wide and the root 900 wide, the left margin
        // is 90.
        ivLeftMargin = (width - rootViewWidth) / 2;
        ivTopMargin = (height - rootViewHeight) / 2;

        rootLayout.layout(ivLeftMargin, ivTopMargin, ivLeftMargin + rootViewWidth,
                ivTopMargin + rootViewHeight);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                ImageView iv = (ImageView) rootLayout.getChildAt(i * 3 + j);
                iv.setOnClickListener(this);
                ivWidth = iv.getWidth();
                ivHeight = iv.getHeight();
                // Centres each icon in its cell, relative to the root layout. A 100x80 icon at row
                // 1, column 2 of 300x200 cells gets left 150-50+600=700 and top 100-40+200=260.
                int left = cardWidth / 2 - ivWidth / 2 + cardWidth * j;
                int top = cardHeight / 2 - ivHeight / 2 + cardHeight * i;
                iv.layout(left, top, ivWidth + left, ivHeight + top);
                ivArrays[i * 3 + j] = iv;
            }
        }
        // This runs on every layout pass, so the overlay cards are only built while
        // relativeLayouts is still empty.
        if (relativeLayouts.isEmpty()) {
            setAnimUpLayout();
        }
    }

    private void setAnimUpLayout() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                // Cards are children of this view, not of the root layout, so their margins add
                // the centring offset. Being added later, they draw above the icons.
                RelativeLayout rl = new RelativeLayout(mContext);
                rl.setBackgroundColor(colorsList.get(i * 3 + j));
                LayoutParams lp = new LayoutParams(cardWidth, cardHeight);
                lp.leftMargin = cardWidth * j + ivLeftMargin;
                lp.topMargin = cardHeight * i + ivTopMargin;
                rl.setLayoutParams(lp);
                ImageView iv = addImageView(drawableIdList.get(i * 3 + j));
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                iv.setLayoutParams(params);
                rl.addView(iv);
                this.addView(rl);
                // Each card stays hidden until its item is selected.
                rl.setVisibility(View.GONE);
                relativeLayouts.put(idsList.get(i * 3 + j), rl);
            }
        }
    }

    private ImageView addImageView(int resourceId) {
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(resourceId);
        return iv;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        updateMenuState(id, true);
    }


    public void updateMenuState(int id, boolean isClick) {
        try {
            // The old current id moves to preItemId before curItemId changes, and
            // setScaleDownAnima compares the two to spot a repeat selection.
            preItemId = curItemId;
            curItemId = id;
            // This is null for an id with no card.
            RelativeLayout rl = relativeLayouts.get(id);
            // When DeviceUtils.getSDKVersion() reports 16 or more, the old card is shrunk first.
            // Otherwise it is hidden at once and the new card grows straight away.
            if (DeviceUtils.getSDKVersion() >= 16) {
                setScaleDownAnima(preLayout, id, rl, isClick);
            } else {
                preLayout.setVisibility(View.GONE);
                // As an ARGB int, 0xffffff has a zero alpha byte, so this makes the background
                // fully transparent.
                preLayout.setBackgroundColor(0xffffff);
                preLayout.getChildAt(0).setBackgroundColor(0xffffff);
                preLayout.getChildAt(0).setVisibility(View.GONE);
                setScaleUpAnima(rl, id, isClick);
            }
        } catch (Exception e) {
            // Any exception from the steps above, such as a null card, is only logged, and the id
            // change made before it stays in place.
            Lg.e(e.toString());
        }
    }

    private void setScaleUpAnima(RelativeLayout rl, final int id, final boolean isClick) {
        rl.setVisibility(View.VISIBLE);
        // Restores the cell colour, since the shrink and stop paths leave a card transparent.
        rl.setBackgroundColor(colorsList.get(idsList.indexOf(id)));
        rl.getChildAt(0).setVisibility(View.VISIBLE);
        // Grows the card from 1.0 to 1.2 about its centre. Fill-after keeps it at 1.2 until
        // another animation replaces it.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(160);
        animation.setInterpolator(new BounceInterpolator());
        animation.setFillAfter(true);   //设置后保持结束的位逻辑  此处保持最终放大效果
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls made with isClick false, such as a caller syncing the menu, animate
                // without notifying the listener.
                if (isClick)
                    mOnMenuClickListener.onMenuClick(id);
                hasUped = true;
            }
        });
        rl.startAnimation(animation);
        // preLayout changes as soon as the animation starts, so a new selection during it shrinks
        // this card.
        preLayout = rl;
    }

    /**
     * Takes the card to shrink as a parameter that hides the field of the same name. The end
     * listener uses this captured card even after setScaleUpAnima has reassigned the field.
     */
    private void setScaleDownAnima(final RelativeLayout preLayout, final int id, final RelativeLayout curLayout, final boolean isClick) {

        // With no card shown yet, nothing happens.
        if (preLayout != null) {
            if (!hasUped) {
                setScaleUpAnima(curLayout, id, isClick);
            } else {
                // Choosing the already enlarged item again skips the animation and notifies the
                // listener at once, even when isClick is false.
                if (preItemId == curItemId) {
                    mOnMenuClickListener.onMenuClick(id);
                } else {
                    ScaleAnimation animation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(100);
                    animation.setFillAfter(false);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The new card grows only after the old one has finished shrinking and
                            // is hidden, so at most one enlarged card is visible.
                            preLayout.setVisibility(View.GONE);
                            setScaleUpAnima(curLayout, id, isClick);
                        }
                    });
                    // Clears the colour before the 100 ms shrink, so the card fades to transparent
                    // as it scales down.
                    preLayout.setBackgroundColor(0xffffff);
                    preLayout.startAnimation(animation);
                }
            }
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mContext = getContext();
        // Posting defers startInitAnim past the current message. The check skips it if the view
        // was detached first, since onDetachedFromWindow nulls mContext.
        post(new Runnable() {
            public void run() {
                if (mContext != null) {
                    startInitAnim(curItemId);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext = null;
    }

    private void startInitAnim(int curItemId) {
        Lg.e("curItemId:" + curItemId);
        // A resource id is positive, so zero or less means no item. If onLayout has not built the
        // cards yet, the lookup gives null and nothing runs.
        if (curItemId > 0) {
            RelativeLayout iv = relativeLayouts.get(curItemId);
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
                ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                animation.setFillAfter(true);   //设置后保持结束的位逻辑  此处保持最终放大效果
                iv.startAnimation(animation);
                preLayout = iv;
                // Unlike setScaleUpAnima, this 100 ms start has no bounce and calls no listener.
                hasUped = true;
            }
        }

    }

    /**
     * Receives the id of the item whose card finished growing after a click, or the id of an
     * enlarged item chosen again.
     */
    public interface OnMenuClickListener {
        void onMenuClick(int id);
    }

    /**
     * Fired once stopCurrentAnim has shrunk and hidden the current card.
     */
    public interface NotClickMenuListener {
        void onNotClickMenuListener();
    }

    /**
     * Shrinks the enlarged card back to normal size over 130 ms without selecting anything. Both
     * preLayout and notClickMenuListener must be set before it runs.
     */
    public void stopCurrentAnim() {
        ScaleAnimation animation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(130);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                preLayout.setVisibility(View.GONE);
                Lg.e("正常显示的动画－－－－－");
                notClickMenuListener.onNotClickMenuListener();
                // With the flag cleared, the next selection grows its card directly, because the
                // old one is already hidden.
                hasUped = false;
            }
        });
        preLayout.setBackgroundColor(0xffffff);
        preLayout.startAnimation(animation);

    }


    public NotClickMenuListener getNotClickMenuListener() {
        return notClickMenuListener;
    }

    public void setNotClickMenuListener(NotClickMenuListener notClickMenuListener) {
        this.notClickMenuListener = notClickMenuListener;
    }

    /**
     * Drops the lists, the cards map, the icons and the listener. onLayout and updateMenuState
     * read these fields, so the view should not be laid out or clicked after this call.
     */
    public void recyler() {
        if (colorsList != null) {
            colorsList.clear();
            colorsList =null;
        }
        if (idsList != null) {
            idsList.clear();
            idsList=null;
        }
        if (drawableIdList != null) {
            drawableIdList.clear();
            drawableIdList =null;
        }
        if (relativeLayouts != null) {
            relativeLayouts.clear();
            relativeLayouts =null;
        }
        if (ivArrays != null) {
            ivArrays =null;
        }
        if (mContext != null) {
            mContext =null;
        }
        if (mOnMenuClickListener != null) {
            mOnMenuClickListener =null;
        }
        ActivityPageManager.unbindReferences(this);
    }
}
