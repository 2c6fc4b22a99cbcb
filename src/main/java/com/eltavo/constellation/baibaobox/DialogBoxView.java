/*
 * Shows the same XML-fed app list as BoxFragment, but inside a popup that scales open from a given
 * point. The constructor inflates the layout through getDialogView and initViews, then builds the
 * popup. show places it on the parent view and starts the opening animation, and getData runs when
 * that animation ends. getData shows a loading view, then parses the feed into Box_Adapter rows,
 * or falls back to the empty view if nothing has loaded yet. Dismissal plays a closing animation
 * first, and the popup is removed when that animation ends.
 */
package com.eltavo.constellation.baibaobox;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.MyPopupWindow;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class DialogBoxView implements View.OnClickListener {
    int index;
    float CAMERA_HEIGHT;
    int pagesize;
    /**
     * The refresh and load-more listeners skip fetching while this is true, and the request
     * callback clears it.
     */
    boolean isLoadData;
    /**
     * Chooses setAdapter over notifyDataSetChanged, and lets a failure hide the list only until
     * the first successful load.
     */
    boolean isFirstRequest = true;
    private View contentView;
    private List<Map<String, String>> mElementsList;
    Box_Adapter adapter;
    PullListView pullListView;
    SwipeRefreshLayout refreshLayout;
    LoadingDialog3 dialog;
    View emptyView;
    TextView Jubao;
    LoadingView loadingView;

    public MyPopupWindow pop;
    public View view;
    /**
     * The opening and closing scale animations are rebuilt on every show call around the pivot
     * passed in.
     */
    ScaleAnimation mScaleAnimation1;
    ScaleAnimation mScaleAnimation2;
    private SlideLayer parentSlideLayer;
    private View parentView;
    private Activity context;


    public DialogBoxView(SlideLayer parentSlideLayer, Activity context, View parentView, float CAMERA_HEIGHT) {
        this.context = context;
        this.parentSlideLayer = parentSlideLayer;
        this.parentView = parentView;
        // Inflating here means contentView and all list views exist before show or getData is
        // called.
        LoadDialogView(context, CAMERA_HEIGHT);

    }

    public boolean isShowing() {
        return pop == null ? false : pop.isShowing();
    }

    public void LoadDialogView(Activity context, float CAMERA_HEIGHT) {
        view = getDialogView();
        this.CAMERA_HEIGHT = CAMERA_HEIGHT;
        pop = new MyPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);

    }

    /**
     * 显示
     */
    public void show(float pX, float pY) {
        // The parent view is read through getParentView, so a subclass that overrides it changes
        // the anchor.
        parentView = getParentView();

        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        pop.setContentView(view);
        // Example: scales from 0 to full size around the point (pX, pY) over 500 ms. The second
        // animation runs the same path in reverse.
        mScaleAnimation1 = new ScaleAnimation(0, 1, 0, 1, pX, pY);
        mScaleAnimation1.setDuration(500);
        mScaleAnimation2 = new ScaleAnimation(1, 0, 1, 0, pX, pY);
        mScaleAnimation2.setDuration(500);
        mScaleAnimation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Data is fetched only after the popup has fully opened, giving one request per
                // show.
                getData();

            }
        });
        mScaleAnimation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // MyPopupWindow's start and end flags are flipped around the closing animation,
                // and the real dismiss happens only in onAnimationEnd.
                pop.setAnimationEnd(false);
                pop.setAnimationStart(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pop.setAnimationEnd(true);
                pop.setAnimationStart(false);
                pop.dismiss();
            }
        });

        // Centered on the parent view and offset by the parent's on-screen position read above.
        pop.showAtLocation(parentView, Gravity.CENTER, location[0], location[1]);
        view.startAnimation(mScaleAnimation1);
        // Before dismissing, this plays the closing animation and resets CoreTextParams.PS_Indent
        // to 2.
        pop.setOnBeforeDismissListener(new MyPopupWindow.OnBeforeDismissListener() {

            @Override
            public void BeforeDismiss() {
                view.startAnimation(mScaleAnimation2);
                Lg.e("BeforeDismiss");
                CoreTextParams.PS_Indent = 2;

            }
        });
    }

    public interface OnBeforeDismiss {
        public void BeforeDimiss();
    }

    public void getData() {
        // loadingView is found in initViews, which the constructor reaches, so it exists before
        // any fetch.
        loadingView.show();

        new RequestDataTask(context, "http://book.app.example/zypart1v2/iosFile/softwareConfig/1017/windows_1017.xml", null, false) {

            @Override
            public void onPostReturn(String result) {
                // Clears the request state and hides both loading indicators before parsing, so
                // any outcome leaves the view idle.
                isLoadData = false;
                refreshLayout.setRefreshing(false);
                if (loadingView.isShowing())
                    loadingView.dismiss();
                if (isLoadData)
                    return;
                if (result != null) {
                    try {
                        SAXReader reader = new SAXReader();
                        // external entities are never resolved
                        reader.setEntityResolver(new EntityResolver() {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {
                                return new InputSource(new StringReader(""));
                            }
                        });
                        Document doc = reader.read(new StringReader(result));
                        Element root = doc.getRootElement();
                        // As in BoxFragment, the feed counts only when the root lacks a radiolist
                        // attribute, because the "error" default is returned when it is absent.
                        String radiolist = root.attributeValue("radiolist", "error");
                        if (radiolist.equals("error")) {

                            List<Element> itemList = root.elements();
                            if (mElementsList == null) {
                                mElementsList = new ArrayList<Map<String, String>>();
                            }
                            if (adapter == null) {
                                adapter = new Box_Adapter(DialogBoxView.this.context);
                            }
                            // Rows are cleared only when the feed has children, so an empty feed
                            // keeps the previous rows visible.
                            if (itemList.size() > 0) {
                                mElementsList.clear();
                                adapter.clearDataList();
                                for (int i = 0; i < itemList.size(); i++) {
                                    Element item = itemList.get(i);
                                    // Each child element's attributes become one map keyed by
                                    // attribute name.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<Attribute> iterator = item.attributeIterator();
                                    while (iterator.hasNext()) {
                                        Attribute attr = iterator.next();
                                        map.put(attr.getName(), attr.getValue());
                                    }
                                    mElementsList.add(map);
                                }

                                adapter.addDataList(mElementsList);

                                emptyView.setVisibility(View.GONE);
                                // The adapter is attached once; later loads only notify it, since
                                // its list was already refilled.
                                if (isFirstRequest) {
                                    pullListView.setAdapter(adapter);

                                    isFirstRequest = false;
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                return;

                            }
                        }
                    } catch (Exception e) {
                        Lg.e(e.toString());
                    }
                }
                // Reached on a null result, a parse exception, a radiolist attribute or no
                // children. It swaps the list for the empty view only if nothing has loaded yet.
                if (isFirstRequest) {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    public View getParentView() {
        return parentView;
    }

    public View getDialogView() {
        // Inflated without a parent; the popup becomes its container when show sets it as the
        // content view.
        contentView = LayoutInflater.from(context).inflate(R.layout.box_list, null);
        initViews();
        return contentView;
    }


    public void initViews() {
        dialog = new LoadingDialog3(context);
        loadingView = (LoadingView) contentView.findViewById(R.id.boxlist_loadingview);
        emptyView = contentView.findViewById(R.id.boxlist_empty);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.boxlist_swipeRefreshLayout);
        refreshLayout.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3, R.color.refresh_color4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoadData) {
                    // Resets to the first page, re-enables load-more and marks a load in flight,
                    // so repeated swipes are ignored until the callback clears isLoadData.
                    index = 0;

                    pullListView.setPullLoadEnable(true);
                    isLoadData = true;
                    getData();
                }
            }
        });

        contentView.findViewById(R.id.boxlist_back_btn).setOnClickListener(this);
        pullListView = (PullListView) contentView.findViewById(R.id.boxlist_listview);
        pullListView.setOnItemClickListener(null);
        pullListView.setPullLoadEnable(false);
        pullListView.setPullRefreshEnable(false);
        pullListView.setOnListViewListener(new OnListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (!isLoadData) {
                    // Example: with index 0 and pagesize 1, 0 + 1 >= 1, so load-more is switched
                    // off with a tip and no fetch is made.
                    if (index + 1 >= pagesize) {
                        pullListView.stopLoadMore();
                        pullListView.setPullLoadEnable(false);
                        TipUtil.ShowText(context, "没有更多数据...");
                    } else {
                        isLoadData = true;
                        getData();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.boxlist_back_btn:
                // Here the back button only closes the popup, and only while it is showing; the
                // host activity stays open.
                if (pop.isShowing())
                    pop.dismiss();
                break;

        }
    }
}
