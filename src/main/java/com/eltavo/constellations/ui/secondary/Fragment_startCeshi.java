/*
 * Shows the introduction screen of one test inside a sliding layer and lets the user start it.
 * getInstance stores the layer and puts the test id in the arguments. onCreateView only inflates
 * the layout and registers a listener on that layer. When the layer finishes opening, the listener
 * binds the views, requests the test by id and then unregisters itself. The request's callback
 * parses the JSON reply with Jackson into plain maps, then fills the header and description on
 * success or shows the empty view otherwise. The begin button passes the loaded entity to the
 * questionnaire pager when a user id is stored, or asks the user to log in.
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
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.SlideLayerUtils;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint("CutPasteId")
public class Fragment_startCeshi extends BaseCeshiFragment implements View.OnClickListener {

    TextView startceshi_title_kind, startceshi_title_name, startceshi_titl_ceshinum,
            startceshi_title_zhunnum, startceshi_title_time;
    ImageView startceshi_titleImg, startceshi_backbtn, startceshi_begin;
    SuperTextView startceshi_content;
    RelativeLayout startceshi_contentFL;
    /**
     * Recommendation entries from the reply; they are also stored inside testEntity under
     * "recommendData", so the pager opened from the begin button receives them with the entity.
     */
    ArrayList<Map<String, Object>> recommendData;
    /**
     * Null until a reply with msg "success" arrives. getData uses it to decide whether to show the
     * loading view.
     */
    Map<String, Object> testEntity;
    SlideLayer parentLayer;
    View contentView;
    View emptyView;
    LoadingView loadingView;
    String testId;

    /**
     * The layer is kept in a field rather than in the Bundle, so a fragment recreated by the
     * system has a null parentLayer; onCreateView then waits for no layer.
     */
    public static Fragment_startCeshi getInstance(SlideLayer parentLayer, String testId) {
        Fragment_startCeshi f = new Fragment_startCeshi();
        f.parentLayer = parentLayer;
        Bundle bundle = new Bundle();
        // Read back in onCreateView, which needs these arguments to be present; instances made by
        // getInstance always have them.
        bundle.putCharSequence("testId", testId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        testId = getArguments().getString("testId");
        contentView = inflater.inflate(R.layout.ceshi_start, container, false);
        // Views are not bound here; binding and loading wait until the layer reports onOpened.
        if (parentLayer != null)
            parentLayer.addOnInteractListener(parentLayerListener);
        return contentView;
    }

    /**
     * Must run before getData, because getData and its callback use loadingView, emptyView,
     * startceshi_contentFL and the header views bound here.
     */
    public void initViews() {
        loadingView = (LoadingView) contentView.findViewById(R.id.startceshi_loadingview);
        emptyView = contentView.findViewById(R.id.startceshi_empty);

        startceshi_contentFL = (RelativeLayout) contentView.findViewById(R.id.startceshi_contentFL);

        startceshi_title_kind = (TextView) contentView.findViewById(R.id.detailsceshi_title_kind);
        startceshi_title_name = (TextView) contentView.findViewById(R.id.detailsceshi_title_name);
        startceshi_titl_ceshinum = (TextView) contentView.findViewById(R.id.detailsceshi_titl_ceshinum);
        startceshi_title_zhunnum = (TextView) contentView.findViewById(R.id.detailsceshi_title_zhunnum);
        startceshi_title_time = (TextView) contentView.findViewById(R.id.detailsceshi_title_time);
        startceshi_backbtn = (ImageView) contentView.findViewById(R.id.detailsceshi_backbtn);
        startceshi_titleImg = (ImageView) contentView.findViewById(R.id.detailsceshi_titleImg);
        startceshi_begin = (ImageView) contentView.findViewById(R.id.startceshi_begin);
        startceshi_content = (SuperTextView) contentView.findViewById(R.id.startceshi_content);

        startceshi_backbtn.setOnClickListener(this);

        Resources res = context.getResources();
        int textColor = res.getColor(R.color.tc_yunshi_content);
        float textSize = res.getDimension(R.dimen.ts4);
        float padding = res.getDimension(R.dimen.baodian_padding);

        // The text view is sized to the full screen, taken from LittleUtils.
        startceshi_content.setHeight(LittleUtils.getScreenHeight(context));
        startceshi_content.setWidth(LittleUtils.getScreenWidth(context));
        startceshi_content._setFontColor(textColor);
        startceshi_content._setFontSize(textSize);
        // CoreTextParams fields are assigned through the class, not this view, so they apply to
        // any text laid out afterwards. They are set before _setText so this text uses them.
        CoreTextParams.LTSpacing = padding;
        CoreTextParams.RTSpacing = padding;
        CoreTextParams.PS_Indent = 0;
        // Placeholder shown until the test description replaces it in initData.
        startceshi_content._setText("", "我们开始测试了");
        startceshi_begin.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.detailsceshi_backbtn:
                // parentLayer cannot be null here, because initViews only runs from the listener
                // registered on that layer.
                parentLayer.closeLayer(true);
                break;
            case R.id.startceshi_begin:
                // The entity passed on is the one from the last successful reply, or null if no
                // reply has succeeded yet.
                if (getUSERID() != "") {
                    SlideLayerUtils.onpenCeshiViewpagerLayer(context, testEntity);
                } else {
                    TipUtil.showLoginDialog(context);
                }
                break;
        }
    }

    private SlideLayer.OnInteractListener parentLayerListener = new SlideLayer.OnInteractListener() {
        @Override
        public void onOpen() {
        }

        @Override
        public void onOpened() {
            // Order matters: initViews binds the views that getData touches. Removing the listener
            // afterwards keeps later openings from rebinding and re-requesting.
            initViews();
            getData(testId);
            parentLayer.removeOnInteractListener(this);
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onClosed() {
        }
    };

    private String getUSERID() {
        // Read on each call rather than cached, so a login made after the fragment opened is seen
        // on the next begin tap.
        SharedPreferencesDao sDao = new SharedPreferencesDao(context, "user_sp", Context.MODE_PRIVATE);
        return sDao.getMess("userId");
    }

    public void getData(String testId) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("testId", testId);
        // The loading view is shown only while no entity has been loaded, so a repeated call keeps
        // the existing content visible.
        if (testEntity == null) {
            loadingView.show();
        }
        new RequestDataTask(context, "http://api.example/v1/questionnaireServer/getTestById", params, false) {
            @Override
            public void onPostReturn(String result) {
                // Dismissed on every reply, including a null result or a failed parse.
                if (loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                if (result != null) {
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Map<String, Object> map = objectMapper.readValue(result, Map.class);
                        // A missing msg throws a NullPointerException, which the catch below logs.
                        // It then ends in the empty view, just like a null result or any msg other
                        // than "success".
                        if (((String) map.get("msg")).equals("success")) {
                            testEntity = (Map<String, Object>) map.get("testEntity");
                            recommendData = (ArrayList<Map<String, Object>>) map.get("recommendData");
                            testEntity.put("recommendData", recommendData);
                            emptyView.setVisibility(View.GONE);
                            startceshi_contentFL.setVisibility(View.VISIBLE);
                            // initData runs inside the try, so a missing key in the entity is
                            // logged and the code falls through to the empty view below.
                            initData();
                            // Returning here skips the failure branch after a successful fill.
                            return;
                        }
                    } catch (Exception e) {
                        Lg.e(e.toString());
                    }
                }
                startceshi_contentFL.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                TipUtil.ShowText(Fragment_startCeshi.this.context, "未加载到数据...");
            }

            private void initData() {
                Map<String, Object> categoryMap = (Map<String, Object>) testEntity.get("testCategory");
                startceshi_title_kind.setText(categoryMap.get("categoryName").toString());
                startceshi_title_kind.setVisibility(View.VISIBLE);
                startceshi_title_time.setText(DateUtil.transformDateFormat(testEntity.get("createTime").toString()));
                // The counts are joined by string concatenation without toString, so a missing
                // count shows as "null" rather than throwing.
                startceshi_title_zhunnum.setText("准　" + testEntity.get("upCount"));
                startceshi_titl_ceshinum.setText("测试　" + testEntity.get("visitCount"));
                startceshi_title_name.setText((String) testEntity.get("testTitle"));

                startceshi_content._setText("", (String) testEntity.get("testDesc"));

                // With a cover URL, the image loader from the base class fetches it into the
                // header. Without one, the shadow overlay drawn over the image is hidden instead.
                if (testEntity.get("coverImg") != null && "" != testEntity.get("coverImg").toString()) {
                    imageLoader.displayImage(testEntity.get("coverImg").toString(), startceshi_titleImg, options, imageLoadingListener);
                } else {
                    contentView.findViewById(R.id.detailsceshi_titleShadow).setVisibility(View.GONE);
                }
            }
        };
    }
}
