/*
 * Opens fragments in SlideLayer views. Each public method except openComment picks its target
 * layer from the id of the top entry in the static SlideLayer.stack, so the new page goes into a
 * layer other than the one on top. mOpenSlideLayer does the shared work: it adds a placeholder
 * view to a closed, empty layer, replaces the fragment in the container, then opens the layer and
 * brings it to the front. Each public method catches and logs exceptions, so a failed open only
 * leaves a log line.
 */
package com.eltavo.constellations.utils;

import com.belvatix.utils.lg.Lg;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.eltavo.constellation.R;
import com.eltavo.constellations.ui.Fragment_ceshi;
import com.eltavo.constellations.ui.Fragment_zhenxinhua;
import com.eltavo.constellations.ui.secondary.Comment;
import com.eltavo.constellations.ui.secondary.Fragment_CeshiResult;
import com.eltavo.constellations.ui.secondary.Fragment_ceshiViewpager;
import com.eltavo.constellations.ui.secondary.Fragment_startCeshi;
import com.eltavo.constellations.ui.secondary.Fragment_startCeshi2;
import com.eltavo.constellations.view.SlideLayer;

import java.util.Map;

/** 
* @ClassName: SlideLayerUtils 
* @Description: 滑动层工具类
*/
public class SlideLayerUtils {
	
	// 在滑动层中打开fragment并展开该层
	public static void mOpenSlideLayer(FragmentActivity context,SlideLayer centerLayer,int id,Fragment f, String sTag) {
		// replace is committed asynchronously, so the fragment attaches after this method returns,
		// while the layer opens at once.
		FragmentManager fm = context.getSupportFragmentManager();
		if(TextUtils.isEmpty(sTag)){
			Fragment zx = fm.findFragmentByTag(sTag);
			if(zx!=null){
				FragmentTransaction beginTransaction = fm.beginTransaction();
				beginTransaction.remove(zx).commit();
			}
		}
		View v = null;
		if(v==null){
			v = LayoutInflater.from(context).inflate(R.layout.fragment_placeholder,null);
		}
		// An open layer, or one that already has children, gets no placeholder, so the placeholder
		// is added at most once per empty layer.
		if(!centerLayer.isOpened()&&centerLayer.getChildCount()==0){//层未打开且为空时添加占位视图
			centerLayer.addView(v);
		}
		// The container id is usually the layer's own id, and sTag is the tag the fragment is
		// stored under.
		fm.beginTransaction().replace(id, f,sTag).commit();
		centerLayer.openLayer(true); 
		centerLayer.bringToFront();
	}
	
	//********************测试********************//
	// 打开测试viewpager
	public static void onpenCeshiViewpagerLayer(FragmentActivity context, Map<String, Object> testEntity) {
		try {
			// On an empty stack, get(-1) throws and the catch logs it. A top id other than the two
			// listed opens nothing.
			int stackSize = SlideLayer.stack.size();
			int lastId = SlideLayer.stack.get(stackSize - 1).getId();
			// The top id picks the chain: ceshi1_slidelayer leads to slideLayer3 and
			// ceshi1_slidelayer2 to slideLayer4, each with its matching container id.
			if (lastId == R.id.ceshi1_slidelayer) {
				mOpenSlideLayer(context, Fragment_ceshi.slideLayer3, R.id.ceshi1_slidelayer3,
						Fragment_ceshiViewpager.create(testEntity,Fragment_ceshi.slideLayer3), "viewpagerFragment");
			} else if(lastId == R.id.ceshi1_slidelayer2){
				mOpenSlideLayer(context, Fragment_ceshi.slideLayer4, R.id.ceshi1_slidelayer4,
						Fragment_ceshiViewpager.create(testEntity,Fragment_ceshi.slideLayer4), "viewpagerFragment");
			}
		} catch (Exception e) {
			Lg.e("onpenCeshiViewpagerLayer:" + e.toString());
		}
	}
	//测试完后的结果页面
	public static void openResultLayer(FragmentActivity context, Map<String, Object> testEntity) {
		try {
			int stackSize = SlideLayer.stack.size();
			int lastId = SlideLayer.stack.get(stackSize - 1).getId();
			// Continues the chain one step: after ceshi1_slidelayer3 the result goes to
			// slideLayer5, and after ceshi1_slidelayer4 to slideLayer6.
			if (lastId == R.id.ceshi1_slidelayer3) {
				mOpenSlideLayer(context, Fragment_ceshi.slideLayer5, R.id.ceshi1_slidelayer5,
						new Fragment_CeshiResult(Fragment_ceshi.slideLayer5,testEntity), "resultFragment");
			}else if(lastId == R.id.ceshi1_slidelayer4){
				mOpenSlideLayer(context, Fragment_ceshi.slideLayer6, R.id.ceshi1_slidelayer6,
						new Fragment_CeshiResult(Fragment_ceshi.slideLayer6,testEntity), "resultFragment");
			}
		} catch (Exception e) {
			Lg.e("openResultLayer:" + e.toString());
		}
	}
	//开始测试
	public static void openStartCeshiLayer(FragmentActivity context, String contentId, int ceshiType) {
		try {
			int stackSize = SlideLayer.stack.size();
			int lastId = SlideLayer.stack.get(stackSize - 1).getId();
			SlideLayer tempLayer = null;
			// Alternates the start layer: after ceshi1_slidelayer5 or ceshi1_slidelayer the test
			// starts in slideLayer2, and after ceshi1_slidelayer6 or ceshi1_slidelayer2 it starts
			// in slideLayer.
			if(lastId == R.id.ceshi1_slidelayer5 || lastId == R.id.ceshi1_slidelayer){
				tempLayer = Fragment_ceshi.slideLayer2;
			}else if(lastId == R.id.ceshi1_slidelayer6 || lastId == R.id.ceshi1_slidelayer2){
				tempLayer = Fragment_ceshi.slideLayer;
			}
			if(tempLayer != null){
				// ceshiType 1 selects Fragment_startCeshi2; any other value selects
				// Fragment_startCeshi.
				if(ceshiType == 1){
					mOpenSlideLayer(context, tempLayer, tempLayer.getId(), new Fragment_startCeshi2(tempLayer, contentId), "ceshi2Fragment");
				}else{
					mOpenSlideLayer(context, tempLayer, tempLayer.getId(), Fragment_startCeshi.getInstance(tempLayer, contentId), "ceshiFragment");
				}
			}
		} catch (Exception e) {
			Lg.e("openStartCeshiLayer:" + e.toString());
		}
	}
	
	//********************真心话********************//
	//好友的真心话
	public static void openZhenxinhuaLayer(FragmentActivity context, Fragment f) {
		try {
			int stackSize = SlideLayer.stack.size();
			// An empty stack picks slideLayer. Otherwise the top id picks the other layer of the
			// pair. The -1 default matches neither id, and any other top id leaves tempLayer null,
			// so nothing opens.
			int lastId = -1;
			SlideLayer tempLayer = null;
			if (stackSize >= 1) {
				lastId = SlideLayer.stack.get(stackSize - 1).getId();
			}else if(stackSize == 0){
				tempLayer = Fragment_zhenxinhua.slideLayer;
			}
			if (lastId == R.id.zhenxinhua_slideLayer) {
				tempLayer = Fragment_zhenxinhua.slideLayer2;
			} else if (lastId == R.id.zhenxinhua_slideLayer2){
				tempLayer = Fragment_zhenxinhua.slideLayer;
			}
			
			if(tempLayer != null){
				mOpenSlideLayer(context, tempLayer, tempLayer.getId(), f, null);
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
	}
	//评论区
	public static void openComment(FragmentActivity context,String ittypeid,int texttype,SlideLayer slideLayer){
		try {
			// Opens in the caller's layer directly, with no stack lookup and no tag.
			Fragment commentF = new Comment(context,slideLayer,ittypeid,texttype);
			mOpenSlideLayer(context, slideLayer, slideLayer.getId(), commentF, null);
		} catch (Exception e) {
			Lg.e(e.toString());
		}
	}
}
