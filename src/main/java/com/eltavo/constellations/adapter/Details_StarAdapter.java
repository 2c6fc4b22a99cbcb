/*
 * Shows an article-detail screen as a list of exactly two rows: row 0 is the article (author,
 * time, body text, cover image, collection and Jubao controls), and row 1 is an embedded comment
 * list whose data lives in a Details_Star_commentAdapter. Callers fill it through setContentMap,
 * setCommentNum and the comment-data methods. They also provide dialogXYS or details_star for
 * login prompts. Both rows are re-inflated on every getView, so the displayed state is rebuilt
 * each time from shared fields. Network callbacks and image-fetch callbacks change those fields
 * and then touch the views that row 0 last bound.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.LookImageActivity;
import com.eltavo.constellations.ui.secondary.Details_Star;
import com.eltavo.constellations.ui.secondary.DialogXingyoushuo;
import com.eltavo.constellations.utils.DateUtil;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.utils.loadimg.ImageCache;
import com.eltavo.constellations.utils.loadimg.ImageFetcher;
import com.eltavo.constellations.view.InnerListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

// 星座说-文章详情页listview适配
public class Details_StarAdapter extends BaseAdapter {
	/**
	 * The Activity is used for inflation, resources, dialogs, preferences and starting
	 * LookImageActivity.
	 */
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Keys read are contentId, collectCount (an Integer), author (a nested map), createTime,
	 * content and coverImg. The map starts empty, so getCount is 0 until real content is set.
	 */
	private Map<String, Object> contentMap = new HashMap<String, Object>();
	/**
	 * Kept only through setCommentNum and reduceCommentNum; it is not derived from the comment
	 * list.
	 */
	private int commentNum = 0;// 评论数
	private Details_Star_commentAdapter commentAdapter;
	/**
	 * Chooses which login prompt is used and is also passed on to the comment adapter.
	 */
	private boolean isFromPop;
	private DialogXingyoushuo dialogXYS;
	Animation star_scale;
	private Details_Star details_star;
	ImageFetcher fetcher;
	ImageFetcher fetcher1;
	/**
	 * These views are reassigned every time row 0 is inflated, so the collect and check callbacks
	 * update whichever row 0 was bound most recently.
	 */
	TextView item_star_collectionNum;
	ImageView img_collection;
	String StarArticleId;
	/**
	 * checkDone becomes true once an isCollected response arrives. After that, getView uses the
	 * cached hasCollection instead of asking the server again.
	 */
	boolean hasCollection;
	boolean hasJubao;
	boolean checkDone;
	/**
	 * Both flags false means the cover image is still loading. Only the fetcher callbacks change
	 * them.
	 */
	boolean isSuccessLoadImg = false;
	boolean isFailLoadImg = false;// 是否加载失败

	public interface OnLoginCallback {
		public void LogingViewCall();
	}

	/**
	 * The comment adapter receives this adapter and the same isFromPop flag. The scale animation
	 * is loaded once and reused for every star_outer.
	 */
	public Details_StarAdapter(Activity context, boolean isFromPop) {
		super();
		this.context = context;
		this.isFromPop = isFromPop;
		inflater = LayoutInflater.from(context);
		commentAdapter = new Details_Star_commentAdapter(context, this,
				isFromPop);
		initImageFetcher();
		initImageFetcher1();
		star_scale = AnimationUtils.loadAnimation(context, R.anim.scale_star);

	}

	@Override
	public int getCount() {
		// Any non-null, non-empty content map gives the fixed two rows; a null or empty map gives
		// none.
		return contentMap != null && contentMap.size() != 0 ? 2 : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and rows are inflated fresh, so nothing survives between calls
		// except this adapter's fields.
		if (position == 0) {// 文章部分
			convertView = inflater.inflate(R.layout.item_details_star, null);
			TextView title_tv = (TextView) convertView
					.findViewById(R.id.item_star_title_tv);
			TextView time_tv = (TextView) convertView
					.findViewById(R.id.item_star_time_tv);
			SuperTextView content_tv = (SuperTextView) convertView
					.findViewById(R.id.item_star_content_tv);
			Resources res = context.getResources();
			int bgColor = res.getColor(R.color.bg_white);
			int textColor = res.getColor(R.color.tc_yunshi_content);
			float textSize = res.getDimension(R.dimen.ts4);
			float padding = res.getDimension(R.dimen.baodian_padding);
			// The body view is sized to the full screen width and height.
			content_tv.setHeight(LittleUtils.getScreenHeight(context));
			content_tv.setWidth(LittleUtils.getScreenWidth(context));
			content_tv._setBgColor(bgColor);
			content_tv._setFontColor(textColor);
			content_tv._setFontSize(textSize);
			// These are assigned through the class name rather than on content_tv, so they are
			// class-level values shared by every user of CoreTextParams.
			CoreTextParams.LTSpacing = padding;
			CoreTextParams.RTSpacing = padding;
			CoreTextParams.PS_Indent = 0;
			TextView content_sex = (TextView) convertView.findViewById(R.id.item_details_sex);
			item_star_collectionNum = (TextView) convertView
					.findViewById(R.id.item_star_collectionNum);
			TextView item_star_commentNum = (TextView) convertView
					.findViewById(R.id.item_star_commentNum);
			TextView item_star_Jubao = (TextView) convertView
					.findViewById(R.id.item_star_Jubao);
			ImageView portrait_iv = (ImageView) convertView
					.findViewById(R.id.item_star_portrait_iv);
			View img_layout = convertView
					.findViewById(R.id.useless_item_star_image_fl);
			final ImageView img_iv = (ImageView) convertView
					.findViewById(R.id.item_star_image_iv);
			final ImageView star_inner = (ImageView) convertView
					.findViewById(R.id.item_star_star_inner);
			final ImageView star_outer = (ImageView) convertView
					.findViewById(R.id.item_star_star_outer);
			ImageView star_v2 = (ImageView) convertView
					.findViewById(R.id.item_star_v2);
			img_collection = (ImageView) convertView
					.findViewById(R.id.item_star_Collection);
			// Stored in a field because the collect and Jubao requests and their click handlers
			// read it later.
			StarArticleId = (String) contentMap.get("contentId");
			//检查是否收藏
			if (getUSERID() == ""||checkDone) {
				if (hasCollection) {
					img_collection.setImageResource(R.drawable.star_collect2_img);
				}else if (!hasCollection) {
					img_collection.setImageResource(R.drawable.star_collect1_img);	
				}
			}else {
				
				CheckCollectionStar(StarArticleId,getUSERID());
			}
			
			// getNumberUtils shortens five-digit and longer counts, e.g. collectCount 12345
			// becomes "1万人收藏".
			item_star_collectionNum.setText(getNumberUtils((Integer) contentMap
					.get("collectCount") + "")
					+ "人收藏");
			item_star_commentNum.setText(getNumberUtils(commentNum + "")
					+ "人评论");
			@SuppressWarnings("unchecked")
			Map<String, Object> userData = (Map<String, Object>) contentMap
					.get("author");
			// The badge is shown only when the author's userId equals the literal "jdxp".
			if (userData != null && "jdxp".equals(userData.get("userId"))) {
				star_v2.setVisibility(View.VISIBLE);
			} else {
				star_v2.setVisibility(View.GONE);
			}
			// When the author is the current user, both controls are hidden and no listeners are
			// attached.
			if ((userData != null) && (userData.get("userId") != null)
					&& (userData.get("userId").equals(getUSERID()))) {
				img_collection.setVisibility(View.GONE);
				item_star_Jubao.setVisibility(View.GONE);
			} else {
				img_collection.setVisibility(View.VISIBLE);
				item_star_Jubao.setVisibility(View.VISIBLE);
				//收藏
				img_collection.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideAllDeleteButton() ;
						// Only a logged-in user who has not yet collected triggers the collect
						// request. For a logged-in user who has already collected, the click only
						// hides delete buttons.
						if (!hasCollection&&getUSERID() != "") {
							Lg.e("setCollectionStar");
							setCollectionStar(StarArticleId, getUSERID());
						} else if (getUSERID() == "") {
							// Login prompt choice: from the popup, one device brand opens the
							// dialogXYS layer and all others get TipUtil's dialog; otherwise
							// details_star shows it. The matching setter must have been called
							// first.
							if (isFromPop) {
								if (Build.BRAND.equals("Meizu")) {
									//魅族手机专用
									dialogXYS.centerLayer.openLayer(true);
								}else {
									TipUtil.showLoginDialog(context);
								}
							} else {
								details_star.showLoginDialog();

							}

						}
					}
				});
				//举报
				item_star_Jubao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideAllDeleteButton() ;
						// The dialog is offered until hasJubao is set, which Jubao() does before
						// its request is sent.
						if (!hasJubao) {
							showJubaoDialog();	
						}

					}
				});
			}

			title_tv
					.setText(userData == null ? "" : (String) userData
							.get("nickName"));
			time_tv.setText(DateUtil.transformDateFormat((String) contentMap
					.get("createTime")));
			// Sex "1" picks the male icon and any other non-null value the female icon. A null
			// author or sex leaves no icon.
			if ((userData != null) && (userData.get("sex") != null)) {
				if (userData.get("sex").equals("1")) {
					content_sex
							.setCompoundDrawablesWithIntrinsicBounds(
									context.getResources().getDrawable(
											R.drawable.circle_male_icon_img),
									null, null, null);
				} else {
					content_sex
							.setCompoundDrawablesWithIntrinsicBounds(
									context.getResources().getDrawable(
											R.drawable.circle_female_icon_img),
									null, null, null);
				}
			}
			content_sex
					.setText(userData == null ? "" : (String) userData
							.get("constellation"));
			content_tv._setText("",
					contentMap == null ? "" : (String) contentMap.get("content"));
			// Avatars use fetcher1, which has no success or fail overrides, so loading an avatar
			// never triggers a rebind.
			fetcher1.loadImage(userData == null ? "" : (String) userData
					.get("avatarUrl"), portrait_iv);

			// A null or empty coverImg hides the whole image frame.
			if (TextUtils.isEmpty((String) contentMap.get("coverImg"))) {
				img_layout.setVisibility(View.GONE);
			} else {
				img_layout.setVisibility(View.VISIBLE);
				// The fetcher's onSuccess and onFail overrides set the load flags and call
				// notifyDataSetChanged, so getView runs again and one of the three branches below
				// applies.
				fetcher.loadImage(contentMap.get("coverImg"), img_iv);

				// Loaded: both star placeholders are hidden and a tap opens LookImageActivity with
				// the URL under the "imgurl" extra.
				if (isSuccessLoadImg) {
					star_inner.setVisibility(View.GONE);
					star_outer.setVisibility(View.GONE);
					star_outer.clearAnimation();
					img_iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									LookImageActivity.class);
							intent.putExtra("imgurl", (String) contentMap
									.get("coverImg"));
							context.startActivity(intent);
						}
					});
				} else {
					// Failed: the stars stay visible but still, and a tap retries the load and
					// restarts the pulse animation.
					if (isFailLoadImg) {
						star_inner.setVisibility(View.VISIBLE);
						star_outer.setVisibility(View.VISIBLE);
						star_outer.clearAnimation();
						img_iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								fetcher.loadImage(contentMap.get("coverImg"),
										img_iv);
								star_outer.startAnimation(star_scale);
							}
						});
					} else {
						// Still loading: the outer star pulses and the empty listener replaces any
						// earlier tap action.
						star_inner.setVisibility(View.VISIBLE);
						star_outer.setVisibility(View.VISIBLE);
						star_outer.startAnimation(star_scale);
						img_iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
					}
				}
			}
		} else if (position == 1) {// 评论部分
			// The comment row is rebuilt each time; any touch on the inner list hides the
			// comments' delete buttons.
			convertView = inflater.inflate(R.layout.details_star_comment, null);
			InnerListView commentLV = (InnerListView) convertView
					.findViewById(R.id.details_star_comment_listview);
			commentLV.setMyTouchListener(new InnerListView.MyTouchListener() {
				@Override
				public void onTouch() {
					hideAllDeleteButton();
				}
			});
			View emptyView = convertView
					.findViewById(R.id.details_star_comment_empty);
			// The adapter is attached only when there are comments; otherwise the empty view
			// replaces the list.
			if (commentAdapter.getCount() == 0) {// 评论为空
				commentLV.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {// 有评论
				commentLV.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				commentLV.setAdapter(commentAdapter);
			}
		}
		return convertView;
	}

	/**
	 * Both are notified because row 0 shows the comment count and row 1 hosts the comment list.
	 */
	public void notifyCommentDataChange() {
		this.notifyDataSetChanged();
		commentAdapter.notifyDataSetChanged();
	}

	public void clearCommentData() {
		commentAdapter.clearDataList();
	}

	public void addCommentData(List<Map<String, Object>> list) {
		commentAdapter.addDataList(list);
	}

	/**
	 * Both fetchers use the same cache name "imgcache", each with a memory share of 25%.
	 */
	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				context, "imgcache");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory

		fetcher = new ImageFetcher(context, Integer.MAX_VALUE) {
			@Override
			public void onSuccess(String imgurl, ImageView currentView) {
				super.onSuccess(imgurl, currentView);
				isSuccessLoadImg = true;
				isFailLoadImg = false;
				notifyDataSetChanged();
			}

			@Override
			public void onFail(String imgurl, ImageView currentView) {
				super.onFail(imgurl, currentView);
				isSuccessLoadImg = false;
				isFailLoadImg = true;
				notifyDataSetChanged();
			}
		};

		fetcher.setLoadingImage(R.drawable.pic_img);
		fetcher.addImageCache(cacheParams);
	}

	private void initImageFetcher1() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				context, "imgcache");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory

		fetcher1 = new ImageFetcher(context, Integer.MAX_VALUE);
		fetcher1.setLoadingImage(R.drawable.article_pic_img);
		fetcher1.addImageCache(cacheParams);
	}

	public Map<String, Object> getContentMap() {
		return contentMap;
	}

	/**
	 * The author's userId is passed on to the comment adapter. A null map or a missing author
	 * skips this, leaving the comment adapter's previous id.
	 */
	public void setContentMap(Map<String, Object> contentMap) {
		this.contentMap = contentMap;
		if (contentMap != null && contentMap.get("author") != null)
			commentAdapter.setUserId((String) ((Map<String, Object>) contentMap
					.get("author")).get("userId"));
	}

	/**
	 * Drops the last four digits and appends 万, e.g. "123456" becomes "12万"; strings of four
	 * characters or fewer are returned unchanged.
	 */
	public String getNumberUtils(String n) {
		// 五位及以上的数字以"万"为单位显示
		return n.length() >= 5 ? n.substring(0, n.length() - 4) + "万" : n;
	}

	/**
	 * Adds one to the parsed count before formatting, e.g. "9999" becomes 10000 and then "1万", and
	 * "41" becomes "42". Used to show the count including a just-made collection.
	 */
	public String getNumberUtils2(String n) {
		int num = Integer.parseInt(n) + 1;
		return num / 10000 >= 1 ? num / 10000 + "万" : num + "";

	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * Never goes below zero, even if called more often than there were comments.
	 */
	public void reduceCommentNum() {
		if (commentNum > 0) {
			commentNum--;
		}
	}

	//收藏
	public void setCollectionStar(String StarArticleId, String userId) {
		// The same objectId, userId and type "0" parameters are sent to both collection endpoints.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("objectId", StarArticleId);
		params.put("userId", userId);
		params.put("type", "0");
		new RequestDataTask(context,
				"http://star.app.example/v1/collectServer/addCollect",
				params, false) {
			@Override
			public void onPostReturn(String result) {
				// Only a reply whose msg is "success" counts. A null reply or any other msg shows
				// the failure toast, while parse errors or a missing msg are only logged.
				// contentMap's collectCount is left unchanged; the extra one exists only in the
				// label text.
				if (result != null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						String msg = (String) mapper.readValue(result, Map.class).get(
								"msg");
						if (msg.equals("success")) {
							TipUtil.ShowText(context, "收藏成功！");
							img_collection
									.setImageResource(R.drawable.star_collect2_img);
							String num = getNumberUtils2((Integer) contentMap.get("collectCount") + "");
							item_star_collectionNum  .setText(num + "人收藏");
							hasCollection = true;
						} else {
							hasCollection = false;
							TipUtil.ShowText(context, "收藏失败！");
						}
					} catch (Exception e) {
						Lg.e(e.toString() + "=====");
					}
				} else {
					TipUtil.ShowText(context, "收藏失败！");
				}
			}
		};

	}

	//查询是否已经收藏
	public void CheckCollectionStar(String StarArticleId, String userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("objectId", StarArticleId);
		params.put("userId", userId);
		params.put("type", "0");
		new RequestDataTask(context,
				"http://star.app.example/v1/collectServer/isCollected",
				params, false) {
			@Override
			public void onPostReturn(String result) {
				if (result != null) {
					try {
						// Set before parsing, so any non-null reply ends re-checking even if
						// parsing then fails.
						checkDone = true;
						ObjectMapper mapper = new ObjectMapper();
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) mapper
								.readValue(result, Map.class);
						String msg = (String) map.get("msg");
						// Only collect values "no" and "yes" change state; any other value leaves
						// the flag and icon as they were.
						if (msg.equals("success")) {
							String msg1 = (String) map.get("collect");
							if (msg1.equals("no")) {
								hasCollection = false;
								img_collection
								.setImageResource(R.drawable.star_collect1_img);
								
							} else if (msg1.equals("yes")) {
								hasCollection = true;
								img_collection
								.setImageResource(R.drawable.star_collect2_img);
							}
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
			}
		};

	}

	//举报
	public void Jubao() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("objectId",StarArticleId);
		params.put("userId",getUSERID());
		// Set before the request so the dialog cannot be opened again while it is in flight. It is
		// cleared only when the reply is null.
		hasJubao = true;
		new RequestDataTask(context ,"http://star.app.example/v1/reportServer/report", params, false ) {
			@Override
			public void onPostReturn(String result) {
				
				if (result!=null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						String msg = (String) mapper.readValue(result, Map.class ).get("msg") ;
							if (msg.equals("success")) {
								hasJubao = true ;
								// On success, the confirmation is a toast carrying only an image,
								// centred vertically.
								ImageView img_jubao = new ImageView(context) ;
								img_jubao.setImageResource(R.drawable.intro_report_img) ;
								Toast notification = new Toast(context) ;
								notification.setView(img_jubao) ;
								notification.setDuration(100) ;
								notification.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								notification.show();
							}
						
					} catch (Exception e) {
						Lg.e(e.toString()) ;
					}
				
				}else {
					hasJubao = false ;
				}
			}
		};
	}
	//举报弹出框
	public void showJubaoDialog() {
		// Reuses the login dialog layout, replacing its text, text colour and image.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_login,
				null);
		final Dialog dialog = new Dialog(context, R.style.LoadingDialogTheme);
		dialog.setContentView(view);
		TextView text = (TextView) view.findViewById(R.id.dialog_login_tip);
		text.setText(context.getResources().getString(R.string.Jubao));
		int color = 0xffff4040;
		text.setTextColor(color);
		ImageView img = (ImageView) view.findViewById(R.id.dialog_login_img);
		img.setImageResource(R.drawable.star_xingxing_img);
		// Confirm sends the Jubao request and then closes the dialog; cancel only closes it.
		view.findViewById(R.id.dialog_login_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Jubao();
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.dialog_login_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// Touching the root view closes the dialog. The tip text's empty click listener makes it
		// clickable, so touches on the text are taken by the text and do not close it.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return false;
			}
		});
		view.findViewById(R.id.dialog_login_tip).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.show();
	}
//获取ID
	public String getUSERID() {
		// Read fresh from the "user_sp" preferences on every call; callers compare the result with
		// "" to detect a logged-out user.
		SharedPreferencesDao spd = new SharedPreferencesDao(context, "user_sp",
				Context.MODE_PRIVATE);
		String id = spd.getMess("userId");
		return id;
	}

	
	public DialogXingyoushuo getDialogXYS() {
		return dialogXYS;
	}

	
	/**
	 * Also handed to the comment adapter so its rows can use the same dialog.
	 */
	public void setDialogXYS(DialogXingyoushuo dialogXYS) {
		this.dialogXYS = dialogXYS;
		commentAdapter.setDialogXYS(dialogXYS);
	}

	public Details_Star getDetails_star() {
		return details_star;
	}

	/**
	 * Also handed to the comment adapter, mirroring setDialogXYS.
	 */
	public void setDetails_star(Details_Star details_star) {
		this.details_star = details_star;
		commentAdapter.setDetails_star(details_star);
	}
	
	/**
	 * Called before each control action and on comment-list touches so that no comment row keeps a
	 * visible delete button.
	 */
	public void hideAllDeleteButton() {
		commentAdapter.hideAllDeleteButton();
	}
}
