/*
 * Lets the user tag each of five finger slots as one of two print kinds, then submit the five tags
 * as one string. The slot whose overlay image is VISIBLE and pulsing acts as the cursor. Tapping
 * the wowen_rl or liuwen_rl panel writes "o" or "*" into that slot of array, swaps the finger
 * image, hides the overlay and moves the cursor to the next untagged slot, wrapping round. Tapping
 * a finger moves the cursor straight to it. The start button joins array and passes it to
 * mOnRotateCallback only when every slot is tagged.
 */
package com.eltavo.constellation.tool.measure;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.Basefragment;
import com.eltavo.constellations.utils.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ZhiWenMeasureFragment
 * @Description: 指纹测算
 */
public class ZhiWenMeasureFragment extends Basefragment implements View.OnClickListener{

    /**
     * Set in onAttach; later handed to baikeSetClickListener as the Activity that launches the
     * encyclopedia screen.
     */
    Activity context;
    View contentView;
    ImageView iv_muzhi; // 拇指
    ImageView iv_shizhi; // 食指
    ImageView iv_zhongzhi; // 中指
    ImageView iv_wumingzhi; // 无名指
    ImageView iv_xiaomuzhi; // 小拇指
    ImageView iv_muzhi_anima; // 拇指
    ImageView iv_shizhi_anima; // 食指
    ImageView iv_zhongzhi_anima; // 中指
    ImageView iv_wumingzhi_anima; // 无名指
    ImageView iv_xiaomuzhi_anima; // 小拇指
    ImageView iv_start;
    ScrollView mScrollView;



    RelativeLayout wowen_rl;
    RelativeLayout liuwen_rl;

    /** 五个拇指 */
    List<ImageView> ivList;
    /** 五个拇指动画 */
    List<ImageView> ivAnimaList;
    /**
     * Slot from which the search for the next untagged slot begins. Every branch sets it to
     * (tapped slot + 1) mod 5, so slot 4 leads back to 0.
     */
    int index = 0; // 判断点击第几根手指
    /** 透明度 */
    AlphaAnimation alphaAnim1 = null;
    /**
     * One entry per slot, in ivList order: "" means untagged, "o" or "*" means tagged. The start
     * button relies on each tag being exactly one character.
     */
    String[] array = {"", "", "", "", ""};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		  contentView = inflater.inflate(R.layout.fragment_zhiwen, container, false);

		// Changes the soft-input mode of the host Activity's whole window, not just this fragment.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Must run after contentView is assigned, because every lookup in initView goes through
		// it.
		initView();

		return contentView;
	}
	private void initData() {

		array = new String[]{"", "", "", "", ""};
	}
	private void initView() {
		View includeView = contentView.findViewById(R.id.zw_include_layout);
		TextView tv = ((TextView)(includeView.findViewById(R.id.measure_name)));
		tv.setText(getResources().getString(R.string.tool_cesuan_zhiwen_name));
		includeView.findViewById(R.id.measure_baike).setOnClickListener(this);
		includeView.findViewById(R.id.tool_measure_head_line).setVisibility(View.INVISIBLE);
		wowen_rl = (RelativeLayout) contentView.findViewById(R.id.wowen_rl);
		liuwen_rl = (RelativeLayout) contentView.findViewById(R.id.liuwen_rl);
		wowen_rl.setOnClickListener(this);
		liuwen_rl.setOnClickListener(this);

		iv_muzhi = (ImageView) contentView.findViewById(R.id.iv_muzhi);
		iv_shizhi = (ImageView) contentView.findViewById(R.id.iv_shizhi);
		iv_zhongzhi = (ImageView) contentView.findViewById(R.id.iv_zhongzhi);
		iv_wumingzhi = (ImageView) contentView.findViewById(R.id.iv_wumingzhi);
		iv_xiaomuzhi = (ImageView) contentView.findViewById(R.id.iv_xiaomuzhi);
		iv_muzhi_anima = (ImageView) contentView.findViewById(R.id.iv_muzhi_anima);
		iv_shizhi_anima = (ImageView) contentView.findViewById(R.id.iv_shizhi_anima);
		iv_zhongzhi_anima = (ImageView) contentView.findViewById(R.id.iv_zhongzhi_anima);
		iv_wumingzhi_anima = (ImageView) contentView.findViewById(R.id.iv_wumingzhi_anima);
		iv_xiaomuzhi_anima = (ImageView) contentView.findViewById(R.id.iv_xiaomuzhi_anima);

		// Must come after the ten findViewById calls above, since initList copies these references
		// into the lists.
		initList();

		// 设置点击监听
		iv_muzhi.setOnClickListener(this);
		iv_shizhi.setOnClickListener(this);
		iv_zhongzhi.setOnClickListener(this);
		iv_wumingzhi.setOnClickListener(this);
		iv_xiaomuzhi.setOnClickListener(this);

		iv_start = (ImageView) contentView.findViewById(R.id.iv_zw_start); // 开始按钮
		iv_start.setOnClickListener(this);

		// 动画
		startAnimation(iv_muzhi_anima);

		ivAnimaList.indexOf("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Worked example: cursor on slot 1, array {"o","","o","",""}. The slot becomes "o" and
			// index 2. The forward search skips slot 2, finds slot 3 empty and animates it. If no
			// overlay is visible, nothing is tagged or animated.
			case R.id.wowen_rl:
				boolean isAllClick = false;
				for (int i = 0; i < ivAnimaList.size(); i++) {
					if (ivAnimaList.get(i).getVisibility() == View.VISIBLE) {
						array[i] = "o";
						if (i == 4) {
							index = 0;
						} else {
							index = i + 1;
						}
						ivList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.tools_wowen_choice_img1));
						// 停止当前动画
						stopAnimation(ivAnimaList.get(i));
						break;
					}
				}
				// 了解数组中还有没有分析完的
				for (int i = index; i < ivAnimaList.size(); i++) {
					if (array[i].equals("")) {
						isAllClick = true;
						startAnimation(ivAnimaList.get(i));
						break;
					}
				}
				// 再次从0开始判断
				if (!isAllClick) {
					for (int i = 0; i < index; i++) {
						if (array[i].equals("")) {
							if (i != 4) {
								index = i + 1;
							} else {
								index = 0;
							}
							// 动画
							startAnimation(ivAnimaList.get(i));
							break;
						}
					}
				}
				break;
			// Same steps as the wowen_rl branch, but the tag is "*" and the finger gets the other
			// drawable.
			case R.id.liuwen_rl:
				boolean isAllClick2 = false;
				for (int i = 0; i < ivAnimaList.size(); i++) {
					if (ivAnimaList.get(i).getVisibility() == View.VISIBLE) {
						array[i] = "*";
						if (i == 4) {
							index = 0;
						} else {
							index = i + 1;
						}
						ivList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.tools_liuwen_choice_img1));
						// 停止当前动画
						stopAnimation(ivAnimaList.get(i));
						break;
					}
				}
				// 了解数组中还有没有分析完的
				for (int i = index; i < ivAnimaList.size(); i++) {
					if (array[i].equals("")) {
						isAllClick2 = true;
						startAnimation(ivAnimaList.get(i));
						break;
					}
				}
				// 再次从0开始判断
				if (!isAllClick2) {
					for (int i = 0; i < index; i++) {
						if (array[i].equals("")) {
							if (i != 4) {
								index = i + 1;
							} else {
								index = 0;
							}
							// 动画
							startAnimation(ivAnimaList.get(i));
							break;
						}
					}
				}
				break;
			// Only the first visible overlay is stopped before the tapped slot's overlay starts,
			// so a tagged slot can be picked again and overwritten.
			case R.id.iv_muzhi:
				// 判断当前有没在显示的,即正在播放动画的
				for (int i = 0; i < ivAnimaList.size(); i++) {
					if (ivAnimaList.get(i).getVisibility() == View.VISIBLE) {
						// 停止当前动画
						stopAnimation(ivAnimaList.get(i));
						break;
					}
				}
				// 设置新的动画
				startAnimation(iv_muzhi_anima);
				// Set to the slot after this one, matching the (i + 1) mod 5 rule used by the
				// panel branches.
				index = 1;
				break;
			case R.id.iv_shizhi:
				for (int i = 0; i < ivAnimaList.size(); i++) {
					if (ivAnimaList.get(i).getVisibility() == View.VISIBLE) {
						// 停止当前动画
						stopAnimation(ivAnimaList.get(i));
						break;
					}
				}
				// 设置新的动画
				startAnimation(iv_shizhi_anima);
				index = 2;
				break;
			case R.id.iv_zhongzhi:
				// 判断当前有没在显示的,即正在播放动画的
				for (int i = 0; i < ivAnimaList.size(); i++) {
					if (ivAnimaList.get(i).getVisibility() == View.VISIBLE) {
						// 停止当前动画
						stopAnimation(ivAnimaList.get(i));
						break;
					}
				}
				// 设置新的动画
				startAnimation(iv_zhongzhi_anima);
				index = 3;
				break;
			// Empty slots add nothing, so the length is 5 only when all five slots are tagged,
			// e.g. "o*o**".
			case R.id.iv_zw_start:
				StringBuffer sb = new StringBuffer(); // 用来记录指纹的类型
				for (int i = 0; i < array.length; i++) {
					sb.append(array[i]);
				}
				if (sb.toString().length() == 5) {
					// Only ziduan1 carries the pattern; every other row is sent with "-1".
					String[][] content = {{"ziduan1", sb.toString()}, {"fenxijieguo", "-1"}, {"shiyue", "-1"}, {"xingge", "-1"},
							{"hunyin", "-1"}, {"zhiye", "-1"}, {"jiankang", "-1"}, {"yunshi", "-1"}};
					// With no callback registered, a complete input is silently ignored and no tip
					// is shown.
					if (mOnRotateCallback != null) {
						Map<String, Object> map = new HashMap<>();
						map.put("content", content);
						map.put("ziduan1", sb.toString());
						// The request data is passed with type 4 before rorateCallback(1) is
						// called.
						mOnRotateCallback.setUrl(map, 4);
						mOnRotateCallback.rorateCallback(1);
					}
				} else {
					// Shown whenever at least one slot is still untagged.
					TipUtil.ShowText(getActivity(), "请输完信息");
				}
				break;
			case R.id.iv_wumingzhi:
				for (int i = 0; i < ivAnimaList.size(); i++) {
					if (ivAnimaList.get(i).getVisibility() == View.VISIBLE) {
						// 停止当前动画
						stopAnimation(ivAnimaList.get(i));
						break;
					}
				}
				// 设置新的动画
				startAnimation(iv_wumingzhi_anima);
				index = 4;
				break;
			case R.id.iv_xiaomuzhi:
				for (int i = 0; i < ivAnimaList.size(); i++) {
					if (ivAnimaList.get(i).getVisibility() == View.VISIBLE) {
						// 停止当前动画
						stopAnimation(ivAnimaList.get(i));
						break;
					}
				}
				// 设置新的动画
				startAnimation(iv_xiaomuzhi_anima);
				index = 0;
				break;
			// The "zhiwen" key selects this tool's address in BaseViewPagerFragment.BaiKeUrlMap.
			case R.id.measure_baike: // 详细百科
				baikeSetClickListener(context, "zhiwen");
				break;
			default:
				break;

		}
	}

	/**
	 * 将每个动画和图片加入数组，方便控制
	 */
	private void initList() {
		// Both lists use the same order, so position i means the same finger in ivList,
		// ivAnimaList and array.
		ivList = new ArrayList<>();
		ivList.add(iv_muzhi);
		ivList.add(iv_shizhi);
		ivList.add(iv_zhongzhi);
		ivList.add(iv_wumingzhi);
		ivList.add(iv_xiaomuzhi);
		ivAnimaList = new ArrayList<>();
		ivAnimaList.add(iv_muzhi_anima);
		ivAnimaList.add(iv_shizhi_anima);
		ivAnimaList.add(iv_zhongzhi_anima);
		ivAnimaList.add(iv_wumingzhi_anima);
		ivAnimaList.add(iv_xiaomuzhi_anima);
	}

	// 开始动画方法
	private void startAnimation(final ImageView iv) {
		// Makes the overlay visible and fades it between 0.1 and 1.0 alpha every 1200 ms,
		// reversing without end, so one full pulse lasts 2400 ms.
		iv.setVisibility(View.VISIBLE);
		alphaAnim1 = new AlphaAnimation(0.1f, 1.0f);
		alphaAnim1.setDuration(1200);
		alphaAnim1.setRepeatCount(Animation.INFINITE);
		alphaAnim1.setRepeatMode(Animation.REVERSE);
		iv.setAnimation(alphaAnim1);
		alphaAnim1.start();
	}

	// 停止动画方法
	private void stopAnimation(final ImageView iv) {
		// Setting the overlay to GONE is what the VISIBLE checks in onClick use to decide that
		// this slot is no longer the cursor.
		iv.clearAnimation();
		alphaAnim1 = null;
		iv.setVisibility(View.GONE);
	}
}
