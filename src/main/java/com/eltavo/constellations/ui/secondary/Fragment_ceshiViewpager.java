/*
 * Runs a multi-question test inside a slide layer: a header with category, title and cover image,
 * a tab strip, and a ViewPager of Fragment_ceshiDetails pages. Pages are unlocked one at a time,
 * because the pager count is the field temp, which grows as each newest page is answered. Each
 * answer's score is stored in Score by page index. On the last page's submit, the scores are
 * summed, the matching range is found in testEntity's answers, and that answer is requested from
 * the server. A successful reply is merged into testEntity and the result layer is opened.
 */
package com.eltavo.constellations.ui.secondary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SlideLayerUtils;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.TabScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class Fragment_ceshiViewpager extends BaseCeshiFragment{
    ViewPager viewPager;
    TabScrollView tabScrollView;
    MyPagerAdapter adapter;
    ArrayList<Map<String,Object>> questionList;
    Map<String, Object> testEntity;
    String imgUrl;
    View contentView;
    SlideLayer parentLayer;
    int Score[];
    boolean loadingSumbit;

    SlideLayer.OnInteractListener interactListener = new SlideLayer.OnInteractListener() {

        @Override
        public void onOpen() {

        }

        @Override
        public void onOpened() {
            parentLayer.setSlidingEnabled(false);
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onClosed() {
            parentLayer.setSlidingEnabled(true);
        }
    };

    /**
     * The test map supplies the question list under questions and the cover image under coverImg.
     * The layer is kept for controlling sliding and for closing.
     */
    public static Fragment_ceshiViewpager create(Map<String, Object> testEntity, SlideLayer parentLayer){
        Fragment_ceshiViewpager f = new Fragment_ceshiViewpager();
        if (testEntity != null){
            f.questionList = (ArrayList<Map<String,Object>>) testEntity.get("questions");
            f.imgUrl = (String) testEntity.get("coverImg");
            f.testEntity = testEntity;
        }
        f.parentLayer = parentLayer;
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on each view creation, so a new view starts able to submit.
        loadingSumbit = false;
        // Reads both values from the map again if either is missing while the map itself is held.
        if((questionList == null || imgUrl == null) && testEntity != null){
            questionList = (ArrayList<Map<String,Object>>) testEntity.get("questions");
            imgUrl = (String) testEntity.get("coverImg");
        }
        contentView = inflater.inflate(R.layout.ceshi_details, container, false);
        // The views are built only after the parent layer finishes opening, through
        // parentLayerListener; a page recreated by the system has no layer and waits for none.
        if (parentLayer != null)
            parentLayer.addOnInteractListener(parentLayerListener);
        return contentView;
    }

    // Builds the views once the parent layer has finished opening, then unregisters itself
    private SlideLayer.OnInteractListener parentLayerListener = new SlideLayer.OnInteractListener() {

        @Override
        public void onOpen() {
        }

        @Override
        public void onOpened() {
            initViews();

            // Removing itself keeps later openings of the layer from calling initViews again
            // through this listener.
            parentLayer.removeOnInteractListener(this);
        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onClose() {

        }
    };
    private void initViews(){
        TextView tv_kind = (TextView) contentView.findViewById(R.id.detailsceshi_title_kind);
        TextView tv_name = (TextView) contentView.findViewById(R.id.detailsceshi_title_name);
        ImageView img_titleImg = (ImageView)contentView.findViewById(R.id.detailsceshi_titleImg);
        // The category name is nested: testCategory is itself a map that holds categoryName.
        tv_kind.setText((CharSequence) ((Map<String,Object>)testEntity.get("testCategory")).get("categoryName"));
        tv_kind.setVisibility(View.VISIBLE);
        tv_name.setText(testEntity.get("testTitle").toString());

        // With no cover, or an empty one, nothing is loaded and the shadow over the title image is
        // hidden.
        if (testEntity.get("coverImg") != null && !"".equals(testEntity.get("coverImg").toString())){
            imageLoader.displayImage(testEntity.get("coverImg").toString(), img_titleImg, imageLoadingListener);
        }else{
            contentView.findViewById(R.id.detailsceshi_titleShadow).setVisibility(View.GONE);
        }


        tabScrollView = (TabScrollView) contentView.findViewById(R.id.horizontalScrollView1);
        // The tab strip is shown only when there is more than one question.
        tabScrollView.setVisibility(questionList.size()>1?View.VISIBLE:View.GONE);
        viewPager = (ViewPager)contentView.findViewById(R.id.detailsceshi_viewpager);
        tabScrollView.setTotalTabNumber(questionList.size());
        // One slot per page plus one. With five questions Score has six slots: pages 0 to 4 write
        // their own index, and the last slot stays 0, adding nothing to the sum.
        Score = new int[questionList.size() + 1];

        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        contentView.findViewById(R.id.detailsceshi_backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                parentLayer.closeLayer(true);

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
            @Override
            public void onPageSelected(int i) {
                tabScrollView.setMoveTabView(i);
                // The parent layer may slide only while the first page is showing.
                if(i == 0){
                    parentLayer.setSlidingEnabled(true);
                }else{
                    parentLayer.setSlidingEnabled(false);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Sends the chosen answer id and the test id, then parses the reply as a JSON map with
     * Jackson.
     */
    private void getResult(String answerId, String testId){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("answerId", answerId);
        params.put("testId", testId);
        new RequestDataTask(context,"http://star.api.example/v1/questionnaireServer/getTestsAnswer",params,false){
            @Override
            public void onPostReturn(String result) {
                // The flag clears on every reply, a null result included, so the user can submit again.
                loadingSumbit = false;
                if(result!=null){
                    try{
                        ObjectMapper mapper =new ObjectMapper();
                        Map<String,Object> map=mapper.readValue(result, Map.class);
                        // A missing msg throws here and is caught below, so it ends in the tip at
                        // the bottom like any other failure.
                        if(((String)map.get("msg")).equals("success")){
                            testEntity.put("answers", map.get("answers"));
                            testEntity.put("testVisitCount", map.get("testVisitCount"));
                            // The counts are copied only when the reply has them, which keeps any
                            // earlier values in testEntity.
                            if(map.get("downCount") != null)
                                testEntity.put("downCount", map.get("downCount"));
                            if(map.get("upCount") != null)
                                testEntity.put("upCount", map.get("upCount"));
                            // Returning skips the tip. Every other path reaches it: a null result,
                            // a parse error, or a msg other than success.
                            SlideLayerUtils.openResultLayer(context,testEntity);
                            return;
                        }
                    }catch(Exception e){
                        Lg.e(e.toString());
                    }
                }
                TipUtil.ShowText(context, "未加载到数据...");
            }
        };

    }

    class MyPagerAdapter extends FragmentStatePagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a listener that either moves the pager on and records the score, or
            // runs the final submit.
            Fragment_ceshiDetails f = Fragment_ceshiDetails.create(questionList, position, imgUrl);
            f.setOnScrollPagesListener(new OnScrollPagesListener() {
                @Override
                public void scrollNextPage(int next, int optionScore) {

                    // temp grows by one only when the newest page was answered. With temp at 1,
                    // answering page 0 gives next 1, so temp becomes 2; answering an earlier page
                    // again leaves temp unchanged.
                    if((next+1) > temp){
                        temp = temp+1;
                    }
                    // The count must grow before setCurrentItem, because the pager clamps the
                    // target item to its count.
                    adapter.notifyDataSetChanged();
                    // next - 1 is the page just answered, so answering it again overwrites its
                    // score.
                    Score[next-1] = optionScore;
                    viewPager.setCurrentItem(next,true);
                    tabScrollView.setTabViewTag(next-1, "done");

                }

                @Override
                public void submitPageCallback(int endPage, int optionScore) {

                    // The flag blocks a second submit while a request is pending. It is cleared in
                    // onPostReturn, or below when no range matches.
                    if(!loadingSumbit){
                        loadingSumbit = true;
                        Score[endPage] =  optionScore;
                        int mScore = 0;
                        // This loop's temp is a local variable that hides the page counter field.
                        for (int temp : Score){
                            mScore += temp;
                        }
                        ArrayList<Map<String, Object>> result = (ArrayList<Map<String, Object>>) testEntity.get("answers");
                        // The first answer whose inclusive minScore to maxScore range holds the
                        // sum wins; a sum of 7 picks a 6 to 10 range over a 0 to 5 one.
                        for(Map<String, Object> answer : result){
                            if(mScore >= (Integer)answer.get("minScore") && mScore <=(Integer)answer.get("maxScore")){
                                testEntity.put("resultScore", mScore);
                                getResult(answer.get("answerId").toString(), testEntity.get("testId").toString());
                                return;
                            }
                        }
                        TipUtil.ShowText(context,"暂无对应答案......");
                        // No range matched, so the flag is cleared to allow another try.
                        loadingSumbit = false;
                    }

                }
            });
            return f;
        }

        @Override
        public int getCount() {
            int i = questionList.size();
            // Only the pages unlocked so far are exposed, and none when the question list is
            // empty.
            return i > 0 ? temp : 0 ;
        }
    }

    /**
     * Number of pages the pager exposes; it starts with only the first page.
     */
    int temp = 1;


}
