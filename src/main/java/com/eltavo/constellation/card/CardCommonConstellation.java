/*
 * A card showing one article: avatar, name, creation time, cover, rich-text description,
 * interaction count and a reaction bar. initView configures the SuperTextView and assigns static
 * CoreTextParams spacing. initData reads a nested "article" map, or the item itself, inside a
 * try/catch. It stores cid, uid, idType, title, description and coverImg in fields that the share
 * click and the comment callback read later, so those actions always use the most recently bound
 * item.
 */
package com.eltavo.constellation.card;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.dataoption.DateUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.widget.FaceView;

import java.util.HashMap;

@SuppressLint("CutPasteId") public class CardCommonConstellation extends BaseCard<HashMap<String, Object>> implements View.OnClickListener {

	private ImageView userIcon;
	private ImageView shareImg;
	FaceView mFaceView;
	private SuperTextView descriptionTxt;
	private TextView user_nickname;
	private TextView createTimeTxt;
	private TextView recommendTxt;
	private ImageView articleImg;
	private String coverImg;
	private String description;
	private String cid = "";
	private String uid = "";
	private String title;
	private String idType = "";

	
	@Override
	public int getLayoutId() {
		return R.layout.common_constellation;
	}

	@Override
	protected void initView(View view) {

		userIcon = (ImageView) view.findViewById(R.id.user_icon);
		shareImg = (ImageView) view.findViewById(R.id.shareImg);
		descriptionTxt = (SuperTextView) view.findViewById(R.id.descriptionTxt);
		user_nickname = (TextView) view.findViewById(R.id.user_nickname);
		createTimeTxt = (TextView) view.findViewById(R.id.create_time);
		articleImg = (ImageView) view.findViewById(R.id.articleImg);
		recommendTxt = (TextView) view.findViewById(R.id.recommendTxt);
		mFaceView = (FaceView) view.findViewById(R.id.brow_face);
		int padding = DeviceUtils.dip2px(context, 15);
		int paddT = DeviceUtils.dip2px(context, 10);
		// These are assigned through the class, so the values are shared and are reset each time a
		// card view is initialised; top spacing is minus 10 dp.
		CoreTextParams.RTSpacing = 0;
		CoreTextParams.LTSpacing = 0;
		CoreTextParams.TPSpacing = -paddT;
		CoreTextParams.BTSpacing = 0;
		CoreTextParams.PS_Indent = 0;
		descriptionTxt._setPaddingBottom(0);
		// Height is the full screen height, and width is the screen width minus 45 dp (3×15 dp),
		// e.g. 315 dp on a 360 dp screen.
		descriptionTxt.setHeight(DeviceUtils.getScreenHeight(context));
		descriptionTxt.setWidth(DeviceUtils.getScreenWidth(context) - padding*3);
		descriptionTxt._setFontColor(context.getResources().getColor(R.color.constel_des));
		bindOnclickEvent();
	}
	
	private void bindOnclickEvent() {
		shareImg.setOnClickListener(this);
		mFaceView.setOnClickFaceListener(new FaceView.OnClickFaceListener() {
			@Override
			public void onClickComment() {
				// cid and uid are read when the click happens, not when it is bound, so they
				// reflect the last initData call.
				UIHepler.goCommentFramgent(context, "article",cid,uid);
				
			}
		});
	}

	@Override
	public void initData(HashMap<String, Object> maps, int position) {
		try {
			HashMap<String, Object> data = (HashMap<String, Object>) maps.get("article");
			// Items without an "article" key are read as the article themselves.
			if (data == null) data = maps;
			if(data != null){
				String userName = objTostr(data.get("username"));
				String createTime = objTostr(data.get("createTime"));
				coverImg = objTostr(data.get("coverImg"));
				description = objTostr(data.get("description"));
				// Avatar, visit count and title pass through ToDBC to turn full-width characters
				// into half-width ones.
				String avatar =ToDBC(objTostr(data.get("avatar")));
				String recommend =ToDBC(objTostr(data.get("visitCount")));
				title = ToDBC(objTostr(data.get("title")));
				cid = objTostr(data.get("cid"));
				uid = objTostr(data.get("uid"));
				idType = objTostr(data.get("idtype"));
				recommendTxt.setText(recommend+"人参与了互动");
				descriptionTxt._setText("", description); // 文字描述
				descriptionTxt._setFontSize(DeviceUtils.dip2px(context, 16));
				// createTime must parse as an int. An empty or non-numeric value throws
				// NumberFormatException, which the catch prints, so the views after this line stay
				// unbound for this item.
				createTimeTxt.setText(DateUtils.timeStamp2Data(Integer.parseInt(createTime))); // 创建时间
				String upCount = objTostr(data.get("upCount"));
				String click1 = objTostr(data.get("click1"));
				String click2 = objTostr(data.get("click2"));
				String click3 = objTostr(data.get("click3"));
				String commentCount = objTostr(data.get("commentCount"));
				GlideUtils.load(context, coverImg, DeviceUtils.dip2px(context, 318), DeviceUtils.dip2px(context, 192), R.drawable.broadcast_constellation_img, articleImg);
				articleImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHepler.goPhotoView(context,coverImg);
					}
				});
				//设置头像
				GlideUtils.loadCircle(context, avatar, R.drawable.user_face_img100, userIcon);
				// An empty username falls back to the list position, e.g. position 4 shows "4".
				if(!"".equals(userName)){
					user_nickname.setText(userName); // 用户昵称
				}else{
					user_nickname.setText(position+"");
				}
				// The five counts go to the reaction bar in this order: upCount, click1, click2,
				// click3, commentCount.
				String[] TOPBAR = {upCount,click1,click2,click3,commentCount};
				mFaceView.setArguments(idType,cid, TOPBAR);
				mFaceView.setOnZanClickListener(new FaceView.OnZanClickListener() {
					@Override
					public void onZanClick(int upCount) {
						// Adds one to the visit count read at bind time, e.g. "7" shows "8人参与了互动";
						// the callback's own upCount argument is not used.
						int recommends = Integer.parseInt(recommend);
						recommends = recommends+1;
						recommendTxt.setText(recommends+"人参与了互动");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private String objTostr(Object object) {
		String str = "";
		if(object == null){
			return str;
		}else{
			str = object.toString();
		}
		return str;
	}
	
	/**
	 * Same conversion as CardCartoon.ToDBC: 12288 becomes 32, and 65281 to 65374 drop by 65248.
	 */
	public static String ToDBC(String input) {  
        char[] c = input.toCharArray(); 
        for (int i = 0; i < c.length; i++) {  
            if (c[i] == 12288) { 
                c[i] = (char) 32;  
                continue;  
            }  
            if (c[i] > 65280 && c[i] < 65375)  
                c[i] = (char) (c[i] - 65248);  
            }  
        return new String(c);  
    } 
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.shareImg:
			// The share map is built from the last bound item's fields; titleUrl is
			// PATH.articleShare with cid appended, and the title gets a bracketed prefix.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("titleUrl", PATH.articleShare+cid);
			map.put("imgUrl", coverImg);
			map.put("titleText", "[九点星座]"+title);
			map.put("content", description);
			map.put("idtype", idType);
			map.put("id", cid);
			UIHepler.goShareActivity(context,map);
			break;
		}
		
	}

}
