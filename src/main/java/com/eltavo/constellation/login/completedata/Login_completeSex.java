/*
 * First step. Tapping the woman or man image shows that side's check mark and background and hides
 * the other side's. It stores "2" for woman or "1" for man under "sex" in the shared map. initView
 * writes "2" first, so the map has a sex value even if the user never taps. The Next button asks
 * the page listener to move on to the birthday page.
 */
package com.eltavo.constellation.login.completedata;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eltavo.constellation.R;

public class Login_completeSex extends BaseComplete implements View.OnClickListener {
	Button nextBtn;
	ImageView login_complete_woman, login_complete_man;
	ImageView selected_woman, selected_man, selected_woman_bg,
			selected_man_bg;

	@Override
	public void initView() {
		nextBtn = (Button) root.findViewById(R.id.sexNext_btn);
		// 性别id
		login_complete_woman = (ImageView) root
				.findViewById(R.id.login_complete_woman);
		login_complete_man = (ImageView) root
				.findViewById(R.id.login_complete_man);
		// 选择性别上面的勾
		selected_woman = (ImageView) root.findViewById(R.id.selected_woman);
		selected_man = (ImageView) root.findViewById(R.id.selected_man);
		// 背景
		selected_woman_bg = (ImageView) root
				.findViewById(R.id.selected_woman_bg);
		selected_man_bg = (ImageView) root.findViewById(R.id.selected_man_bg);
		nextBtn.setOnClickListener(this);
		login_complete_woman.setOnClickListener(this);
		login_complete_man.setOnClickListener(this);

		// This default equals the woman branch of seletedSex. The check marks are left as the
		// layout defines them until the first tap.
		userMap.put("sex", "2");
	}

	@Override
	public int getLayoutID() {
		return R.layout.login_complete_sex;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_complete_woman:
			seletedSex(login_complete_woman);
			break;
		case R.id.login_complete_man:
			seletedSex(login_complete_man);
			break;
		case R.id.sexNext_btn:
			// The listener is null if the host never called setUp for this page.
			if (mIScrollPageListener != null) {
				mIScrollPageListener.scrollNextPage();
			}
			break;

		default:
			break;
		}
	}

	/***
	 * 点击选择性别
	 * 
	 * @param selectedView
	 */
	void seletedSex(View selectedView) {
		// Only the two image ids change state; any other view leaves the marks and the map as they
		// were.
		if (selectedView.getId() == R.id.login_complete_woman) {
			selected_woman.setVisibility(View.VISIBLE);
			selected_woman_bg.setVisibility(View.VISIBLE);
			selected_man.setVisibility(View.INVISIBLE);
			selected_man_bg.setVisibility(View.INVISIBLE);
			userMap.put("sex", "2");
		} else if (selectedView.getId() == R.id.login_complete_man) {
			selected_man.setVisibility(View.VISIBLE);
			selected_man_bg.setVisibility(View.VISIBLE);
			selected_woman.setVisibility(View.INVISIBLE);
			selected_woman_bg.setVisibility(View.INVISIBLE);
			userMap.put("sex", "1");
		}
	}

}
