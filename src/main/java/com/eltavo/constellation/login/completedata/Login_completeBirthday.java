/*
 * Birthday step. It shows MybirthdayView and keeps userMap's "birthday" in year-month-day form,
 * with the month and day zero-padded. The value is seeded from the view's initial selection. After
 * that it is refreshed on every non-empty change of the view's date text. When isGongli is true,
 * the text itself is parsed. Otherwise the year, month and day come from getGongliDate. The Next
 * button only forwards to the page listener.
 */
package com.eltavo.constellation.login.completedata;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.eltavo.constellation.R;
import com.eltavo.constellation.login.MybirthdayView;
import com.belvatix.utils.lg.Lg;

import java.util.Map;

public class Login_completeBirthday extends BaseComplete implements
		View.OnClickListener {
	MybirthdayView mybirthdayView;
	Button birthdayNext_btn;

	@Override
	public void initView() {
		birthdayNext_btn = (Button) root.findViewById(R.id.birthdayNext_btn);
		birthdayNext_btn.setOnClickListener(this);
		root.findViewById(R.id.stub_birthday).setVisibility(View.VISIBLE);
		mybirthdayView = (MybirthdayView) root
				.findViewById(R.id.stub_birthday_inflateId);
		// Example: year 1990, month 3, day 7 gives "1990年3月7日", which updateUserBirthday stores as
		// "1990-03-07".
		updateUserBirthday(mybirthdayView.selectYear+"年"+mybirthdayView.selectMonth+"月"+mybirthdayView.selectDay+"日");
		mybirthdayView.tv_birthday.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					Lg.e("mybirthdayView.tv_birthday:"
							+ mybirthdayView.tv_birthday.getText());
					if (mybirthdayView.isGongli) {
						updateUserBirthday(s.toString());
					} else {
						// Here the displayed text is not parsed; the map's values are padded the
						// same way as in updateUserBirthday.
						Map<String, Integer> map = mybirthdayView
								.getGongliDate();
						String year = "" + map.get("year");
						String tempMonth = "" + map.get("month");
						String tempDay = "" + map.get("day");
						String month;
						String day;
						if (tempMonth.length() > 1) {
							month = tempMonth;
						} else {
							month = "0" + tempMonth;
						}
						if (tempDay.length() > 1) {
							day = tempDay;
						} else {
							day = "0" + tempDay;
						}
						userMap.put("birthday", year + "-" + month + "-" + day);

					}
				}
			}
		});
	}
    /**
     * 更新用户生日信息
     * @param tempDate
     */
	public void updateUserBirthday(String tempDate) {
		// Trace: "1990年12月 5日" becomes "1990-12-5", splits into 1990, 12 and 5, and is stored as
		// "1990-12-05". Input with fewer than three parts leaves the map unchanged.
		String[] time = tempDate.replace("年", "-").replace("月", "-")
				.replace("日", "").replace(" ", "").trim().split("-");
		if (time.length >= 3) {// 是一个正确的日期形式
			String month;
			String day;
			if (time[1].length() > 1) {
				month = time[1];
			} else {
				month = "0" + time[1];
			}
			if (time[2].length() > 1) {
				day = time[2];
			} else {
				day = "0" + time[2];
			}
			userMap.put("birthday", time[0] + "-" + month + "-" + day);
			Lg.e("修改了用户生日:"+userMap.get("birthday"));
		}

	}

	@Override
	public int getLayoutID() {
		return R. layout.login_complete_birthday;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthdayNext_btn:
			// The listener is null if the host never called setUp for this page.
			if (mIScrollPageListener != null) {
				mIScrollPageListener.scrollNextPage();
			}
			break;

		default:
			break;
		}
	}

}
