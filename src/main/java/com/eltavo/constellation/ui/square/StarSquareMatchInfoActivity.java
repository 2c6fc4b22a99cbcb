/*
 * Shows the love-match result for the record id passed as the "mid" intent extra. onCreate sets up
 * the header and binds the views, then initData shows a loading dialog and requests the match info
 * through ApiClient. The callback closes the dialog and fills two user panels, the match value and
 * the result text from the reply's "entity" map. onDestroy clears the view fields through recyle,
 * and the callback checks several of them for null, so a reply that comes after destruction
 * changes nothing.
 */
package com.eltavo.constellation.ui.square;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.view.LoadingDialog;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

public class StarSquareMatchInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Minimum side width in dip; initData converts it to pixels for both match views.
     */
    private final int minSideWidth = 129;

    private TextView match_seal_text;
    private ImageView user_one_icon;
    private ImageView user_two_icon;
    private TextView user_one_name;
    private TextView user_two_name;
    private SquareMatchUseView user_one_match;
    private SquareMatchUseView user_two_match;
    private TextView match_result_tv;
    private LoadingDialog mLoadingDialog;

    /**
     * Pixel form of minSideWidth, filled in initData before the request is sent.
     */
    int minWid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starsquare_match_info);
        findViewById(R.id.info_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.info_head_title)).setText("爱情匹配度测试");
        findViewById(R.id.info_head_share).setVisibility(View.GONE);
        initView();
        initData();
    }

    private void initView() {
        match_seal_text = (TextView) findViewById(R.id.match_seal_text);

        user_one_icon = (ImageView) findViewById(R.id.user_one_icon);
        user_two_icon = (ImageView) findViewById(R.id.user_two_icon);

        user_one_name = (TextView) findViewById(R.id.user_one_name);
        user_two_name = (TextView) findViewById(R.id.user_two_name);

        user_one_match = (SquareMatchUseView) findViewById(R.id.user_one_match);
        user_two_match = (SquareMatchUseView) findViewById(R.id.user_two_match);

        match_result_tv = (TextView) findViewById(R.id.match_result_tv);

        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the fade-out to this closing activity; the header back button also comes here,
        // so both exits animate the same way.
        overridePendingTransition(0, R.anim.ac_transition_fade_out);
    }

    private void initData() {
        // Passed to the request as is, even when the extra is absent.
        String mMid = getIntent().getStringExtra("mid");
        minWid = DeviceUtils.dip2px(this, minSideWidth);

        // The null check guards against recyle having cleared the field.
        if(mLoadingDialog != null){
            mLoadingDialog.show();
        }
        ApiClient.starSquareGetMatchInfo(this, mMid, new ApiClient.ApiClientCallback() {

            @Override
            public void onPostReturn(Map<String, Object> result) {
                // The dialog is closed before parsing, so it goes away even when the reply is null
                // or has no entity.
                if(mLoadingDialog != null){
                    mLoadingDialog.dismiss();
                }
                if (result != null) {
                    HashMap<String, Object> entityMap = null;
                    if (result.containsKey("entity")) {
                        entityMap = (HashMap<String, Object>) result.get("entity");
                    }

                    // Every checked field is cleared in recyle, so a reply arriving after
                    // onDestroy skips all view updates.
                    if (entityMap != null && user_one_name != null && user_two_name != null && user_one_match != null
                            && user_two_match != null && match_seal_text != null && match_result_tv != null) {

                        String username = (String) entityMap.get("username");
                        String avatar = (String) entityMap.get("avatar");
                        String imgUrl = (String) entityMap.get("imgUrl");
                        String pusername = (String) entityMap.get("pusername");
                        String pavatar = (String) entityMap.get("pavatar");
                        String pimgUrl = (String) entityMap.get("pimgUrl");
                        String matchValue = (String) entityMap.get("matchValue");
                        // Stays empty when the reply has no matchResult key.
                        String matchResult = "";
                        if (entityMap.containsKey("matchResult")) {
                            matchResult = (String) entityMap.get("matchResult");
                        }

                        // User one's fields come from unprefixed keys and user two's from
                        // "p"-prefixed keys; the match views get true for the first panel and
                        // false for the second.
                        GlideUtils.loadCircle(StarSquareMatchInfoActivity.this, avatar, R.drawable.user_face_img58,
                                user_one_icon);
                        user_one_name.setText(username);
                        user_one_match.setImageSrcUrl(imgUrl, R.drawable.default_pic, minWid, true);

                        GlideUtils.loadCircle(StarSquareMatchInfoActivity.this, pavatar, R.drawable.user_face_img58,
                                user_two_icon);
                        user_two_name.setText(pusername);
                        user_two_match.setImageSrcUrl(pimgUrl, R.drawable.default_pic, minWid, false);

                        match_seal_text.setText(matchValue);
                        match_result_tv.setText(matchResult + "");
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.info_head_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyle();
    }

    /**
     * Drops every view and dialog reference that the request callback might still touch.
     */
    private void recyle() {
        match_seal_text = null;
        user_one_icon = null;
        user_two_icon = null;
        user_one_name = null;
        user_two_name = null;
        user_one_match = null;
        user_two_match = null;
        match_result_tv = null;
        mLoadingDialog = null;
    }
}
