/*
 * Static navigation helpers that build intents or bundles and open screens. Some start activities
 * directly; others open a fragment by class name inside FragmentContainerActivity. Many helpers
 * cast the given Context to Activity, so callers must pass an Activity. goCocosActivity opens the
 * PlayActivity action for result code 102 and records startTime; finishCocos, called from that
 * screen, returns the OPEN_MENU flag and then kills its own process. The goPhotoView overloads
 * build the nested "urls" → "imageList" structure that PhotoViewActivity unpacks.
 */
package com.eltavo.constellation.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.WebviewActivity;
import com.eltavo.constellation.messages.MessageActivity;
import com.eltavo.constellation.ui.square.EventsDetailsFragment;
import com.eltavo.constellation.ui.square.SquareDetailFragment;
import com.eltavo.constellation.ui.square.StarSquareMatchInfoActivity;
import com.eltavo.constellation.ui.starbroadcast.EventActivity;
import com.eltavo.constellation.ui.starbroadcast.SubjectFragment;
import com.eltavo.constellation.ui.starbroadcast.TestsFragment;
import com.eltavo.constellation.ui.starbroadcast.VoteActivity;
import com.eltavo.constellation.ui.starsay.StarDetailsFragment;
import com.eltavo.constellation.ui.starsay.StarPublishFragment;
import com.eltavo.constellation.utils.ShareActivity;
import com.eltavo.constellation.widget.CusListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UIHepler {

    /**
     * Extra key under which finishCocos returns whether the side menu should open.
     */
    public static final String OPEN_MENU = "openSlide";
    public static final int Type_Cesuan = 0;
    public static final int Type_Star = 11;

    /**
     * Static mutable state shared across the whole process; it starts as Type_Cesuan.
     */
    public static int CocosType = Type_Cesuan;
    /**
     * Set by goCocosActivity just before launching; 0 until the first launch.
     */
    public static long startTime = 0;

    /**
     * 关闭进程并返回是否需要打开侧边栏
     */
    public static void finishCocos(Activity mActivity, boolean flag){
        // The result is set before finish() so the caller's onActivityResult receives the flag.
        mActivity.setResult(Activity.RESULT_OK,new Intent().putExtra(OPEN_MENU, flag));
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.ac_transition_fade_in,R.anim.ac_transition_fade_out);
        Lg.e("关闭当前进程... 是否打开侧边栏:"+flag);
        // Ends the current process right after finishing, so any state held in this process is
        // lost.
        Process.killProcess(Process.myPid());
    }

    public static void goCocosActivity(Activity context,int curItemId,int currentType){
        // An implicit intent resolved by action string rather than by class. Request code 102 is
        // what the caller's onActivityResult must match to read OPEN_MENU.
        Intent it = new Intent("com.eltavo.constellation.cocos.PlayActivity");
        it.putExtra("curItemId", curItemId);
        it.putExtra("currentType", currentType);
        startTime = System.currentTimeMillis();
        Lg.e("==== 准备进入测算页面 =====  " + startTime);
        context.startActivityForResult(it, 102);
        context.overridePendingTransition(R.anim.ac_transition_fade_in,R.anim.ac_transition_fade_out);
    }

    public static void goEventActivity(Context context){
        ((Activity)context).startActivity(new Intent(context, EventActivity.class));
    }

    public static void goTestsActivity(Context context){
        FragmentContainerActivity.startFragmentActivity(context, TestsFragment.class.getName(), null);
    }

    public static void goVoteActivity(Context context){
        ((Activity)context).startActivity(new Intent(context, VoteActivity.class));
    }

    public static void goCommentFramgent(Context context,String idtype,String contentId,String authorId){
        // This overload and the next two pass authorId before contentId to setBundle, the reverse
        // of their own parameter order.
        FragmentContainerActivity.startFragmentActivity(context, CommentFragment.class.getName(), CommentFragment.setBundle(idtype,authorId,contentId));
    }
    public static void goCommentFragment(Context context,String idtype,String contentId,String authorId,int requestCode){
        FragmentContainerActivity.startFragmentActivityForResult(context, CommentFragment.class.getName(), CommentFragment.setBundle(idtype,authorId,contentId),requestCode);
    }
    public static void goCommentFragment(Context context,String idtype,String contentId,String authorId,int requestCode,boolean allowZan){//allowZan 是否允许赞
        // Same as the overload above, plus allowZan forwarded into the bundle.
        FragmentContainerActivity.startFragmentActivityForResult(context, CommentFragment.class.getName(), CommentFragment.setBundle(idtype,authorId,contentId,allowZan),requestCode);
    }
    public static void goEventDetailsFragment(Context context, HashMap<String,Object> dataMap){
        // Defaults showEventListCard to false.
        goEventDetailsFragment(context, dataMap, false);
    }
    public static void goEventDetailsFragment(Context context, HashMap<String,Object> dataMap, boolean showEventListCard){
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("event", dataMap);
        dataBundle.putBoolean("showEventListCard", showEventListCard);
        FragmentContainerActivity.startFragmentActivity(context, EventsDetailsFragment.class.getName(), dataBundle);
    }
    public static void goStarSayDetails(Context context, String blogid){
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("blogid", blogid);
        FragmentContainerActivity.startFragmentActivity(context, StarDetailsFragment.class.getName(), dataBundle);
    }
    public static void goStarSayPublish(Context context,int requestCode){
        FragmentContainerActivity.startFragmentActivityForResult(context, StarPublishFragment.class.getName(),requestCode);
    }
    public static void goWebViewActivity(Context context,String title,String url){
        Intent intent = new Intent(context, WebviewActivity.class);
        // Appending "" turns a null title or URL into the text "null" rather than a missing extra.
        intent.putExtra("title",title+"");
        intent.putExtra("url",url+"");
        ((Activity)context).startActivity(intent);
    }

    public static void goSquareDetailsFragment(Context context, String uid, String contentid,boolean lookComment){
        Bundle bundle = new Bundle();
        Log.e("===", "   uid  = " + uid  + "  contentid =  " + contentid);
        bundle.putString("uid", uid);
        bundle.putString("contentid", contentid);
        // lookComment becomes the int "Selection": true gives 1, false gives 0.
        bundle.putInt("Selection", lookComment?1:0);
        FragmentContainerActivity.startFragmentActivity(context, SquareDetailFragment.class.getName(), bundle);
    }
    public static void goShareActivity(Context context, HashMap<String, String> dataMap){
        Intent it = new Intent(context, ShareActivity.class);
        // The "params" extra is attached only for a non-empty map, so the receiver sees it as
        // absent rather than empty.
        if (dataMap != null && dataMap.size()>0) {
            it.putExtra("params", dataMap);
        }
        ((Activity)context).startActivity(it);
    }
    public static void goMessageActivity(Context context){
        // Tries to start from the Activity first. If the cast or the start throws, it retries from
        // the plain Context with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
        // activity from a non-Activity context.
        try {
            Intent it = new Intent(context, MessageActivity.class);
            ((Activity)context).startActivity(it);
        } catch (Exception e) {
            Intent it = new Intent(context, MessageActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    public static void goDetailsActivity(Context context,String cid,String idtype){
        Intent it = new Intent(context, DetailsActivity.class);
        it.putExtra("cid", cid);
        it.putExtra("idtype", idtype);
        ((Activity)context).startActivity(it);
    }

    public static void goSubjectFragment(Context context,Bundle bundle){
        FragmentContainerActivity.startFragmentActivity(context, SubjectFragment.class.getName(),bundle);
    }

    public static void goPhotoView(Context context,String url){
        // Width and height 0 are stored, and PhotoViewActivity's toInt reads them back as 0.
        goPhotoView(context,url,0,0);
    }

    public static void goPhotoView(Context context,String url, int width ,int height){
        // Builds one image map, wraps it in a one-item list under "imageList", and puts that map
        // in the "urls" extra with position 0.
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("src",url);
        map.put("width",width);
        map.put("height",height);
        ArrayList<HashMap<String,Object>> urlList = new ArrayList<HashMap<String,Object>>();
        urlList.add(map);
        Intent intent = new Intent(context, PhotoViewActivity.class);
        HashMap<String,Object> imagesMap = new HashMap<String, Object>();
        imagesMap.put("imageList",urlList);
        intent.putExtra("urls",imagesMap);
        intent.putExtra("currentPosition",0);
        ((Activity)context).startActivity(intent);
    }

    /**
     * Each map in urls must carry "src"; currentPosition must be a valid index into the list.
     */
    public static void goPhotoView(Context context,int currentPosition,ArrayList<HashMap<String,Object>> urls){
        Intent intent = new Intent(context, PhotoViewActivity.class);
        HashMap<String,Object> imagesMap = new HashMap<String, Object>();
        imagesMap.put("imageList",urls);
        intent.putExtra("urls",imagesMap);
        intent.putExtra("currentPosition",currentPosition);
        ((Activity)context).startActivity(intent);
    }

    /**
     * Sets a list's height to the sum of its rows plus dividers so it can sit fully expanded
     * inside another scroller. The adapter must be a BaseAdapter, or the cast throws.
     */
    public static void setListViewHeightBasedOnChildren(CusListView listView) {
        if(listView == null) return;
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int itemCount = listAdapter.getCount();
        Lg.d("===  itemtCount : " + itemCount);
        for (int i = 0; i < itemCount; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) uses UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers appear only between rows: 3 rows of 100px with 2px dividers give 300 + 2*2 =
        // 304. For an empty list, Math.max keeps the divider term at 0.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        // Needs existing layout params, so the list must already have them when this is called.
        listView.setLayoutParams(params);
    }


    public static void goMatchInfo(Context context ,String mid) {
        // Uses the same fade-in and fade-out transition as the other helpers in this class.
        Intent intent = new Intent(context, StarSquareMatchInfoActivity.class);
        intent.putExtra("mid", mid);
        ((Activity)context).startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
    }
}
