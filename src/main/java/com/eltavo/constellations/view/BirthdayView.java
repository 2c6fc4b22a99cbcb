/*
 * Lets the user pick a birthday with three wheels (year, month, day), starting from the date saved
 * under "birthDay" in the "user_sp" preferences. initView runs after inflation because it looks up
 * the wheels as child views and installs adapters that draw each row from the shared
 * selectYear/selectMonth/selectDay fields. Change listeners keep those fields in step with the
 * wheels. When a scroll finishes, the year and month wheels rebuild the day wheel to fit the
 * month's length, and every wheel reports the new date string to the registered callback. While a
 * wheel scrolls, its field is set to -1, so no row index matches and no row is drawn highlighted.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.DateUtil;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellation.view.wheel.AbstractWheel;
import com.eltavo.constellation.view.wheel.AbstractWheelTextAdapter;
import com.eltavo.constellation.view.wheel.OnWheelChangedListener;
import com.eltavo.constellation.view.wheel.OnWheelScrollListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BirthdayView extends LinearLayout {

	public BirthdayView(Context context) {
		this(context, null);
	}

	public BirthdayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BirthdayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Kept for the preference lookup, the adapters and the dip-to-pixel conversions.
		this.context=context;
	}

	/**
	 * The wheels are found with findViewById, which can only find them once the layout's children
	 * exist, so setup waits until inflation is finished.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	Context context;

	AbstractWheel year_wheel;

	AbstractWheel month_wheel;

	AbstractWheel day_wheel;

	RelativeLayout user_birthday_rl;

	TextView birthday_tv;

	/**
	 * birthday is a format pattern filled by resetBirthday with the year and two-digit month and
	 * day strings, so 1990, "03", "07" gives "1990-03-07".
	 */
	String birthday_tv_text, birthday = "%d-%s-%s";

	onResetBirthdayCallback mResetBirthdayCallback;

	/**
	 * Receives the formatted date each time any wheel stops scrolling.
	 */
	public interface onResetBirthdayCallback {
		public void resetBirthday(String birthday);
	}

	public void setOnResetBirthdayCallback(onResetBirthdayCallback mResetBirthdayCallback) {
		this.mResetBirthdayCallback = mResetBirthdayCallback;
	}

	/**
	 * Month and day are one-based here, while wheel indexes are zero-based; the adapters compare
	 * each row index against these fields to pick the highlighted row.
	 */
	int selectYear = 2014;
	int selectMonth = 6;
	int selectDay = 15;
	/**
	 * Day wheel length; initView sets it from the saved month and resetDayWheel updates it.
	 */
	int daysOfMonth = 30;

	private void initView() {
		Calendar calendar=DateUtil.getCalendar(new SharedPreferencesDao(context,"user_sp",0).getMess("birthDay"));
		selectYear =calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
		selectMonth =calendar.get(Calendar.MONTH)+1;
		selectDay =calendar.get(Calendar.DAY_OF_MONTH);
		year_wheel = (AbstractWheel) findViewById(R.id.userinfor_selectbirthday_year_wheel);
		month_wheel = (AbstractWheel) findViewById(R.id.userinfor_selectbirthday_month_wheel);
		day_wheel = (AbstractWheel) findViewById(R.id.userinfor_selectbirthday_day_wheel);
		year_wheel.setViewAdapter(new YearWheelAdapter(context));
		// Year rows start at 1900, so 1990 maps to item 90.
		year_wheel.setCurrentItem(selectYear-1900);
		month_wheel.setViewAdapter(new MonthWheelAdapter(context));
		month_wheel.setCurrentItem(selectMonth - 1);
		// Must be set before the day adapter is installed, because its getItemsCount reads it; the
		// actual maximum of the month's first day is its length, e.g. February 2000 gives 29 and
		// February 1900 gives 28.
		daysOfMonth = new GregorianCalendar(selectYear, selectMonth - 1, 1).getActualMaximum(Calendar.DATE);
		day_wheel.setViewAdapter(new DayWheelAdapter(context));
		day_wheel.setCurrentItem(selectDay - 1);
		year_wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectYear = newValue + 1900;
			}
		});
		year_wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				// -1 matches no row, so the refresh draws every year in the small style during the
				// scroll.
				selectYear = -1;
				((AbstractWheelTextAdapter) year_wheel.getViewAdapter()).notifyDataChangedEvent();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// Reads the settled index, rebuilds the day wheel because February's length
				// depends on the year, reports the date, and then refreshes so the chosen row is
				// drawn large.
				selectYear = year_wheel.getCurrentItem() + 1900;
				resetDayWheel();
				resetBirthday();
				((AbstractWheelTextAdapter) year_wheel.getViewAdapter()).notifyDataChangedEvent();
			}
		});
		month_wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectMonth = newValue + 1;
			}
		});
		month_wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				selectMonth = -1;
				((AbstractWheelTextAdapter) month_wheel.getViewAdapter()).notifyDataChangedEvent();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// A new month can change the day count, so the day wheel is rebuilt before the
				// date is reported.
				selectMonth = month_wheel.getCurrentItem() + 1;
				resetDayWheel();
				resetBirthday();
				((AbstractWheelTextAdapter) month_wheel.getViewAdapter()).notifyDataChangedEvent();
			}
		});
		day_wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectDay = newValue + 1;
			}
		});
		day_wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				selectDay = -1;
				((AbstractWheelTextAdapter) day_wheel.getViewAdapter()).notifyDataChangedEvent();
				DayWheelAdapter dayWheelAdapter = new DayWheelAdapter(context);
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// Changing the day never changes the month length, so only the report and the
				// refresh are needed.
				selectDay = day_wheel.getCurrentItem() + 1;
				resetBirthday();
				((AbstractWheelTextAdapter) day_wheel.getViewAdapter()).notifyDataChangedEvent();
			}
		});
	}

	/**
	 * Rebuilds the day wheel for the current year and month, clamping the day so it stays in
	 * range: day 31 moved to February 2001 (28 days) gives index min(27, 30) = 27, which is day
	 * 28.
	 */
	private void resetDayWheel() {
		daysOfMonth = new GregorianCalendar(selectYear, selectMonth - 1, 1).getActualMaximum(Calendar.DATE);
		int curDayIndex = Math.min(daysOfMonth - 1, selectDay - 1);
		// A fresh adapter makes the wheel take the new daysOfMonth count; setCurrentItem then
		// moves to the clamped index.
		day_wheel.setViewAdapter(new DayWheelAdapter(context));
		day_wheel.setCurrentItem(curDayIndex);
		selectDay = curDayIndex + 1;
	}

	private void resetBirthday() {
		if (mResetBirthdayCallback != null) {
			// The "00" pattern pads to two digits, so 7 becomes "07" and 12 stays "12"; nothing is
			// formatted when no callback is set.
			DecimalFormat format = new DecimalFormat("00");
			mResetBirthdayCallback.resetBirthday(String.format(birthday, selectYear, format.format(selectMonth),
					format.format(selectDay)));
		}
	}

	/**
	 * Draws years 1900 to 2050 (151 rows), each label being the year followed by 年. The selected
	 * row uses 21dip text with 12dip vertical padding and the others 19dip with 16dip; getItemText
	 * returns empty because getItem sets the text itself.
	 */
	private class YearWheelAdapter extends AbstractWheelTextAdapter {

		protected YearWheelAdapter(Context context) {
			super(context, R.layout.item_birthday, 0);
			setItemTextResource(R.id.item_birthday_tv);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView year_tv = (TextView) view.findViewById(R.id.item_birthday_tv);
			year_tv.setText(new StringBuilder(String.valueOf(index + 1900)).append("年").toString());
			if (index == selectYear - 1900) {
				year_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				year_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
			} else {
				year_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				year_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			return 151;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}

	/**
	 * Same styling as the year adapter, for 12 month rows labelled 1月 to 12月.
	 */
	private class MonthWheelAdapter extends AbstractWheelTextAdapter {

		protected MonthWheelAdapter(Context context) {
			super(context, R.layout.item_birthday, 0);
			setItemTextResource(R.id.item_birthday_tv);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView month_tv = (TextView) view.findViewById(R.id.item_birthday_tv);
			month_tv.setText(new StringBuilder(String.valueOf(index + 1)).append("月").toString());
			if (index == selectMonth - 1) {
				month_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				month_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
			} else {
				month_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				month_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			return 12;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}

	/**
	 * The row count is read from daysOfMonth whenever the wheel asks, which is why resetDayWheel
	 * updates that field before installing a new adapter.
	 */
	private class DayWheelAdapter extends AbstractWheelTextAdapter {

		protected DayWheelAdapter(Context context) {
			super(context, R.layout.item_birthday, 0);
			setItemTextResource(R.id.item_birthday_tv);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView day_tv = (TextView) view.findViewById(R.id.item_birthday_tv);
			day_tv.setText(new StringBuilder(String.valueOf(index + 1)).append("日").toString());
			if (index == selectDay - 1) {
				day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				day_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
			} else {
				day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				day_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			return daysOfMonth;
		}

		@Override
		protected CharSequence getItemText(int index) {

			return "";
		}
	}
}
