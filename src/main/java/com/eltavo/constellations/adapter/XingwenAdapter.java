/*
 * Feeds a pinned-section list in which each post map in dataList fills two rows, after a spacer
 * row at position 0: a top half with author name, time and avatar, and a bottom half with text,
 * cover image and share, comment and like buttons. Row p above 0 reads post (p-1)/2, and the
 * parity of p picks the half. Share, comment and like counts show the larger of the server value
 * and a SharedPreferences value stored under the contentId. Image-fetch callbacks, like clicks and
 * successful shares change shared state (the URL lists, positon_zan, the counts) and call
 * notifyDataSetChanged, so the new state appears when the rows rebind.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.LookImageActivity;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.secondary.Comment;
import com.eltavo.constellations.utils.DateUtil;
import com.eltavo.constellations.utils.HttpUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.ShareUtils;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellation.utils.ZanAnimation;
import com.eltavo.constellations.utils.loadimg.ImageCache;
import com.eltavo.constellations.utils.loadimg.ImageFetcher;
import com.eltavo.constellations.view.FragmentWithSlideLayer;
import com.eltavo.constellations.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Context and dataList come from AbstractBaseAdapter, and super.getCount() is taken as the number
 * of posts.
 */
public class XingwenAdapter extends AbstractBaseAdapter<Map<String,Object>> implements PinnedSectionListView.PinnedSectionListAdapter{
	// 上半
	final int HALF_TOP = 0;
	// 下半
	final int HALF_BOTTOM = 1;
	int lastNewIndex = 2;
	// 主题图片
	ImageFetcher imgFetcher;
	// 头像
	ImageFetcher portraitFetcher;
	// 点赞数改变的item的下标
	int positon_zan = -1;
	//加载成功的url
	ArrayList<String> sucUrlList = new ArrayList<String>();
	//加载失败的url
	ArrayList<String> failUrlList = new ArrayList<String>();
	/**
	 * Hosts the slide layer that the comment screen opens in.
	 */
	FragmentWithSlideLayer xingwenFragment;
	/**
	 * Opens three preference files, each keyed by contentId, for the locally known share, comment
	 * and like counts.
	 */
	public XingwenAdapter(Activity context, FragmentWithSlideLayer fragment,
			String userId) {
		super(context);
		this.xingwenFragment = fragment;
		initImageFetcher();
		initPortraitFetcher();
		share_sh = new SharedPreferencesDao(context, "spname_share_num",
				Context.MODE_PRIVATE);
		comment_sh = new SharedPreferencesDao(context, "spname_comment_num",
				Context.MODE_PRIVATE);
		zan_sh = new SharedPreferencesDao(context, "spname_zan_num",
				Context.MODE_PRIVATE);
		// One Animation instance is shared by every row whose cover image is still loading.
		star_scale = AnimationUtils.loadAnimation(context, R.anim.scale_star);
		this.userId = userId;
		resources = context.getResources();
	}
	@Override
	public int getCount() {
		// Two rows per post plus the spacer: 3 posts give 7 rows (0 spacer, 1-2 post 0, 3-4 post
		// 1, 5-6 post 2), and an empty list still gives 1.
		return super.getCount() * 2 + 1;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
		// Odd positions are top halves and even ones bottom halves; position 0 also reports
		// HALF_BOTTOM although creatView builds it as the spacer.
		return position % 2 == 0 ? HALF_BOTTOM : HALF_TOP;
	}
	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The spacer is a bare 8dp TextView, tagged with a string so it can be told apart from
		// rows whose tag is a ViewHolder.
		if (position == 0) {
			TextView tv = new TextView(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LittleUtils.dip2px(context, 8));
			tv.setLayoutParams(params);
			tv.setTag("placeholder");
			view = tv;
		} else {
			if (convertView != null) {
				// Because the spacer shares the HALF_BOTTOM type, the list can offer it back for a
				// bottom row; dropping it forces a real inflate instead of a failed cast to
				// ViewHolder.
				if (convertView.getTag().equals("placeholder")) {
					convertView = null;
				}
			}
			int type = getItemViewType(position);
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				holder = new ViewHolder();
				switch (type) {
				case HALF_TOP:
					convertView = inflater.inflate(R.layout.item_xingwen_half_top, null);
					holder.title_tv = (TextView) convertView.findViewById(R.id.item_xingwen_title_tv);
					holder.time_tv = (TextView) convertView.findViewById(R.id.item_xingwen_time_tv);
					holder.portrait_iv = (ImageView) convertView.findViewById(R.id.item_xingwen_portrait_iv);
					break;
				case HALF_BOTTOM:
					convertView = inflater.inflate(R.layout.item_xingwen_half_bottom, null);
					holder.content_tv = (SuperTextView) convertView.findViewById(R.id.item_xingwen_content_tv);
					holder.share_tv = (TextView) convertView.findViewById(R.id.item_xingwen_share_tv);
					holder.comment_tv = (TextView) convertView.findViewById(R.id.item_xingwen_comment_tv);
					holder.zan_tv = (TextView) convertView.findViewById(R.id.item_xingwen_zan_tv);
					holder.img_iv = (ImageView) convertView.findViewById(R.id.item_xingwen_image_iv);
					holder.star_inner = (ImageView) convertView.findViewById(R.id.item_xingwen_star_inner);
					holder.star_outer = (ImageView) convertView.findViewById(R.id.item_xingwen_star_outer);
					holder.share_ll = (View) convertView.findViewById(R.id.item_xingwen_share_ll);
					holder.comment_ll = (View) convertView.findViewById(R.id.item_xingwen_comment_ll);
					holder.zan_ll = (View) convertView.findViewById(R.id.item_xingwen_zan_ll);
					holder.zan_iv = (ImageView) convertView.findViewById(R.id.item_xingwen_zan_iv);

					// The CoreTextParams values are static, so they apply to every SuperTextView,
					// and Yunshi_ListViewAdapter writes the same fields when it inflates.
					holder.content_tv.setHeight(LittleUtils.getScreenHeight(context));
					holder.content_tv.setWidth(LittleUtils.getScreenWidth(context));
					float padding = resources.getDimension(R.dimen.baodian_padding);
					// 设置切割方式
					CoreTextParams.LTSpacing = padding;
					CoreTextParams.RTSpacing = padding;
					CoreTextParams.TPSpacing = -padding;
					CoreTextParams.PS_Indent = 0;
					// 设置字体大小
					float textSize = resources.getDimension(R.dimen.ts4);
					holder.content_tv._setFontSize(textSize);
					// 设置背景颜色
					holder.content_tv._setBgColor(resources.getColor(R.color.white));
					// 设置字体颜色
					holder.content_tv._setFontColor(resources.getColor(R.color.tc_yunshi_content));
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both halves of a post map to the same index, e.g. positions 3 and 4 both give
			// (p-1)/2 = 1.
			final Map<String, Object> data = dataList.get((position-1) / 2);
			switch (type) {
			case HALF_TOP:
				// Position 1 is the first post's top half and gets the header look with the logo;
				// the else branch resets color and drawable because a recycled view may still
				// carry that header styling.
				if (position == 1) {
					//头部
					holder.title_tv.setTextColor(Color.rgb(255, 51, 0));
					holder.title_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.article_crown_img, 0);
					holder.title_tv.setCompoundDrawablePadding(LittleUtils.dip2px(context, 8));
					holder.portrait_iv.setImageResource(R.drawable.logo512);
				} else {
					holder.title_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.title_tv.setTextColor(Color.rgb(100, 100, 100));
					portraitFetcher.loadImage(data.get("avatarUrl"), holder.portrait_iv);
				}
				holder.title_tv.setText((String)data.get("authorName"));
				holder.time_tv.setText(DateUtil.transformDateFormat((String) data.get("createTime")));
				break;
			case HALF_BOTTOM:
				if (position == 1) {
					//头部
					if (TextUtils.isEmpty((String) data.get("coverImg"))) {
						holder.img_iv.setVisibility(View.GONE);
					}
				} else {
					holder.img_iv.setVisibility(View.VISIBLE);
				}
				// Keeps the share view of the most recently bound bottom row; ShareUtils receives
				// it as its anchor.
				anchor = holder.share_ll;
				holder.content_tv._setText("", (String) data.get("content"));
				// One listener per row carries the post index and tells share, comment and like
				// apart by the clicked view's id.
				ClickListener listener = new ClickListener((position - 1) / 2);
				holder.share_ll.setOnClickListener(listener);

				holder.comment_ll.setOnClickListener(listener);

				// A post counts as liked if the server says so or if it was liked earlier in this
				// session through zan().
				if (((Integer) data.get("voteStatus") == 1)
						|| (Constants.idlist_xingwen_zan.contains((String) data
								.get("contentId")))) {
					// The empty listener replaces any listener left on a recycled view, so a liked
					// post cannot be voted for again.
					holder.zan_ll.setOnClickListener(new View.OnClickListener() {
						// 已点赞
						@Override
						public void onClick(View v) {
						}
					});
					holder.zan_iv.setImageResource(R.drawable.article_like2_img);

					// zan() sets positon_zan and then refreshes, so the matching row plays the
					// animation on this bind and clears the flag so it does not replay.
					if (positon_zan == ((position - 1) / 2)) {
						holder.zan_iv
								.startAnimation(new ZanAnimation());
						positon_zan = -1;
					}
					int num = zan_sh.getMessInt((String) data.get("contentId"));
					int num2 = (Integer) data.get("upCount");
					// The larger of the stored and server like counts wins, e.g. stored 8 and
					// server 7 shows 8; 0 shows the word instead of a number.
					int maxNum = num > num2 ? num : num2;
					holder.zan_tv.setText(maxNum == 0 ? "赞" : maxNum + "");
				} else {
					holder.zan_ll.setOnClickListener(listener);
					holder.zan_iv.setImageResource(R.drawable.article_like_img);
					holder.zan_tv.setText(LittleUtils.transferNumber((String.valueOf(data.get("upCount"))), 3));
				}
				int num = comment_sh.getMessInt((String) data
						.get("contentId"));
				int num2 = (Integer) data.get("commentCount");
				int maxNum = num > num2 ? num : num2;
				holder.comment_tv.setText(maxNum == 0 ? "评论" : maxNum + "");
				// The comment count shown is saved back, so the stored value never drops below a
				// count already seen.
				comment_sh.addMess((String) data.get("contentId"), maxNum);
				int num3 = share_sh.getMessInt((String) data
						.get("contentId"));
				int num4 = (Integer) data.get("shareCount");
				// The share count uses the same larger-of-two rule, but the result is not saved
				// back here.
				int maxNum2 = num3 > num4 ? num3 : num4;
				holder.share_tv.setText(maxNum2 == 0 ? "分享" : maxNum2 + "");
				// Three cover-image states come from the fetcher callbacks: loaded (stars hidden,
				// tap opens the full image), failed (stars shown without animation, tap retries),
				// or still loading (animated stars, tap does nothing).
				if (sucUrlList.contains(data.get("coverImg"))) {
					holder.star_inner.setVisibility(View.GONE);//内
					holder.star_outer.setVisibility(View.GONE);//外
					holder.star_outer.clearAnimation();
					holder.img_iv.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LookImageActivity.class);
							intent.putExtra("imgurl", (String)data.get("coverImg"));
							context.startActivity(intent);
						}
					});
				} else if(failUrlList.contains(data.get("coverImg"))){
					holder.star_inner.setVisibility(View.VISIBLE);//内
					holder.star_outer.setVisibility(View.VISIBLE);//外
					holder.star_outer.clearAnimation();
					holder.img_iv.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removing the URL sends the next bind to the loading branch, and the
							// loadImage call below then starts the fetch again.
							failUrlList.remove(data.get("coverImg"));
							XingwenAdapter.this.notifyDataSetChanged();
						}
					});
				} else {
					holder.star_inner.setVisibility(View.VISIBLE);//内
					holder.star_outer.setVisibility(View.VISIBLE);//外
					holder.star_outer.startAnimation(star_scale);
					holder.img_iv.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {}
					});
				}
				// Runs on every bind; its success and failure callbacks update the URL lists and
				// trigger another refresh.
				imgFetcher.loadImage(data.get("coverImg"), holder.img_iv);
				break;
			}
			view = convertView;

		}

		return view;
	}

	/**
	 * Post index of the last comment click, public for code outside this adapter to read.
	 */
	public int clickPosition;
	SharedPreferencesDao share_sh;
	SharedPreferencesDao comment_sh;
	SharedPreferencesDao zan_sh;
	Animation star_scale;
	String userId;Resources resources;
	View anchor;

	/**
	 * position is a dataList index, not a list row.
	 */
	private class ClickListener implements View.OnClickListener {
		int position;
		public ClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_xingwen_zan_ll:// 赞
				// With no network, a tip is shown and no vote or local count change happens.
				if (!HttpUtils.isNetworkReachable(context)) {
					TipUtil.ShowText(context, "网络连接异常...");
					break;
				}
				zan(position);
				break;
			case R.id.item_xingwen_comment_ll:
				clickPosition = position;
				// The comment screen gets the post's contentId and is opened in the fragment's
				// slide layer.
				commentFragment = new Comment(context, xingwenFragment.slideLayer, (String) dataList
						.get(position).get("contentId"), 0);
				xingwenFragment.openSlideLayer(commentFragment);
				break;
			case R.id.item_xingwen_share_ll:
				// An empty stored userId means no one is logged in, so a login dialog is shown
				// instead of sharing.
				if ("".equals(getUSERID())) {
					TipUtil.showLoginDialog(context);
				} else {
					HashMap<String, String> params = new HashMap<String, String>();
					HashMap<String, String> params2 = new HashMap<String, String>();

					String content = (String) dataList.get(
							position).get("content");
					params.put("title", (String) dataList.get(
							position).get("blogname"));
					params.put("author", "九点星座");
					params.put("addtime", (String) dataList.get(
							position).get("addtime"));
					params.put("content", content);
					params.put("userId", userId);
					params.put("contentId", (String) dataList
							.get(position).get("contentId"));

					String imgsrc = (String) dataList.get(position)
							.get("blogimg");
					if (imgsrc != null && !"".equals(imgsrc))
						params.put("imagesrc", imgsrc);
					params2.put("titleText", "九点星座");
					// Text over 100 characters is cut to its first 100 plus six dots before the
					// app slogan is appended, e.g. 250 characters become 100.
					if (content != null && content.length() > 100) {
						content = content.subSequence(0, 100).toString()
								+ "......";
					}
					params2.put("content", content + "更多运势预测尽在《九点星座》。");
					params2.put("titleUrl",
							"http://api.example/v1/shareServer/share?id="
									+ dataList.get(position)
											.get("contentId"));
					params2.put("imgUrl", (String) dataList.get(
							position).get("blogimg"));

					// The anonymous subclass hooks the success callback so that a completed share
					// is counted.
					new ShareUtils(context, params2, anchor, true, params) {
						@Override
						public void onShareSuccess() {
							super.onShareSuccess();
							uploadShareNum(position);
						}
					};
				}
				break;
			}
		}

	}

	// 分享+1
	private void uploadShareNum(final int position) {
		// The server is told about the share, but its reply is only logged; the local count below
		// is raised without waiting for it.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("contentId", (String)dataList.get(position).get("contentId"));
		new RequestDataTask(context,
				"http://api.example/v1/shareServer/saveShare",
				map, false) {

			@Override
			public void onPostReturn(String string) {
				if (string != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Map<String, String> msg = mapper.readValue(
								string, Map.class);
						String message = msg.get("msg");
						Lg.e("msg:" + message);
					} catch (Exception e) {
						Lg.e(e.toString());
					}

				}
			}
		};
		// The local share count is keyed by contentId, as binding reads it.
		String contentId = (String) dataList.get(position).get("contentId");
		// Increments only the stored value; binding still shows the larger of it and the server's
		// shareCount.
		share_sh.addMess(contentId, share_sh.getMessInt(contentId) + 1);
		notifyDataSetChanged();
	}

	// 点赞
	private void zan(final int position) {
		// Builds the vote request; the response is parsed only to catch and log failures.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("objectId", (String)dataList.get(position).get("contentId"));
		map.put("action", "1");
		map.put("type", "0");
		new RequestDataTask(context,
				"http://api.example/v1/voteServer/addVote",
				map, false) {
			@Override
			public void onPostReturn(String string) {
				if (string != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Map<?, ?> msg = mapper.readValue(string,
								Map.class);
						String message = (String) msg.get("msg");
						message.equals("success");
					} catch (Exception e) {
						Lg.e(e.toString());
					}

				}
			}
		};
		// Updates optimistically before any reply: e.g. upCount 7 becomes 8 in the map and in
		// zan_sh, and the session liked list gains the contentId so the row binds as liked.
		int countgood = (Integer) dataList.get(position).get("upCount");
		dataList.get(position).put("upCount", countgood + 1);
		Constants.idlist_xingwen_zan.add((String) dataList.get(
				position).get("contentId"));
		zan_sh.addMess((String) dataList.get(position)
				.get("contentId"), countgood + 1);
		positon_zan = position;
		notifyDataSetChanged();
	}
	/**
	 * A holder has only the fields of its own half filled; the others stay null.
	 */
	private class ViewHolder {
		TextView title_tv;		
		TextView time_tv;
		ImageView portrait_iv;// 头像

		SuperTextView content_tv;
		TextView share_tv;
		TextView comment_tv;
		TextView zan_tv;
		ImageView img_iv;// 图片
		ImageView zan_iv;// 点赞图标
		ImageView star_inner, star_outer;// 星形图标

		View share_ll;
		View comment_ll;
		View zan_ll;

	}

	public Comment commentFragment;
	private void initImageFetcher() {
		// Both fetchers use the same cache name, and each sets the memory cache to a quarter of
		// the memory class.
		ImageCache.ImageCacheParams imgCacheParams = new ImageCache.ImageCacheParams(
				context, "imgcache");
		imgCacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25%
														// of mem class
		imgFetcher = new ImageFetcher(context, 250) {
			@Override
			public void onSuccess(String url, ImageView iv) {
				super.onSuccess(url, iv);
				sucUrlList.add(url);
				failUrlList.remove(url);
				notifyDataSetChanged();
			}

			@Override
			public void onFail(String url, ImageView iv) {
				super.onFail(url, iv);
				failUrlList.add(url);
				sucUrlList.remove(url);
				notifyDataSetChanged();
			}
		};
		imgFetcher.setLoadingImage(R.drawable.pic_img);
		imgFetcher.addImageCache(imgCacheParams);
	}
	
	private void initPortraitFetcher() {
		ImageCache.ImageCacheParams imgCacheParams = new ImageCache.ImageCacheParams(
				context, "imgcache");
		imgCacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25%
														// of mem class
		portraitFetcher = new ImageFetcher(context, Integer.MAX_VALUE);
		portraitFetcher.setLoadingImage(R.drawable.user_pic_img);
		portraitFetcher.addImageCache(imgCacheParams);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Top halves are the pinned sections, so a post's author row stays on top while its bottom
		// half scrolls by.
		return viewType == HALF_TOP;
	}
	public void setLastNewIndex(int lastNewIndex) {
		this.lastNewIndex = lastNewIndex;
	}
	// 获取userId
	private String getUSERID() {
		// Reads the stored userId on each call, so a login after construction is seen; this is
		// separate from the userId passed to the constructor.
		SharedPreferencesDao sp = new SharedPreferencesDao(
				context, "user_sp", Context.MODE_PRIVATE);
		return sp.getMess("userId");
	}
}
