/*
 * Shows the user's avatar and constellation from UserUtils, today's date, and a fortune line
 * fetched from ApiClient, and hands taps to the Home activity. initData rereads the user on every
 * bind but requests the fortune only when the constellation-plus-date key differs from loadedKey.
 * The callback compares its own key with loadedKey and drops replies meant for an older
 * constellation or day.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 首页头部：当前用户的头像、星座、今天的日期和今日运势，点击进入运势
 */
public class Card_homepage_title extends BaseCard<HashMap<String, Object>> implements View.OnClickListener {

	private ImageView avatarImg;
	private TextView constellationTxt;
	private TextView timeTxt;
	private TextView fortuneTxt;
	/** 已加载运势的星座和日期，相同时不再请求 */
	private String loadedKey = "";

	@Override
	public int getLayoutId() {
		return R.layout.card_homepage_title;
	}

	@Override
	protected void initView(View view) {
		avatarImg = (ImageView) view.findViewById(R.id.homepage_avatar);
		constellationTxt = (TextView) view.findViewById(R.id.homepage_constellation);
		timeTxt = (TextView) view.findViewById(R.id.homepage_today_time);
		fortuneTxt = (TextView) view.findViewById(R.id.homepage_today_fortune);
		view.setOnClickListener(this);
	}

	@Override
	public void initData(HashMap<String, Object> map, int position) {
		// 用户登录、退出后列表刷新，这里重新读取当前用户
		User mUser = UserUtils.getInstance().getUserInfo(context);
		String xzName = mUser.getConstellation();
		if (StringUtils.isBlank(xzName)) {
			// A blank constellation falls back to 白羊座, which then also drives the fortune request.
			xzName = "白羊座";
		}
		GlideUtils.loadCircle(context, mUser.getAvastar(), R.drawable.user_face_img100, avatarImg);
		constellationTxt.setText(xzName);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		timeTxt.setText(today);

		// The same constellation rebound on the same day yields an equal key and skips the
		// request; a new constellation or the next day makes the key differ.
		String key = xzName + today;
		if (!key.equals(loadedKey)) {
			loadedKey = key;
			fortuneTxt.setText(R.string.homepage_fortune_loading);
			loadTodayFortune(xzName, key);
		}
	}

	/** 今日运势：综合指数 + 运势内容 */
	private void loadTodayFortune(final String xzName, final String key) {
		ApiClient.getAllYunshiTrend(context, xzName, new ApiClient.ApiClientCallback() {
			@Override
			public void onPostReturn(Map<String, Object> result) {
				// A stale reply, whose key no longer matches, must not overwrite the text set for
				// the newer request.
				if (!key.equals(loadedKey)) {
					return;
				}
				if (result == null || !ConstantsUtils.isSuccess(result.get(ConstantsUtils.MsgKey))) {
					// 下次绑定时重新加载
					loadedKey = "";
					fortuneTxt.setText(R.string.load_error);
					return;
				}
				// A missing rows or today map, or a wrong type, lands in the catch and shows
				// load_error. loadedKey stays set in that case, so no retry happens until the key
				// changes.
				try {
					Map<String, Object> rows = (Map<String, Object>) result.get("rows");
					Map<String, Object> today = (Map<String, Object>) rows.get("today");
					fortuneTxt.setText("综合指数 " + today.get("zonghe") + "  " + today.get("content"));
				} catch (Exception e) {
					fortuneTxt.setText(R.string.load_error);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing when the card is hosted outside Home.
		if (context instanceof Home) {
			((Home) context).goFortuneFragment();
		}
	}

}
