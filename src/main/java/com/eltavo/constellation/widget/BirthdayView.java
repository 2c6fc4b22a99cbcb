/*
 * Shows a user's birthday as three linked wheels (year, month, day) and reports every change as a
 * "yyyy-MM-dd" style string. initView reads the stored birthday, positions each wheel and attaches
 * listeners. A finished scroll updates the matching select field, rebuilds the day wheel when year
 * or month moved, and fires the callback. The three select fields are shared with the adapters,
 * which enlarge the row matching them. daysOfMonth is shared with the day adapter, which uses it
 * as its item count.
 */
package com.eltavo.constellation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.DateUtil;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.view.wheel.AbstractWheel;
import com.eltavo.constellation.view.wheel.AbstractWheelTextAdapter;
import com.eltavo.constellation.view.wheel.OnWheelChangedListener;
import com.eltavo.constellation.view.wheel.OnWheelScrollListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BirthdayView extends LinearLayout{
    
	Context context;
	/**
	 * Format for the callback string; month and day are zero-padded before being inserted, so they
	 * go in as strings.
	 */
	String birthday = "%d-%s-%s";
	/**
	 * Placeholder values only; initView overwrites all three from the stored user birthday. A
	 * value of -1 during a scroll means no row is highlighted.
	 */
	int selectYear = 2014;
	int selectMonth = 6;
	int selectDay = 15;
	/**
	 * Item count of the day wheel; it must be set before a DayWheelAdapter is attached, because
	 * getItemsCount reads it directly.
	 */
	int daysOfMonth = 30;
	TextView birthday_tv;
	String birthday_tv_text;
	RelativeLayout user_birthday_rl;
	onResetBirthdayCallback mResetBirthdayCallback;
	
	public void setOnResetBirthdayCallback(onResetBirthdayCallback mOnResetBirthdayCallback){
		this.mResetBirthdayCallback = mOnResetBirthdayCallback;
	}

	public BirthdayView(Context context) {
		this(context, null);
	}

	public BirthdayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BirthdayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
	}
	
	/**
	 * The wheels are children from the inflated layout, so findViewById only finds them after
	 * inflation; the constructor would be too early.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	AbstractWheel year_wheel;
	AbstractWheel month_wheel;
	AbstractWheel day_wheel;
	
	private void initView(){
		User mUser = UserUtils.getInstance().getUserInfo(context);
		// The stored birthday is a date only, so a midnight time is appended to match the
		// date-time pattern DateUtil parses.
		Calendar calendar = DateUtil.getCalendar(mUser.getBirthday() + " 00:00:00");
		
		selectYear = calendar.get(Calendar.YEAR);
		selectMonth = calendar.get(Calendar.MONTH) + 1;
		selectDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		year_wheel = (AbstractWheel)findViewById(R.id.userinfor_selectbirthday_year_wheel);
		month_wheel = (AbstractWheel)findViewById(R.id.userinfor_selectbirthday_month_wheel);
		day_wheel = (AbstractWheel)findViewById(R.id.userinfor_selectbirthday_day_wheel);
		
		year_wheel.setViewAdapter(new YearWheelAdapter(context));
		// Wheel indexes are offsets, not values: year index = year - 1900, month index = month -
		// 1, day index = day - 1. For example, 1990-03-07 gives indexes 90, 2 and 6.
		year_wheel.setCurrentItem(selectYear - 1900);
		month_wheel.setViewAdapter(new MonthWheelAdapter(context));
		month_wheel.setCurrentItem(selectMonth - 1);
		// Computed before the day adapter is created so the day wheel shows exactly that month's
		// length, e.g. 29 for February 2000.
		daysOfMonth = new GregorianCalendar(selectYear, selectMonth - 1, 1).getActualMaximum(Calendar.DATE);
		day_wheel.setViewAdapter(new DayWheelAdapter(context));
		day_wheel.setCurrentItem(selectDay -1);
		
		year_wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Keeps selectYear in step with the wheel index while it changes.
				selectYear = newValue + 1900;
			}
		});
		year_wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				// -1 matches no index, so the refresh shows every row at the plain size while the
				// wheel moves.
				selectYear = -1;
				((AbstractWheelTextAdapter)year_wheel.getViewAdapter()).notifyDataChangedEvent();
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// The final position is read back from the wheel, then the day range is fixed
				// before the birthday is reported. The redraw afterwards enlarges the newly
				// selected row.
				selectYear = year_wheel.getCurrentItem() + 1900;
				resetDayWheel();
				resetBirthday();
				((AbstractWheelTextAdapter)year_wheel.getViewAdapter()).notifyDataChangedEvent();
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
				((AbstractWheelTextAdapter)month_wheel.getViewAdapter()).notifyDataChangedEvent();
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// Same order as the year wheel: months differ in length, so the day wheel must be
				// rebuilt before the date is sent.
				selectMonth = month_wheel.getCurrentItem() + 1;
				resetDayWheel();
				resetBirthday();
				((AbstractWheelTextAdapter)month_wheel.getViewAdapter()).notifyDataChangedEvent();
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
				((AbstractWheelTextAdapter)day_wheel.getViewAdapter()).notifyDataChangedEvent();
				new DayWheelAdapter(context);
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				selectDay = day_wheel.getCurrentItem() + 1;
				// Changing the day cannot change the month length, so only the callback and redraw
				// are needed here.
				resetBirthday();
				((AbstractWheelTextAdapter)day_wheel.getViewAdapter()).notifyDataChangedEvent();
			}
		});
	}
	
	/**
	 * A new adapter is attached because the item count changes with the month. The day is clamped
	 * into range: for the 31st moved to February 2015, daysOfMonth is 28 and the index is min(27,
	 * 30) = 27, so the day becomes 28.
	 */
	private void resetDayWheel(){
		daysOfMonth = new GregorianCalendar(selectYear, selectMonth - 1, 1).getActualMaximum(Calendar.DATE);
		
		int curDayIndex = Math.min(daysOfMonth - 1, selectDay - 1);
		day_wheel.setViewAdapter(new DayWheelAdapter(context));
		day_wheel.setCurrentItem(curDayIndex);
		selectDay = curDayIndex + 1;
	}
	
	/**
	 * Sends nothing when no callback is set. For example, year 1990, month 3 and day 7 become
	 * "1990-03-07".
	 */
	private void resetBirthday(){
		if(mResetBirthdayCallback!=null){
			
			DecimalFormat format = new DecimalFormat("00");
			mResetBirthdayCallback.resetBirthday(String.format(birthday,
					selectYear,format.format(selectMonth),format.format(selectDay)));
		}
	}
	
	/**
	 * 151 rows starting at 1900, so selectable years run from 1900 to 2050.
	 */
	private class YearWheelAdapter extends AbstractWheelTextAdapter{
		protected YearWheelAdapter(Context context) {
	        super(context, R.layout.item_birthday, 0);
	        setItemTextResource(R.id.item_birthday_tv);
	        //1900. 1901, 1902.......
	    }
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView year_tv = (TextView)view.findViewById(R.id.item_birthday_tv);
			// The text is set here instead of through getItemText, which returns an empty string.
			year_tv.setText((index+1900)+"年");
			
			// The selected row gets larger text (21dip versus 19dip) but smaller padding (12dip
			// versus 16dip), which partly offsets the size change.
			if(index==selectYear-1900){
				year_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				year_tv.setPadding(0, DeviceUtils.dip2px(context, 12), 0, DeviceUtils.dip2px(context, 12));
			}else{
				year_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				year_tv.setPadding(0, DeviceUtils.dip2px(context, 16), 0, DeviceUtils.dip2px(context, 16));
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
	
	private class MonthWheelAdapter extends AbstractWheelTextAdapter{
		protected MonthWheelAdapter(Context context) {
	        super(context, R.layout.item_birthday, 0);
	        setItemTextResource(R.id.item_birthday_tv);
	    }
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView month_tv = (TextView)view.findViewById(R.id.item_birthday_tv);
			month_tv.setText((index+1)+"月");
			// Compares against selectMonth, so a value of -1 while scrolling highlights nothing.
			if(index==selectMonth-1){
				month_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				month_tv.setPadding(0, DeviceUtils.dip2px(context, 12), 0, DeviceUtils.dip2px(context, 12));
			}else{
				month_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				month_tv.setPadding(0, DeviceUtils.dip2px(context, 16), 0, DeviceUtils.dip2px(context, 16));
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
	
	private class DayWheelAdapter extends AbstractWheelTextAdapter{
		protected DayWheelAdapter(Context context) {
	        super(context, R.layout.item_birthday, 0);
	        setItemTextResource(R.id.item_birthday_tv);
	    }
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView day_tv = (TextView)view.findViewById(R.id.item_birthday_tv);
			day_tv.setText((index+1)+"日");
			if(index==selectDay-1){
				day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				day_tv.setPadding(0, DeviceUtils.dip2px(context, 12), 0, DeviceUtils.dip2px(context, 12));
			}else{
				day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				day_tv.setPadding(0, DeviceUtils.dip2px(context, 16), 0, DeviceUtils.dip2px(context, 16));
			}
			return view;
		}
		
		@Override
		public int getItemsCount() {
			// Reads the shared field, so the count only changes when resetDayWheel attaches a new
			// adapter.
			return daysOfMonth;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}
	
	/**
	 * Implemented by the host to receive the formatted birthday after each finished scroll.
	 */
	public interface onResetBirthdayCallback{
		public void resetBirthday(String birthday);
	}
}
