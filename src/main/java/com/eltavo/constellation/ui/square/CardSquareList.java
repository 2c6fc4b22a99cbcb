/*
 * Binds one square post, given as a map, into a card row. The row shows the author's avatar, name,
 * time, constellation badge and sex icon, a cover image sized to the screen width, the
 * description, tags, up to two comment previews and a reaction bar. initView looks up the views
 * and attaches listeners once. initData then fills them for each position, storing the post in
 * dataMap and in fields such as coverImg, coverImgId, authorUser and the image size, which the
 * click listeners read at click time. An exception during binding is caught and logged, so a bad
 * field leaves the rest of that card unbound instead of failing the whole list.
 */
package com.eltavo.constellation.ui.square;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.widget.FaceView;
import com.eltavo.constellation.widget.face.ExpressionUtil;

import java.util.HashMap;
import java.util.List;

public class CardSquareList extends BaseCard<HashMap<String, Object>> {
	private ImageView userIcon;
	private TextView user_nickname;
	private ImageView userIconTag;
	private TextView create_time;
	private ImageView userSex;
	private ImageView is_match;
	private ImageView articleImg;
	private TextView descriptionTxt;
	private TextView interactionTxt;
	private TextView interaction_tag;
	private ImageView tag_img;
	private RelativeLayout comment_list;
	private ImageView comment_user1_icon;
	private TextView comment_user1_content;
	private ImageView comment_user2_icon;
	private TextView comment_user2_content;
	private FaceView mFaceView;
	/**
	 * Cover URL and picture id from the last bind; the match button's listener reads them when it
	 * is tapped.
	 */
	String coverImg;
	String coverImgId;
	HashMap<String, Object> dataMap;
	/**
	 * Created once, then overwritten from each post's avatar, username and uid.
	 */
	User authorUser;
	/**
	 * Screen width and the height derived from the post's scale; both are also passed to the photo
	 * viewer on tap.
	 */
	int imageWidth;
	int imageHeight;
	boolean canTouch = true;
	boolean allowPhotoView;

	@Override
	public int getLayoutId() {
		return R.layout.card_square;
	}

	@Override
	protected void initView(View rootView) {
		user_nickname = (TextView) rootView.findViewById(R.id.user_nickname);
		userIconTag = (ImageView) rootView.findViewById(R.id.user_icon_tag);
		userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
		userSex = (ImageView) rootView.findViewById(R.id.user_sex);
		create_time = (TextView) rootView.findViewById(R.id.create_time);
		is_match = (ImageView) rootView.findViewById(R.id.is_match);

		mFaceView = (FaceView) rootView.findViewById(R.id.interaction);

		// The listener reads dataMap when tapped, so it opens the details of the post bound most
		// recently, passing true where the root click passes false.
		mFaceView.setOnClickFaceListener(new FaceView.OnClickFaceListener() {
			@Override
			public void onClickComment() {
				// 评论功能
				UIHepler.goSquareDetailsFragment(context, String.valueOf(dataMap.get("uid")), String.valueOf(dataMap.get("picid")), true);
			}
		});

		// Logged-out users get a login dialog that is created on the first tap and reused
		// afterwards; logged-in users start the match screen with this post's picture and author
		// as the left side.
		is_match.setOnClickListener(new View.OnClickListener() {

			private LoginDialog mLoginDialog = null;

			@Override
			public void onClick(View v) {
				if (!UserUtils.isOnline(context)) {
					if (mLoginDialog == null) {
						mLoginDialog = new LoginDialog(context);
					}
					mLoginDialog.show();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("picid", coverImgId);
					bundle.putString("leftPicUrl", coverImg);
					bundle.putString("leftAvatarPic", authorUser.getAvastar());
					bundle.putString("leftUid", authorUser.getUserId());
					bundle.putString("leftNickName", authorUser.getNickName());
					LittleUtils.startActivity((Activity) context, SquareMatchActivity.class, bundle);
				}
			}
		});

		articleImg = (ImageView) rootView.findViewById(R.id.articleImg);
		descriptionTxt = (TextView) rootView.findViewById(R.id.descriptionTxt);
		interactionTxt = (TextView) rootView.findViewById(R.id.interactionTxt);
		interaction_tag = (TextView) rootView.findViewById(R.id.interaction_tag);
		tag_img = (ImageView) rootView.findViewById(R.id.tag_img);

		comment_list = (RelativeLayout) rootView.findViewById(R.id.comment_list);
		comment_user1_icon = (ImageView) rootView.findViewById(R.id.comment_user1_icon);
		comment_user1_content = (TextView) rootView.findViewById(R.id.comment_user1_content);
		comment_user2_icon = (ImageView) rootView.findViewById(R.id.comment_user2_icon);
		comment_user2_content = (TextView) rootView.findViewById(R.id.comment_user2_content);
	}

	private final String IDTYPE = "square";

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		try {
			if (data == null) {
				Lg.e("====  暂无数据  =====");
				return;
			} else {
				// Items arrive either as the post map itself or wrapped under the "square" key;
				// both forms end up in dataMap.
				if (data.get("square") == null) {
					this.dataMap = data;
				} else {
					this.dataMap = (HashMap<String, Object>) data.get("square");
				}

				if (authorUser == null) {
					authorUser = new User();
				}
				if (this.dataMap != null) {
					authorUser.setAvastar(objTostr(this.dataMap.get("avatar")));
					authorUser.setNickName(objTostr(this.dataMap.get("username")));
					authorUser.setUserId(objTostr(this.dataMap.get("uid")));

					// String.valueOf lets both a Boolean true and the string "true" enable the
					// photo viewer; a missing key gives "null" and disables it.
					allowPhotoView = "true".equals(String.valueOf(this.dataMap.get("allowPhotoView")));

					// 加载头像
					GlideUtils.loadCircle(context, authorUser.getAvastar(), DeviceUtils.dip2px(context, 34), R.drawable.user_face_img100, userIcon);

					// 设置昵称
					user_nickname.setText(authorUser.getNickName());

					// 设置时间
					int createTime = Integer.valueOf(objTostr(this.dataMap.get("dateline")));
					// The dateline parsed just above must be a whole-number string. An empty or
					// missing value makes Integer.valueOf throw, which the outer catch logs,
					// leaving everything below unbound for this card.
					create_time.setText(DateUtils.timeStamp2Data(createTime));

					int iconId = User.getConstellationIcon(context, objTostr(this.dataMap.get("constellation")));
					GlideUtils.loadCircle(context, iconId, R.drawable.user_face_img58, DeviceUtils.dip2px(context, 13), userIconTag);

					String sex = objTostr(this.dataMap.get("sex"));
					// Only "1" selects the boy icon; any other value, including an empty one,
					// shows the girl icon.
					if (sex.equals("1")) {
						userSex.setImageResource(R.drawable.square_boy_img);
					} else {
						userSex.setImageResource(R.drawable.square_girl_img);
					}
					int canMatch = 0;
					if (this.dataMap.get("canMatch") != null) {
						// canMatch stays 0 when the key is absent; a non-numeric value throws into
						// the outer catch.
						canMatch = Integer.valueOf(String.valueOf(this.dataMap.get("canMatch")));
					}
					// The match button is never offered on the viewer's own post, whatever the
					// server sent.
					if (UserUtils.getUserId(context).equals(objTostr(this.dataMap.get("uid")))) {
						canMatch = 0;
					}
					if (canMatch == 1) {
						is_match.setVisibility(View.VISIBLE);
					} else {
						is_match.setVisibility(View.GONE);
					}

					// 封面图
					coverImg = objTostr(this.dataMap.get("filepath"));
					// scale is width over height; strToFloat falls back to 1 when it is blank or
					// unparsable, including the text "null" from a missing key.
					coverImgId = objTostr(this.dataMap.get("picid"));
					float scale = strToFloat(String.valueOf(this.dataMap.get("scale")));
					imageWidth = DeviceUtils.getScreenWidth((Activity) context);
					//  适配
					imageHeight = (int) (imageWidth / scale);
					// Example: on a screen 1080 pixels wide, scale 1.5 gives an image 1080 by 720,
					// and scale 0.75 gives 1080 by 1440.
					updateLayoutParams(articleImg, imageWidth, imageHeight);
					// The fallback image follows the shape: wider than tall, taller than wide, or
					// anything else (exactly 1, zero or negative).
					if (scale > 1) {
						GlideUtils.load(context, coverImg, imageWidth, imageHeight, R.drawable.starsquare_load_fail_image43, articleImg);
					} else if ((0 < scale) && (scale < 1)) {
						GlideUtils.load(context, coverImg, imageWidth, imageHeight, R.drawable.starsquare_load_fail_image34, articleImg);
					} else {
						GlideUtils.load(context, coverImg, imageWidth, imageHeight, R.drawable.starsquare_load_fail_image11, articleImg);
					}

					//description
					//image description
					String description = ToDBC(objTostr(this.dataMap.get("title")));
					// Posts without photo view cap the description at three lines.
					if (!allowPhotoView) {
						descriptionTxt.setMaxLines(3);
					}

					// objTostr never returns null, so it is the empty check that hides the view.
					if (description == null || description.equals("")) {
						descriptionTxt.setVisibility(View.GONE);
					} else {
						descriptionTxt.setText(description);
						descriptionTxt.setVisibility(View.VISIBLE);
					}
					// 互动人数
					String interaction = objTostr(this.dataMap.get("hot"));
					// hot is shown as given, so a missing value leaves the count empty before the
					// text.
					interactionTxt.setText(interaction + "个朋友参与互动!");

					//tag
					String tags = objTostr(this.dataMap.get("tags"));
					// The tag text and its icon are shown or hidden together.
					if (tags != null && !tags.equals("")) {
						interaction_tag.setText(tags);
						interaction_tag.setVisibility(View.VISIBLE);
						tag_img.setVisibility(View.VISIBLE);
					} else {
						interaction_tag.setVisibility(View.GONE);
						tag_img.setVisibility(View.GONE);
					}
					// With photo view, the cover opens the full-size viewer at the stored size;
					// otherwise a tap anywhere on the card opens the post details with false as
					// the last argument.
					if (allowPhotoView) {
						articleImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIHepler.goPhotoView(context, coverImg, imageWidth, imageHeight);
							}
						});
					} else {
						root.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIHepler.goSquareDetailsFragment(context, objTostr(dataMap.get("uid")), objTostr(dataMap.get("picid")), false);
							}
						});

					}

					List<HashMap<String, Object>> commentMap = (List<HashMap<String, Object>>) this.dataMap.get("comments");
					// Only the first two comments are previewed; a missing or empty list hides the
					// whole comment block.
					if (commentMap != null && commentMap.size() > 0) {
						comment_list.setVisibility(View.VISIBLE);
						String comment1Url = objTostr(commentMap.get(0).get("avatar"));
						// The first commenter's avatar loads before its message is checked, while
						// the second avatar loads only when its message is non-blank.
						GlideUtils.loadCircle(context, comment1Url, DeviceUtils.dip2px(context, 20), R.drawable.user_face_img58, comment_user1_icon);
						String comment1_message = objTostr(commentMap.get(0).get("message"));
						if (!StringUtils.isBlank(comment1_message)) {
							comment_user1_icon.setVisibility(View.VISIBLE);
							comment_user1_content.setVisibility(View.VISIBLE);
							// Emoticon codes in the message are turned into images sized to the
							// text's current font size.
							int faceSize = (int) comment_user1_content.getTextSize();
							SpannableStringBuilder text = ExpressionUtil.prase(context, comment1_message, faceSize);
							comment_user1_content.setText(text);
						} else {
							comment_user1_icon.setVisibility(View.GONE);
							comment_user1_content.setVisibility(View.GONE);
						}
						// With a single comment, the second row is hidden.
						if (commentMap.size() > 1) {
							String comment2_message = objTostr(commentMap.get(1).get("message"));
							if (!StringUtils.isBlank(comment2_message)) {
								comment_user2_icon.setVisibility(View.VISIBLE);
								comment_user2_content.setVisibility(View.VISIBLE);
								int faceSize = (int) comment_user2_content.getTextSize();
								SpannableStringBuilder text2 = ExpressionUtil.prase(context, comment2_message, faceSize);
								comment_user2_content.setText(text2);
								String comment2Url = objTostr(commentMap.get(1).get("avatar"));
								GlideUtils.loadCircle(context, comment2Url, DeviceUtils.dip2px(context, 20), R.drawable.user_face_img58, comment_user2_icon);

							} else {
								comment_user2_icon.setVisibility(View.GONE);
								comment_user2_content.setVisibility(View.GONE);
							}
						} else {
							comment_user2_content.setVisibility(View.GONE);
							comment_user2_icon.setVisibility(View.GONE);
						}
					} else {
						Lg.d("===   当前星广场  没有评论   评论隐藏  ====");
						comment_list.setVisibility(View.GONE);
					}

					String uid = objTostr(this.dataMap.get("uid"));
					// Four counts for the reaction bar, in the order upCount, click1, click2,
					// click3; toInt turns null or blank into "0", so {12, null, "", 3} becomes
					// {"12", "0", "0", "3"}.
					String[] clicks = new String[]{
							toInt(this.dataMap.get("upCount")),
							toInt(this.dataMap.get("click1")),
							toInt(this.dataMap.get("click2")),
							toInt(this.dataMap.get("click3")),
					};
					// The reactions are keyed by IDTYPE, the picture id and the author uid.
					mFaceView.setArguments(IDTYPE, objTostr(this.dataMap.get("picid")), uid, clicks);


				}

			}

		} catch (Exception e) {
			Lg.e(e.toString());
		}

	}

	/**
	 * It returns a string despite the name, and it passes any non-blank value through without
	 * checking that it is numeric.
	 */
	String toInt(Object click) {
		if (click == null) {
			return "0";
		}
		if (StringUtils.isBlank(String.valueOf(click))) {
			return "0";
		}
		return String.valueOf(click);
	}

	/**
	 * Returns 1 for blank or unparsable input, so the image falls back to square proportions.
	 */
	float strToFloat(String key) {
		float ret = 1f;
		if (StringUtils.isBlank(key)) {
			return ret;
		}
		try {
			ret = Float.valueOf(key);
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return ret;
	}

	/**
	 * Replaces the view's layout params entirely, so any rules from the layout file are dropped.
	 * The new params pin the image below userIcon with a top margin from a dimension resource, so
	 * userIcon must already have been found by initView.
	 */
	void updateLayoutParams(ImageView imageView, int imageWidth, int imageHeight) {
		//  切图时重新设置大小
		RelativeLayout.LayoutParams paramImg = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		paramImg.addRule(RelativeLayout.BELOW, userIcon.getId()); // 显示在userIcon下方
		paramImg.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.common_card_iv_marginRight);
		imageView.setLayoutParams(paramImg);
	}

	/**
	 * Maps null to "", which the empty checks in initData rely on.
	 */
	private String objTostr(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		// Input must not be null, since toCharArray would throw; objTostr ensures this inside
		// initData.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Character 12288 becomes an ordinary space, 32.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Characters 65281 to 65374 shift down by 65248, so 65313 becomes 65, plain A; all
			// other characters are left as they are.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
