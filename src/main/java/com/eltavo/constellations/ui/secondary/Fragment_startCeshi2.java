/*
 * Shows one test's detail screen inside a sliding layer, with its description, accurate and
 * inaccurate vote buttons, a share action and up to three recommended tests. The constructor keeps
 * the layer and test id. onCreateView inflates the layout, registers a listener on the layer and
 * reads the stored user id. The listener's onOpened binds the views, loads the test by id and
 * unregisters itself, so this happens once. A successful load fills the screen through initData. A
 * vote posts the choice, then on success sets isAccurateFlag and bumps the chosen label. onClick
 * uses that flag, together with the labels saved in initData, to tell which button was already
 * chosen.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.utils.DateUtil;
import com.eltavo.constellations.utils.HttpUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.ShareUtils;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.SlideLayerUtils;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The constructor takes arguments, so if the system recreates this fragment, parentSlideLayer and
 * testId are lost; onCreateView then waits for no layer.
 */
@SuppressLint("ValidFragment")
public class Fragment_startCeshi2 extends BaseCeshiFragment implements View.OnClickListener {

    View contentView;
    SlideLayer parentSlideLayer;
    /**
     * Recommendation entries from the reply; entries 0, 1 and 2 back the three recommendation rows
     * and their clicks.
     */
    List<Map<String, Object>> recommendList;
    ImageView backIv;
    SuperTextView content_stv;
    TextView category_tv, title_tv, zhun_num_tv, time_tv, ceshi_num_tv;
    TextView zhun_tv, buzhun_tv, share_tv;
    TextView recommend_tv1, recommend_tv2, recommend_tv3, recommendTv;
    Map<String, Object> testEntity;
    ImageView top_iv;
    RelativeLayout recommendLayout, totlaLayout;
    LoadingView loadingView;
    /**
     * Stays empty when the no-argument constructor is used, and is then sent as an empty testId.
     */
    String testId = "";
    /**
     * Read once in onCreateView, so the share button does not see a login made while this screen
     * is open.
     */
    String userId = "";
    ImageView emptyView;
    boolean inaccurateFlag;
    boolean accurateFlag;
    /**
     * Set to true only after a vote reply with msg "success"; from then on both vote buttons show
     * tips instead of voting.
     */
    boolean isAccurateFlag;
    /**
     * Vote labels as first set by initData; onClick compares the current labels with these to find
     * which one a vote changed.
     */
    String originalAccurateText;
    String originalInAccurateText;

    public Fragment_startCeshi2() {
    }

    public Fragment_startCeshi2(SlideLayer parentSlideLayer, String testId) {
        this.parentSlideLayer = parentSlideLayer;
        this.testId = testId;
        Lg.e("testId:" + testId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_start_ceshi2, null);
        if (parentSlideLayer != null)
            parentSlideLayer.addOnInteractListener(parentLayerListener);
        // Read before the views are bound; the share click depends on this value.
        userId = getUSERID();
        return contentView;
    }

    private void initViews() {
        totlaLayout = (RelativeLayout) contentView.findViewById(R.id.ceshe2_total_rl);
        backIv = (ImageView) contentView.findViewById(R.id.ceshi2_backbtn);
        backIv.setOnClickListener(this);
        category_tv = (TextView) contentView.findViewById(R.id.detailsceshi_title_kind);
        title_tv = (TextView) contentView.findViewById(R.id.detailsceshi_title_name);
        zhun_num_tv = (TextView) contentView.findViewById(R.id.detailsceshi_title_zhunnum);
        time_tv = (TextView) contentView.findViewById(R.id.detailsceshi_title_time);
        ceshi_num_tv = (TextView) contentView.findViewById(R.id.detailsceshi_titl_ceshinum);
        top_iv = (ImageView) contentView.findViewById(R.id.detailsceshi_titleImg);
        // The shared header's own back button is hidden, because this screen closes through
        // ceshi2_backbtn.
        contentView.findViewById(R.id.detailsceshi_backbtn).setVisibility(View.GONE);
        content_stv = (SuperTextView) contentView.findViewById(R.id.ceshi2_content_supertv);

        zhun_tv = (TextView) contentView.findViewById(R.id.ceshi2_accurate_tv);
        buzhun_tv = (TextView) contentView.findViewById(R.id.ceshi2_inaccurate_tv);
        share_tv = (TextView) contentView.findViewById(R.id.ceshi2_share_tv);
        zhun_tv.setOnClickListener(this);
        buzhun_tv.setOnClickListener(this);
        share_tv.setOnClickListener(this);

        recommendTv = (TextView) contentView.findViewById(R.id.ceshi2_recomend_tv);
        recommendLayout = (RelativeLayout) contentView.findViewById(R.id.ceshi2_recommend_rl);
        recommend_tv1 = (TextView) contentView.findViewById(R.id.ceshi2_recommend_content_tv1);
        recommend_tv2 = (TextView) contentView.findViewById(R.id.ceshi2_recommend_content_tv2);
        recommend_tv3 = (TextView) contentView.findViewById(R.id.ceshi2_recommend_content_tv3);
        recommend_tv1.setOnClickListener(this);
        recommend_tv2.setOnClickListener(this);
        recommend_tv3.setOnClickListener(this);

        loadingView = (LoadingView) contentView.findViewById(R.id.ceshi2_loadingview);
        emptyView = (ImageView) contentView.findViewById(R.id.ceshi2_empty);
    }

    private SlideLayer.OnInteractListener parentLayerListener = new SlideLayer.OnInteractListener() {

        @Override
        public void onOpened() {
            // initViews must come first because getData and initData use the views it binds.
            // Removing the listener makes this run only on the first opening.
            initViews();
            getData();
            parentSlideLayer.removeOnInteractListener(this);
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onOpen() {
        }

        @Override
        public void onClose() {
        }
    };

    /**
     * 获取数据
     */
    private void getData() {
        // Shown unconditionally here, since this screen loads only once.
        loadingView.show();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("testId", testId);
        new RequestDataTask(context, "http://api.example/v1/questionnaireServer/getTestById", params, false) {
            @SuppressWarnings("unchecked")
            @Override
            public void onPostReturn(String result) {
                if (loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                if (result != null) {
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Map<String, Object> map = objectMapper.readValue(result, Map.class);
                        // A reply whose msg is not "success" only dismisses the loading view and
                        // changes nothing else. A missing msg throws, and the catch below logs it.
                        if (((String) map.get("msg")).equals("success")) {
                            // 获取数据成功

                            testEntity = (Map<String, Object>) map.get("testEntity");
                            recommendList = (List<Map<String, Object>>) map.get("recommendData");
                            emptyView.setVisibility(View.GONE);
                            totlaLayout.setVisibility(View.VISIBLE);
                            // initData runs inside this try, so a missing key or a short
                            // recommendation list is logged here rather than crashing.
                            initData();
                        }
                    } catch (Exception e) {
                        Lg.e(e.toString());
                    }
                } else {
                    // Only a null result shows the empty view; a failed parse leaves the screen as
                    // it was.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * 填充数据
     */
    private void initData() {
        // 设置顶部图片
        if (testEntity.get("coverImg") != null && "" != testEntity.get("coverImg").toString()) {
            // With a cover URL, the base class image loader fills the header image; otherwise the
            // shadow overlay is hidden.
            imageLoader.displayImage(testEntity.get("coverImg").toString(), top_iv, options, imageLoadingListener);
        } else {
            contentView.findViewById(R.id.detailsceshi_titleShadow).setVisibility(View.GONE);
        }
        title_tv.setText((String) testEntity.get("testTitle"));
        category_tv.setText((CharSequence) ((Map<String, Object>) testEntity.get("testCategory")).get(("categoryName")));
        category_tv.setVisibility(View.VISIBLE);
        // toString on the counts means a missing visitCount, upCount or downCount throws, and
        // getData's catch logs it.
        ceshi_num_tv.setText("测试 " + testEntity.get("visitCount").toString() + "人");
        zhun_num_tv.setText("准 " + testEntity.get("upCount").toString() + "人");
        time_tv.setText(DateUtil.transformDateFormat(testEntity.get("createTime").toString()));

        // The description marks line breaks as "&br;", and these are turned into newlines before
        // layout.
        setSuperText(content_stv, (testEntity.get("testDesc")).toString().replace("&br;","\n"));

        zhun_tv.setText("准 " + testEntity.get("upCount").toString());
        buzhun_tv.setText("瞎 " + testEntity.get("downCount").toString());
        // Captured right after the labels are set, so each one equals its label until a vote
        // succeeds. For example, with upCount 5 both are "准 5" until the label changes.
        originalAccurateText = zhun_tv.getText().toString();
        originalInAccurateText = buzhun_tv.getText().toString();
        // Both the section title and the recommendation rows are hidden when the list is null or
        // empty.
        if (recommendList == null || recommendList.size() == 0) {
            // recommendData 只能有值, null 隐藏控件
            recommendTv.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        } else {
            // recommendData 必须有三个值
            recommend_tv1.setText(recommendList.get(0).get("testTitle") == null ? "" :
                            recommendList.get(0).get("testTitle").toString()
            );
            // A null title becomes an empty row label instead of the text "null".
            recommend_tv2.setText(recommendList.get(1).get("testTitle") == null ? "" :
                    recommendList.get(1).get("testTitle").toString()
            );

            recommend_tv3.setText(recommendList.get(2).get("testTitle") == null ? "" :
                    recommendList.get(2).get("testTitle").toString()
            );
        }

    }

    /**
     * 设置SuperText的内容
     */
    private void setSuperText(SuperTextView sTextView, String content) {

        // Text size comes from ts5, a different dimension from the start screen.
        Resources res = context.getResources();
        int textColor = res.getColor(R.color.tc_yunshi_content);
        float textSize = res.getDimension(R.dimen.ts5);
        float padding = res.getDimension(R.dimen.baodian_padding);

        // The screen size is applied only while attached to an activity; otherwise the view keeps
        // whatever size it already has.
        if (getActivity() != null) {
            sTextView.setHeight(LittleUtils.getScreenHeight(getActivity()));
            sTextView.setWidth(LittleUtils.getScreenWidth(getActivity()));
        }

        sTextView._setFontColor(textColor);
        sTextView._setFontSize(textSize);
        // Static fields on CoreTextParams, set before _setText so this layout uses them. The
        // indent is not set here and keeps whatever value was assigned last.
        CoreTextParams.LTSpacing = padding;
        CoreTextParams.RTSpacing = padding;
        sTextView._setText("", content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ceshi2_backbtn:
                parentSlideLayer.closeLayer(true);
                break;
            // Before any successful vote, this posts action "1". After one, the label shows which
            // vote was cast. For example, upCount 5 gives "准 5"; voting accurate changes it to "准
            // 6", so it no longer matches and the once-only tip shows. An unchanged label means
            // the other button was chosen.
            case R.id.ceshi2_accurate_tv:
                // 准
                if (!isAccurateFlag) {
                    updateInAccurateData("1");
                    break;
                }
                if (zhun_tv.getText().equals(originalAccurateText))
                    TipUtil.ShowText(context, "已经选择了不准，不能再选啦");
                else
                    TipUtil.ShowText(context, "只能选一次哦");
                break;
            // Mirror of the accurate case: posts "0" before any vote, otherwise compares buzhun_tv
            // with its saved label.
            case R.id.ceshi2_inaccurate_tv:
                // 瞎
                if (!isAccurateFlag) {
                    updateInAccurateData("0");
                    break;
                }
                if (buzhun_tv.getText().equals(originalInAccurateText))
                    TipUtil.ShowText(context, "已经选择了准，不能再选啦");
                else
                    // 之前选过了
                    TipUtil.ShowText(context, "只能选一次哦");
                break;
            case R.id.ceshi2_share_tv:
                // 分享
                if (!"".equals(userId)) {
                    shareResult();
                } else {
                    // 登录会员
                    TipUtil.showLoginDialog(context);
                }
                break;
            case R.id.ceshi2_recommend_content_tv1:
                // 推荐1
                try {
                    // This local testId hides the field. A missing entry or key, or a testType
                    // that is not an integer, is caught and logged, and no layer opens.
                    String testId = recommendList.get(0).get("testId").toString();
                    int testType = Integer.parseInt(recommendList.get(0).get("testType").toString());
                    SlideLayerUtils.openStartCeshiLayer(context, testId, testType);
                } catch (Exception e) {
                    Lg.e(e.toString());
                }
                break;
            case R.id.ceshi2_recommend_content_tv2:
                try {
                    String testId = recommendList.get(1).get("testId").toString();
                    int testType = Integer.parseInt(recommendList.get(1).get("testType").toString());
                    SlideLayerUtils.openStartCeshiLayer(context, testId, testType);
                } catch (Exception e) {
                    Lg.e(e.toString());
                }
                break;
            case R.id.ceshi2_recommend_content_tv3:
                try {
                    String testId = recommendList.get(2).get("testId").toString();
                    int testType = Integer.parseInt(recommendList.get(2).get("testType").toString());
                    SlideLayerUtils.openStartCeshiLayer(context, testId, testType);
                } catch (Exception e) {
                    Lg.e(e.toString());
                }
                break;

        }
    }

    /**
     * Builds the parameters for ShareUtils: a fixed title, a message naming the test shown in the
     * header, a share link carrying this test's id, and the cover image URL.
     */
    public void shareResult() {
        HashMap<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("titleText", "九点星座");
        String shareContent = "我刚刚在《九点星座》里做了一个【" + title_tv.getText()
                + "】的测试，你也来测测吧。";
        String shareUrl = "http://web.example/contentShare/index.html?testId=" + testId;
        shareParams.put("content", shareContent);
        shareParams.put("titleUrl", shareUrl);
        // A missing coverImg shares with an empty image url; this still throws a
        // NullPointerException if sharing is tapped before the data has loaded.
        shareParams.put("imgUrl", testEntity.get("coverImg") == null ? "" : testEntity.get("coverImg").toString());
        // contentView is passed along with the parameters; the last two arguments are passed as
        // they stand.
        new ShareUtils(context, shareParams, contentView, true, null);
    }

    /**
     * 更新准与瞎的数据
     */
    private void updateInAccurateData(final String flagNum) {
        // 1为准，0为瞎
        if (!HttpUtils.isNetworkReachable(context)) {
            // When offline, the tip is shown and no request is built, so isAccurateFlag stays
            // false and the user can vote again.
            TipUtil.ShowText(context, "网络连接异常...");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();

            Lg.e(testId);
            params.put("testId", testId);
            // "1" records an accurate vote and "0" an inaccurate one. Both the change to the icon
            // and the count below depend on this value.
            params.put("action", flagNum);
            new RequestDataTask(context, "http://api.example/v1/questionnaireServer/addVote", params, false) {

                @SuppressWarnings("unchecked")
                @Override
                public void onPostReturn(String result) {
                    // A null result is ignored without a tip, and voting stays open.
                    if (result != null) {
                        ObjectMapper objectMapper = new ObjectMapper();
                        try {
                            Map<String, Object> map = objectMapper.readValue(result, Map.class);
                            String msg = (String) map.get("msg");
                            if (msg.equals("success")) {
                                // Set before the labels change, so even if the update below
                                // throws, further taps show tips instead of voting again.
                                isAccurateFlag = true;
                                if (flagNum.equals("1")) {
                                    // 准
                                    zhun_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.test_accurate_img, 0, 0);
                                    // The shown count is the loaded upCount plus one; for example,
                                    // 12 becomes "准 13". The cast to Integer relies on Jackson
                                    // mapping small JSON integers to Integer. testEntity itself is
                                    // not updated.
                                    zhun_tv.setText("准 " + ((Integer) testEntity.get("upCount") + 1));
                                } else {
                                    // 瞎

                                    buzhun_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.test_inaccurate_press_img, 0, 0);
                                    // Same as the accurate branch, using downCount and the pressed
                                    // inaccurate icon.
                                    buzhun_tv.setText("瞎 " + ((Integer) testEntity.get("downCount") + 1));
                                }
                                TipUtil.ShowText(Fragment_startCeshi2.this.context, "成功");
                            } else {
                                TipUtil.ShowText(Fragment_startCeshi2.this.context, "失败");
                            }
                        } catch (Exception e) {
                            Lg.e("" + e);
                            e.printStackTrace();
                        }
                    }
                }
            };

        }
    }

    private String getUSERID() {
        // Reads "userId" from the private "user_sp" preferences; it is called only from
        // onCreateView.
        SharedPreferencesDao sDao = new SharedPreferencesDao(context, "user_sp", Context.MODE_PRIVATE);
        return sDao.getMess("userId");
    }

}
