/*
 * Lets the user pick a birthday on year, month and day wheels, in either solar (gongli) or lunar
 * (nongli) mode, and hands a solar "M月D日" string to the rotate callback. The selectYear,
 * selectMonth and selectDay fields hold the current pick: the wheel change listeners write them
 * and the adapters read them to highlight the selected row. The mode is not stored in a field; it
 * is whichever of iv_gongli or iv_nongli is visible, and resetMonthWeel and resetDayWheel branch
 * on it. Switching mode converts the date through ChineseCalendar and swaps the month and day
 * adapters. Tapping the date row opens the wheels, while the start button or a touch on the root
 * view closes them and writes the label.
 */
package com.eltavo.constellation.tool.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.Basefragment;
import com.eltavo.constellations.utils.ChineseCalendar;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellation.view.wheel.AbstractWheel;
import com.eltavo.constellation.view.wheel.AbstractWheelTextAdapter;
import com.eltavo.constellation.view.wheel.OnWheelChangedListener;
import com.eltavo.constellation.view.wheel.OnWheelScrollListener;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class BirthdayMeasureFragment extends Basefragment implements
        View.OnTouchListener, View.OnClickListener {

	Activity context;
	TextView tv_nongli;
	TextView tv_gongli;
	RelativeLayout birth_selected_rl;
	TextView tv_selected;
	ImageView iv_nongli;
	ImageView iv_gongli;
	ImageView iv_startceshi;
	LinearLayout birth_wheel_ll;
	AbstractWheel yearWheel;
	AbstractWheel monthWheel;
	AbstractWheel dayWheel;
	/**
	 * The date is held as real values, but the wheels use offsets: year index = year − 1941, and
	 * month or day index = value − 1. For example, 1990 is index 49.
	 */
	int selectYear = 1990;
	int selectMonth = 6;
	int selectDay = 18;
	/**
	 * In lunar mode selectMonth is a position in months, not a month number. In a leap year months
	 * has 13 labels, and the leap one starts with "闰". days holds the labels of the selected lunar
	 * month.
	 */
	String[] months;
	String[] days;
	/**
	 * True while birth_wheel_ll is shown; during that time tv_selected is blank.
	 */
	boolean isWheelVisible;
	boolean firstClickBirthWheel = false;
	/**
	 * Solar day count read by the solar DayWheelAdapter. resetDayWheel recomputes it; 30 matches
	 * the default June.
	 */
	int daysOfMonth = 30;
	View contentView;

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_birthday, container, false);
		initView();
		// Touches that reach the root view go to onTouch, which closes the wheels.
		contentView.setOnTouchListener(this);
		return contentView;
	}

	private void initView() {

		//设置头部展示
		View includeView = contentView.findViewById(R.id.birthday_include_layout);
		TextView tv = (TextView) includeView.findViewById(R.id.measure_name);
		tv.setText(getResources().getString(R.string.tool_cesuan_birthday_name));
		//设置百科点击事件
		includeView.findViewById(R.id.measure_baike).setOnClickListener(this);
		iv_startceshi = (ImageView) contentView.findViewById(R.id.iv_birthstart_ceshi);
		iv_startceshi.setOnClickListener(this);
		birth_selected_rl = (RelativeLayout) contentView.findViewById(R.id.birth_selected_rl);
		birth_selected_rl.setOnClickListener(this);
		birth_wheel_ll = (LinearLayout) contentView.findViewById(R.id.birth_wheel_ll);
		tv_nongli = (TextView) contentView.findViewById(R.id.birth_nongli_tv);
		tv_gongli = (TextView) contentView.findViewById(R.id.birth_gongli_tv);
		iv_gongli = (ImageView) contentView.findViewById(R.id.birth_gongli_iv);
		iv_nongli = (ImageView) contentView.findViewById(R.id.birth_nongli_iv);
		tv_gongli.setOnClickListener(this);
		tv_nongli.setOnClickListener(this);
		tv_selected = (TextView) contentView.findViewById(R.id.birth_selected_tv);
		tv_selected.setText(selectYear + "年  " + selectMonth + "月  "
				+ selectDay + "日");

		yearWheel = (AbstractWheel) contentView
				.findViewById(R.id.birth_year_wheel);
		monthWheel = (AbstractWheel) contentView
				.findViewById(R.id.birth_month_wheel);
		dayWheel = (AbstractWheel) contentView
				.findViewById(R.id.birth_day_wheel);
		// All three wheels start in solar mode (flag true): months 1 to 12 and days 1 to
		// daysOfMonth.
		yearWheel.setViewAdapter(new YearWheelAdapter(context));
		monthWheel.setViewAdapter(new MonthWheelAdapter(context, true));
		dayWheel.setViewAdapter(new DayWheelAdapter(context, true));

		yearWheel.setCurrentItem(selectYear - 1941);
		monthWheel.setCurrentItem(selectMonth - 1);
		dayWheel.setCurrentItem(selectDay - 1);

		// The lunar tables are loaded up front because getGongliDate and the lunar labels index
		// them even before the first scroll.
		months = ChineseCalendar.getMonths(selectYear);
		days = ChineseCalendar.getDays(selectYear, selectMonth);
		yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// This only tracks the offset; clamping waits until scrolling finishes.
				selectYear = newValue + 1941;
			}
		});
		// Refreshing the adapter at the start and at the end of a scroll redraws the rows, so the
		// white highlight follows selectYear.
		yearWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				((AbstractWheelTextAdapter) yearWheel.getViewAdapter())
						.notifyDataChangedEvent();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				((AbstractWheelTextAdapter) yearWheel.getViewAdapter())
						.notifyDataChangedEvent();
				// A new year can change the lunar month count and the day count. The month is
				// clamped first because resetDayWheel reads selectMonth.
				resetMonthWeel();
				resetDayWheel();
				((AbstractWheelTextAdapter) monthWheel.getViewAdapter())
						.notifyDataChangedEvent();
				((AbstractWheelTextAdapter) dayWheel.getViewAdapter())
						.notifyDataChangedEvent();
			}
		});

		monthWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectMonth = newValue + 1;
			}
		});
		monthWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				((AbstractWheelTextAdapter) monthWheel.getViewAdapter())
						.notifyDataChangedEvent();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				((AbstractWheelTextAdapter) monthWheel.getViewAdapter())
						.notifyDataChangedEvent();
				// A month change affects only the number of days, so only the day wheel is reset.
				resetDayWheel();
				((AbstractWheelTextAdapter) dayWheel.getViewAdapter())
						.notifyDataChangedEvent();
			}
		});
		dayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectDay = newValue + 1;
			}
		});
		dayWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				((AbstractWheelTextAdapter) dayWheel.getViewAdapter())
						.notifyDataChangedEvent();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				((AbstractWheelTextAdapter) dayWheel.getViewAdapter())
						.notifyDataChangedEvent();
			}
		});
	}

	/**
	 * Clamps selectDay to the length of the selected month and moves the day wheel to it. In solar
	 * mode GregorianCalendar takes a 0-based month. For example, February 1990 gives 28, so a
	 * selectDay of 31 becomes index 27 and selectDay 28.
	 */
	private void resetDayWheel() {
		Calendar calendar = new GregorianCalendar(selectYear, selectMonth - 1,
				1);
		if (iv_gongli.getVisibility() == View.VISIBLE) {
			daysOfMonth = calendar.getActualMaximum(Calendar.DATE);
			int curDayIndex = Math.min(daysOfMonth - 1, selectDay - 1);
			dayWheel.setCurrentItem(curDayIndex);
			selectDay = curDayIndex + 1;
		} else {
			// In lunar mode the wheel position is turned into the month number ChineseCalendar
			// expects. Positions after the leap month go down by one, and the leap month itself is
			// passed as its preceding month + 12.
			months = ChineseCalendar.getMonths(selectYear);

			// 本年没有闰月
			if (months.length == 12) {
				days = ChineseCalendar.getDays(selectYear, selectMonth);
			} else {
				// 有闰月
				if (!months[selectMonth - 1].startsWith("闰")) {
					// temp is the 1-based position of the leap month. For example, with a leap
					// month after month 4, temp is 5, and position 7 gives getDays(year, 6). temp
					// never equals selectMonth here, because that position is the leap one.
					int temp = 0;
					for (int i = 0; i < months.length; i++) {
						if (months[i].startsWith("闰")) {
							temp = i + 1;
							break;
						}
					}
					if (selectMonth > temp) {
						days = ChineseCalendar.getDays(selectYear,
								selectMonth - 1);
					} else {
						days = ChineseCalendar.getDays(selectYear, selectMonth);
					}
				} else {
					// For example, leap position 5 gives 5 − 1 + 12 = 16, meaning leap month 4.
					days = ChineseCalendar.getDays(selectYear, selectMonth - 1
							+ 12);
				}
			}
			// The same clamp as in solar mode, but against the number of lunar day labels.
			int curDayIndex = Math.min(days.length - 1, selectDay - 1);
			dayWheel.setCurrentItem(curDayIndex);
			selectDay = curDayIndex + 1;
		}
	}

	/**
	 * In lunar mode, months is reloaded for selectYear and selectMonth is clamped to its length.
	 * For example, position 13 in a leap year becomes 12 after scrolling to a 12-month year. Solar
	 * months need no clamp. Both wheels are then set again from the fields, which may have changed
	 * after a mode switch.
	 */
	private void resetMonthWeel() {
		if (iv_nongli.getVisibility() == View.VISIBLE) {
			months = ChineseCalendar.getMonths(selectYear);
			selectMonth = Math.min(selectMonth, months.length);
		}
		monthWheel.setCurrentItem(selectMonth - 1);
		yearWheel.setCurrentItem(selectYear - 1941);
	}

	/**
	 * Rows are drawn in getItem; getItemText returns "" so the base class leaves the text empty.
	 * The selected row is white at 19dip with 12dip padding, and the others are 16dip with 16dip
	 * padding.
	 */
	@SuppressWarnings("deprecation")
	private class YearWheelAdapter extends AbstractWheelTextAdapter {
		protected YearWheelAdapter(Context context) {
			super(context, R.layout.item_cesuan_wheelyear, 0);
			setItemTextResource(R.id.item_tv);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView year_tv = (TextView) view.findViewById(R.id.item_tv);
			year_tv.setText((index + 1941) + "");
			if (index == selectYear - 1941) {
				year_tv.setTextColor(Color.WHITE);
				year_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				year_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0,
						LittleUtils.dip2px(context, 12));
			} else {
				year_tv.setTextColor(getResources().getColor(
						R.color.tool_chenggu_wheel));
				year_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				year_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0,
						LittleUtils.dip2px(context, 16));
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			// 110 rows cover the years 1941 through 2050.
			return 110;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}

	}

	/**
	 * With flag true it shows "1月" to "12月". With flag false it shows the lunar labels and counts
	 * months.length at the moment it is asked, so months must be loaded before this adapter is
	 * used.
	 */
	@SuppressWarnings("deprecation")
	private class MonthWheelAdapter extends AbstractWheelTextAdapter {
		boolean flag;

		protected MonthWheelAdapter(Context context, boolean flag) {
			super(context, R.layout.item_cesuan_wheelyear, 0);
			setItemTextResource(R.id.item_tv);
			this.flag = flag;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView month_tv = (TextView) view.findViewById(R.id.item_tv);
			if (flag) {
				month_tv.setText((index + 1) + "月");
			} else {
				month_tv.setText(months[index]);
			}
			if (index == selectMonth - 1) {
				month_tv.setTextColor(Color.WHITE);
				month_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				month_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0,
						LittleUtils.dip2px(context, 12));
			} else {
				month_tv.setTextColor(getResources().getColor(
						R.color.tool_chenggu_wheel));
				month_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				month_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0,
						LittleUtils.dip2px(context, 16));
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			if (flag)
				return 12;
			else
				return months.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}

	}

	@SuppressWarnings("deprecation")
	private class DayWheelAdapter extends AbstractWheelTextAdapter {
		boolean flag;

		protected DayWheelAdapter(Context context, boolean flag) {
			super(context, R.layout.item_cesuan_wheelyear, 0);
			setItemTextResource(R.id.item_tv);
			this.flag = flag;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView day_tv = (TextView) view.findViewById(R.id.item_tv);
			if (flag) {
				day_tv.setText((index + 1) + "");
			} else {
				day_tv.setText(days[index]);
			}
			if (index == selectDay - 1) {
				day_tv.setTextColor(Color.WHITE);
				day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				day_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0,
						LittleUtils.dip2px(context, 12));
			} else {
				day_tv.setTextColor(getResources().getColor(
						R.color.tool_chenggu_wheel));
				day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				day_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0,
						LittleUtils.dip2px(context, 16));
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			if (flag)
				return daysOfMonth;
			else
				return days.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}

	/**
	 * Converts the solar fields to lunar in place. The result is read as four year digits, two
	 * month digits and two day digits; a month above 12 is a leap month stored as month + 12.
	 */
	private void gongliTonongli() {
		String date = ChineseCalendar.sCalendarSolarToLunar(selectYear,
				selectMonth, selectDay);
		selectYear = Integer.parseInt(date.substring(0, 4));
		int monthStr = Integer.parseInt(date.substring(4, 6));
		// A leap month m + 12 maps to position m + 1, the slot right after month m.
		if (monthStr > 12) {
			selectMonth = monthStr - 12 + 1;
		} else {
			selectMonth = monthStr;
		}
		int runMonth = ChineseCalendar.iGetLLeapMonth(selectYear);
		// Regular months after the leap month move down one slot. For example, with leap month 4,
		// month 6 becomes position 7, while 16 stays at position 5. A runMonth of 0 means there is
		// no leap month and nothing shifts.
		if (runMonth != 0 && monthStr > runMonth && monthStr != runMonth + 12)
			selectMonth = selectMonth + 1;
		selectDay = Integer
				.parseInt(date.charAt(6) == '0' ? date.charAt(7) + ""
						: date.substring(6, 8));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.measure_baike:
				baikeSetClickListener(context, "brithPwd");
				break;
			// This acts only when the view is currently in lunar mode. The icons are switched
			// first because the reset methods test their visibility.
			case R.id.birth_gongli_tv:
				if (iv_nongli.getVisibility() == View.VISIBLE) {
					iv_nongli.setVisibility(View.GONE);
					tv_nongli.setTextColor(getResources().getColor(
							R.color.tool_nongli_text));
					iv_gongli.setVisibility(View.VISIBLE);
					tv_gongli.setTextColor(getResources().getColor(
							R.color.tool_gongli_text));
					// getGongliDate must run before the adapters are swapped, because it reads the
					// lunar months and the lunar selectMonth position.
					Map<String, Integer> map = getGongliDate();
					selectYear = map.get("year");
					selectMonth = map.get("month");
					selectDay = map.get("day");
					if (!isWheelVisible)
						tv_selected.setText(selectYear + "年  " + selectMonth
								+ "月  " + selectDay + "日");
					monthWheel.setViewAdapter(new MonthWheelAdapter(context,
							true));
					dayWheel
							.setViewAdapter(new DayWheelAdapter(context, true));
					resetMonthWeel();
					// This recomputes daysOfMonth for the solar month and clamps the day.
					resetDayWheel();
					((AbstractWheelTextAdapter) yearWheel.getViewAdapter())
							.notifyDataChangedEvent();
				}
				break;
			case R.id.birth_nongli_tv:
				// This acts only when the view is currently in solar mode.
				if (iv_gongli.getVisibility() == View.VISIBLE) {
					iv_gongli.setVisibility(View.GONE);
					tv_gongli.setTextColor(getResources().getColor(
							R.color.tool_nongli_text));
					iv_nongli.setVisibility(View.VISIBLE);
					tv_nongli.setTextColor(getResources().getColor(
							R.color.tool_gongli_text));
					// After the conversion, months is reloaded and resetDayWheel (now in its lunar
					// branch) fills days. This must happen before the label indexes days[selectDay
					// - 1].
					gongliTonongli();
					months = ChineseCalendar.getMonths(selectYear);
					resetDayWheel();
					if (!isWheelVisible)
						tv_selected.setText(" " + selectYear + "年  "
								+ months[selectMonth - 1] + "  "
								+ days[selectDay - 1]);
					monthWheel.setViewAdapter(new MonthWheelAdapter(context,
							false));
					dayWheel.setViewAdapter(new DayWheelAdapter(context, false));
					resetMonthWeel();
					// Day is reset again after resetMonthWeel, because the month may have been
					// clamped.
					resetDayWheel();
					((AbstractWheelTextAdapter) yearWheel.getViewAdapter())
							.notifyDataChangedEvent();
				}
				break;
			// Opens the wheels and blanks the label until they close.
			case R.id.birth_selected_rl:
				if (!isWheelVisible) {
					tv_selected.setText("");
					birth_wheel_ll.setVisibility(View.VISIBLE);
					isWheelVisible = true;
				}
				break;
			// If the wheels are open, the label is written in the current mode's format and the
			// wheels are closed before the birthday is built.
			case R.id.iv_birthstart_ceshi:
				if (isWheelVisible) {
					if (iv_gongli.getVisibility() == View.VISIBLE) {
						tv_selected.setText(selectYear + "年  " + selectMonth
								+ "月  " + selectDay + "日");
					} else {
						tv_selected.setText(" " + selectYear + "年  "
								+ months[selectMonth - 1] + "  "
								+ days[selectDay - 1]);
					}
					birth_wheel_ll.setVisibility(View.GONE);
					isWheelVisible = false;
				}
				String birthday;
				if (iv_nongli.getVisibility() == View.VISIBLE) {
					Map<String, Integer> map = getGongliDate();
					birthday = map.get("month") + "月" + map.get("day") + "日";
				} else {
					// In solar mode the label is cut down: substring(5) skips "1990年", then the
					// spaces are removed. For example, "1990年  6月  18日" becomes "6月18日".
					birthday = tv_selected.getText().toString().substring(5)
							.replaceAll(" ", "");
				}
				if (mOnRotateCallback != null) {
					mOnRotateCallback.setUrl(birthday, 2);
					mOnRotateCallback.rorateCallback(1);
				}
				break;
		}
	}

	/**
	 * Reverses the position mapping for a lunar date and asks ChineseCalendar for the solar date.
	 * It returns a map keyed "year", "month" and "day", as its callers read.
	 */
	private Map<String, Integer> getGongliDate() {
		boolean flag = false;
		int gongliMonth = 6;
		// With 12 months, the position equals the month number and is not a leap month.
		if (months.length == 12) {
			gongliMonth = selectMonth;
			flag = false;
		} else if (months.length == 13) {
			int temp = 0;
			for (int i = 0; i < months.length; i++) {
				if (months[i].startsWith("闰")) {
					temp = i + 1;
					break;
				}
			}
			// With a leap month after month 4 (temp 5), position 3 stays 3 and position 7 becomes
			// 6. Position 5 becomes 4 with the leap flag set. If months has neither 12 nor 13
			// entries, month 6 without the leap flag is used.
			if (selectMonth < temp) {
				gongliMonth = selectMonth;
				flag = false;
			} else if (selectMonth > temp) {
				gongliMonth = selectMonth - 1;
				flag = false;
			} else {
				gongliMonth = selectMonth - 1;
				flag = true;
			}
		}
		return ChineseCalendar.nongliTogongli(selectYear, gongliMonth,
				selectDay, flag);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the wheels are open, any touch that reaches this listener closes them, removes the
		// listener from wheel_fl, and writes the label in the current mode's format.
		if (isWheelVisible) {
			FrameLayout fl = (FrameLayout) contentView
					.findViewById(R.id.wheel_fl);
			isWheelVisible = false;
			birth_wheel_ll.setVisibility(View.GONE);
			fl.setOnTouchListener(null);
			if (iv_gongli.getVisibility() == View.VISIBLE) {
				tv_selected.setText(selectYear + "年  " + selectMonth + "月  "
						+ selectDay + "日");
			} else {
				tv_selected.setText(" " + selectYear + "年  "
						+ months[selectMonth - 1] + "  " + days[selectDay - 1]);
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
