/*
 * Shows the detail screen of a recommended test, fed by the "cid" extra, with the same layout,
 * request, voting and count display as ReadStyleTestsActivity. getTestDate hides the
 * recommendation links, the content and the empty view before each request, so every attempt,
 * including a retry from the empty view, starts from a blank screen. onPostReturn fills the views
 * from the reply's "questionnaire" map and "recommendData" list. A tapped recommendation
 * overwrites cid, starts the next screen and finishes this one. Following links therefore swaps
 * screens instead of stacking them.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.common.BaseActivity;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.UserOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecommendReadTestsActivity extends BaseActivity implements View.OnClickListener, ApiClient.ApiClientCallback {
    private ImageView readIcon, praiseImg, blindImg, shareImg;
    private TextView readTitleTxt, readContenttTxt, testTimeTxt, exactTxt,
    testTxt, praiseTxt, stampTxt, correlation_one, correlation_two,
    correlation_three;
    private String coverImg, description;
    /**
     * cid starts as the intent extra and is overwritten by recommendClick just before this screen
     * hands the id on and finishes. clickState stays null until initValue fills it.
     */
    private String cid = "", clickState;
    private View  empty;
    /**
     * Held as a ScrollView, although only its visibility is changed here.
     */
    private ScrollView readLayout;
    /**
     * Rows of the reply's "recommendData" list, read through the "id", "type" and "title" keys.
     * The field is null until the first successful reply.
     */
    private List<HashMap<String, Object>> recommendData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_test_activity);
    }

    @Override
    public void initView() {
        // Both ReadStyleTestsActivity and this class put the recommendation id under this key
        // before starting this screen.
        cid = getIntent().getStringExtra("cid");
        readIcon = (ImageView) findViewById(R.id.readIcon);
        readTitleTxt = (TextView) findViewById(R.id.readTitleTxt);
        readContenttTxt = (TextView) findViewById(R.id.readContenttTxt);
        testTimeTxt = (TextView) findViewById(R.id.testTimeTxt);
        exactTxt = (TextView) findViewById(R.id.exactTxt);
        testTxt = (TextView) findViewById(R.id.testTxt);
        correlation_one = (TextView) findViewById(R.id.correlation_one);
        correlation_two = (TextView) findViewById(R.id.correlation_two);
        correlation_three = (TextView) findViewById(R.id.correlation_three);
        praiseTxt = (TextView) findViewById(R.id.praiseTxt);
        stampTxt = (TextView) findViewById(R.id.stampTxt);
        praiseImg = (ImageView) findViewById(R.id.praiseImg);
        blindImg = (ImageView) findViewById(R.id.blindImg);
        shareImg = (ImageView) findViewById(R.id.shareImg);
        readLayout = (ScrollView) findViewById(R.id.readLayout);
        empty = findViewById(R.id.fragment_listrefresh_empty);
        // Tapping the empty view calls getTestDate again through onClick.
        empty.setOnClickListener(this);
        bindClick();
        getTestDate();
    }

    private void bindClick() {
        blindImg.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        correlation_one.setOnClickListener(this);
        correlation_two.setOnClickListener(this);
        correlation_three.setOnClickListener(this);
    }

    private void getTestDate() {
        // setRecommendData only makes links visible and never hides them. Hiding all three here
        // keeps a retry from showing titles left over from an earlier reply.
        correlation_one.setVisibility(View.GONE);
        correlation_two.setVisibility(View.GONE);
        correlation_three.setVisibility(View.GONE);
        readLayout.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        // The load bar is switched off at the top of onPostReturn, unless the screen is finishing
        // or already recycled.
        showLoadBar(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        ApiClient.getBroadcaseData(this, PATH.Url_TESTINFO, params, this, false);
    }

    @Override
    public void initValue() {
        setActivityTitle("测试");
        clickState = UserOperation.getClickState(this, "tests", cid);
        setImgEnable(clickState);
    }

    /**
     * The parameter hides the field of the same name; onClick passes the literal markers "4" and
     * "2", not the stored state. "4" wins over "2". Either marker disables both buttons, and a
     * state with neither returns early and leaves them enabled.
     */
    private void setImgEnable(String clickState) {
        if (clickState.contains("4")) {
            praiseImg.setImageResource(R.drawable.test_praise_hl_img);
        } else if (clickState.contains("2")) {
            blindImg.setImageResource(R.drawable.test_blind_hl_img);
        } else {
            return;
        }
        praiseImg.setEnabled(false);
        blindImg.setEnabled(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fragment_listrefresh_empty:
            empty.setVisibility(View.GONE);
            getTestDate();
            break;
        case R.id.shareImg:
            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("titleUrl", PATH.testsShare + cid);
            dataMap.put("imgUrl", coverImg);
            dataMap.put("titleText", "[九点星座]" + readTitleTxt.getText());
            dataMap.put("content", description);
            dataMap.put("idtype", "tests");
            dataMap.put("id", cid);
            UIHepler.goShareActivity(RecommendReadTestsActivity.this, dataMap);
            break;
        case R.id.praiseImg:
            setImgEnable("4");
            try{
            	// The "赞" label stands for a zero count, so it and empty text both count as 0. For
            	// example "赞" becomes "1" and "5" becomes "6". Other text fails to parse, the
            	// exception is caught and the view is left as it was, but the vote is still
            	// recorded below.
            	String praiseStr = praiseTxt.getText().toString().toString();
            	int praise;
            	if("赞".equals(praiseStr) || "".equals(praiseStr)){
            		praise = 0;
            	}else{
            		praise = Integer.parseInt(praiseStr);
            	}
            	praiseTxt.setText(praise + 1 + "");
            }catch(Exception e){
            	e.printStackTrace();
            }
            UserOperation.onClickZan(RecommendReadTestsActivity.this, "tests", cid, "4");
            break;
        case R.id.blindImg:
            setImgEnable("2");
            try{
            	// Trimmed before it is compared with the "瞎" zero label and parsed; the same rule
            	// as praise otherwise.
            	String stampStr = stampTxt.getText().toString().trim();
            	int stamp;
            	if("瞎".equals(stampStr) || "".equals(stampStr)){
            		stamp = 0;
            	}else{
            		stamp = Integer.parseInt(stampStr);
            	}
            	stampTxt.setText(stamp + 1 + "");
            }catch(Exception e){
            	e.printStackTrace();
            }
            UserOperation.onClickZan(RecommendReadTestsActivity.this, "tests", cid, "2");
            break;
        case R.id.correlation_one:
        	// Each link maps to its list index. A link is visible only if setRecommendData found a
        	// titled entry at that index.
        	recommendClick(0);
            break;
        case R.id.correlation_two:
        	recommendClick(1);
            break;
        case R.id.correlation_three:
        	recommendClick(2);
            break;
        default:
            break;
        }
    }
    
    /**
     * startActivity reads the id from cid, and this screen finishes straight after, so no later
     * share or vote here sees the changed value.
     */
    private void recommendClick(int position){
    	cid = recommendData.get(position).get("id").toString();
        String type1 = recommendData.get(position).get("type").toString();
        startActivity(type1);
    }
    
    /**
     * Type "1" starts a fresh instance of this class for the new id. Any other value opens
     * TestsBeforeActivity with isRecommend set. Both branches finish this screen, so walking
     * through recommendations keeps only one of these screens on the back stack.
     */
    private void startActivity(String type){
        if ("1".equals(type)) {
            Intent intent = new Intent(RecommendReadTestsActivity.this, RecommendReadTestsActivity.class);
            intent.putExtra("cid", cid);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent(RecommendReadTestsActivity.this, TestsBeforeActivity.class);
            intent.putExtra("cid", cid);
            intent.putExtra("isRecommend", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fills up to three link views in list order and stops at the first entry without a title.
     * Entries past the third are ignored. For example, a list with titles at 0 and 1 and a null
     * title at 2 shows two links and leaves the third hidden by getTestDate.
     */
    private void setRecommendData() {
        for (int i = 0; i < recommendData.size(); i++) {
            if (recommendData.get(i).get("title") == null) {
                break;
            }
            if (i == 0) {
                correlation_one.setVisibility(View.VISIBLE);
                correlation_one.setText(recommendData.get(i).get("title")
                        .toString());
            } else if (1 == i) {
                correlation_two.setVisibility(View.VISIBLE);
                correlation_two.setText(recommendData.get(i).get("title")
                        .toString());
            } else if (2 == i) {
                correlation_three.setVisibility(View.VISIBLE);
                correlation_three.setText(recommendData.get(i).get("title")
                        .toString());
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostReturn(Map<String, Object> obj) {
        // recycle sets blindImg to null, so a reply that arrives after recycling or while
        // finishing returns before any view is touched.
        if (isFinishing() || blindImg == null) {
            return;
        }
        showLoadBar(false);
        if (obj != null) {
            // The "" prefix turns a missing message key into the text "null", which isSuccess then
            // judges.
            String msg =   "" + obj.get(ConstantsUtils.MsgKey);
            if (ConstantsUtils.isSuccess(msg)) {
                // Every field below is read directly. A successful reply must carry a
                // "questionnaire" map with coverImg, description, title, upCount, visitCount,
                // createTime and downCount, and a "recommendData" list.
                recommendData = (List<HashMap<String, Object>>) obj.get("recommendData");
                Map<String, Object> questionnaire = (Map<String, Object>) obj.get("questionnaire");
                coverImg = questionnaire.get("coverImg").toString();
                description = questionnaire.get("description").toString();
                setRecommendData();
                readTitleTxt.setText(questionnaire.get("title").toString());
                readContenttTxt.setText(questionnaire.get("description").toString());
                exactTxt.setText(questionnaire.get("upCount").toString());
                testTxt.setText(questionnaire.get("visitCount").toString());
                // createTime must fit in an int for parseInt before DateUtils.timeStamp2Data
                // formats it.
                testTimeTxt.setText(DateUtils.timeStamp2Data(Integer.parseInt(questionnaire.get("createTime").toString())));
                GlideUtils.load(this, questionnaire.get("coverImg"), R.drawable.default_pic, readIcon);
                empty.setVisibility(View.GONE);
                readLayout.setVisibility(View.VISIBLE);
                int upCount = Integer.parseInt(questionnaire.get("upCount").toString());
                int downCount = Integer.parseInt(questionnaire.get("downCount").toString());
                // A stored state with "4" and, in any letter case, "NO" shows the praise count one
                // above the server value, so upCount 3 shows "4", while the stamp count is shown
                // as is. The "2" branch does the same for stamps. Otherwise each zero count shows
                // its label, "赞" or "瞎", which the click handlers read back as 0.
                if (clickState.contains("4") && clickState.toUpperCase(Locale.getDefault()).contains("NO")) {
                    praiseTxt.setText(upCount + 1 + "");
                    if (downCount == 0) {
                        stampTxt.setText("瞎");
                    } else {
                        stampTxt.setText(downCount + "");
                    }
                } else if (clickState.contains("2") && clickState.toUpperCase(Locale.getDefault()).contains("NO")) {
                    stampTxt.setText(downCount + 1 + "");
                    if (upCount == 0) {
                        praiseTxt.setText("赞");
                    } else {
                        praiseTxt.setText(upCount + "");
                    }
                } else {
                    if (upCount == 0) {
                        praiseTxt.setText("赞");
                    } else {
                        praiseTxt.setText(upCount + "");
                    }
                    if (downCount == 0) {
                        stampTxt.setText("瞎");
                    } else {
                        stampTxt.setText(downCount + "");
                    }
                }
            } else {
                // A non-success reply shows the empty view for a retry and passes the message to
                // HttpMsg.
                empty.setVisibility(View.VISIBLE);
                HttpMsg.showMsg(this, msg);
            }
        } else {
            empty.setVisibility(View.VISIBLE);
            TipUtils.ShowText(this, "未加载到数据...");
        }
    }

    @Override
    public void recycle() {
        // Clearing blindImg is what makes onPostReturn drop replies that arrive later.
        blindImg = null;
        cid = null;
        clickState = null;
        correlation_one = null;
        correlation_three = null;
        correlation_two = null;
        coverImg = null;
        description = null;
        empty = null;
        exactTxt = null;
        praiseImg = null;
        readContenttTxt = null;
        readIcon = null;
        readLayout = null;
        readTitleTxt = null;
        if(null != recommendData){
            recommendData.clear();
        }
        recommendData = null;
        shareImg = null;
        stampTxt = null;
        testTimeTxt = null;
        testTxt = null;
    }

}
