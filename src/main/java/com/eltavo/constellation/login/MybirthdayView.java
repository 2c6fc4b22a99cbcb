/*
 * Shows a birthday picker with year, month and day wheels that switches between a gongli mode,
 * with plain numeric months and days, and a nongli mode, whose month and day labels come from
 * ChineseCalendar. Each wheel's change listener writes its index into selectYear, selectMonth or
 * selectDay. When scrolling finishes, the dependent wheels are rebuilt: the year wheel resets
 * months and then days, and the month wheel resets days. Switching mode converts the selected date
 * through ChineseCalendar and then swaps the month and day adapters. Touching the view while the
 * wheels are open hides them and writes the chosen date into tv_birthday.
 */
package com.eltavo.constellation.login;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.ChineseCalendar;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellation.view.wheel.AbstractWheel;
import com.eltavo.constellation.view.wheel.AbstractWheelTextAdapter;
import com.eltavo.constellation.view.wheel.AbstractWheelView;
import com.eltavo.constellation.view.wheel.OnWheelChangedListener;
import com.eltavo.constellation.view.wheel.OnWheelScrollListener;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * 选择生日视图
 */
public class MybirthdayView extends RelativeLayout implements View.OnClickListener {

    RelativeLayout birthday_rl;
    LinearLayout birthday_wheel_ll;

    AbstractWheelView yearWheel, monthWheel, dayWheel;
    TextView tv_gongli, tv_nongli;
    public TextView tv_birthday;
    ImageView iv_gongli, iv_nongli;

    /**
     * Labels from ChineseCalendar, used only in nongli mode: months may hold 13 entries, and days
     * is rebuilt by resetDayWheel for the selected month.
     */
    String[] days;
    String[] months;
    /**
     * In gongli mode these are calendar values; in nongli mode selectMonth is the 1-based position
     * in months (leap entry included) and selectDay the 1-based position in days.
     */
    public int selectYear = 1990;
    public int selectMonth = 6;
    public int selectDay = 15;
    public boolean isGongli = true;
    boolean isWheelVisible;
    boolean firstClickBirthWheel = false;
    /**
     * Read by DayWheelAdapter in gongli mode as its item count; resetDayWheel updates it from
     * GregorianCalendar.
     */
    int daysOfMonth = 30;
    Context context;

    public MybirthdayView(Context context) {
        this(context, null);
    }

    public MybirthdayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MybirthdayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(context);
    }

    private void initView(Context context) {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false even after closing the wheels, so the touch still goes on to other
                // handlers. The mode is taken from iv_gongli's visibility rather than isGongli.
                if (isWheelVisible) {
                    FrameLayout fl = (FrameLayout) findViewById(R.id.birthday_wheel_fl);
                    isWheelVisible = false;
                    birthday_wheel_ll.setVisibility(View.GONE);
                    fl.setOnTouchListener(null);
                    if (iv_gongli.getVisibility() == View.VISIBLE) {
                        tv_birthday.setText(selectYear + "年  " + selectMonth + "月  " + selectDay + "日");
                    } else {
                        tv_birthday.setText(" " + selectYear + "年  " + months[selectMonth - 1] + "  " + days[selectDay - 1]);
                    }

                }
                return false;
            }
        });
        tv_gongli = (TextView) findViewById(R.id.birthday_gongli_tv);
        tv_nongli = (TextView) findViewById(R.id.birthday_nongli_tv);

        iv_gongli = (ImageView) findViewById(R.id.birthday_gongli_iv);
        iv_nongli = (ImageView) findViewById(R.id.birthday_nongli_iv);

        tv_gongli.setOnClickListener(this);
        tv_nongli.setOnClickListener(this);

        tv_birthday = (TextView) findViewById(R.id.birthday_selected_tv);

        tv_birthday.setText(selectYear + "年" + selectMonth + "月" + selectDay + "日");
        findViewById(R.id.birth_selected_rl).setOnClickListener(this);
        birthday_wheel_ll = (LinearLayout) findViewById(R.id.birth_wheel_ll);

        yearWheel = (AbstractWheelView) findViewById(R.id.birthday_year_wheel);
        monthWheel = (AbstractWheelView) findViewById(R.id.birthday_month_wheel);
        dayWheel = (AbstractWheelView) findViewById(R.id.birthday_day_wheel);

        yearWheel.setViewAdapter(new YearWheelAdapter(context));
        monthWheel.setViewAdapter(new MonthWheelAdapter(context, true));
        dayWheel.setViewAdapter(new DayWheelAdapter(context, true));

        // set initial selection
        yearWheel.setCurrentItem(selectYear - 1941);
        monthWheel.setCurrentItem(selectMonth - 1);
        dayWheel.setCurrentItem(selectDay - 1);

        // Filled in gongli mode as well, because the touch handler and the nongli switch index
        // into these arrays.
        months = ChineseCalendar.getMonths(selectYear);
        days = ChineseCalendar.getDays(selectYear, selectMonth);

        yearWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectYear = newValue + 1941;
            }
        });

        yearWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                ((AbstractWheelTextAdapter) yearWheel.getViewAdapter()).notifyDataChangedEvent();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                ((AbstractWheelTextAdapter) yearWheel.getViewAdapter()).notifyDataChangedEvent();
                // The month reset has to come first: the day count depends on the possibly clamped
                // selectMonth and on the new year.
                resetMonthWeel();
                resetDayWheel();
                ((AbstractWheelTextAdapter) monthWheel.getViewAdapter()).notifyDataChangedEvent();
                ((AbstractWheelTextAdapter) dayWheel.getViewAdapter()).notifyDataChangedEvent();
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
                ((AbstractWheelTextAdapter) monthWheel.getViewAdapter()).notifyDataChangedEvent();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                ((AbstractWheelTextAdapter) monthWheel.getViewAdapter()).notifyDataChangedEvent();
                // A month change alters only the length of the day list, so the year and month
                // wheels are left alone.
                resetDayWheel();
                ((AbstractWheelTextAdapter) dayWheel.getViewAdapter()).notifyDataChangedEvent();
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
                ((AbstractWheelTextAdapter) dayWheel.getViewAdapter()).notifyDataChangedEvent();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                ((AbstractWheelTextAdapter) dayWheel.getViewAdapter()).notifyDataChangedEvent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birth_selected_rl:
                // Clears the summary text while the wheels are open; the touch listener writes it
                // back when they close.
                if (!isWheelVisible) {
                    tv_birthday.setText("");
                    birthday_wheel_ll.setVisibility(View.VISIBLE);
                    isWheelVisible = true;
                }

                break;
            case R.id.birthday_gongli_tv:
                isGongli = true;
                // The icon visibility, not isGongli, is what shows the current mode, so a second
                // tap on the active mode does nothing.
                if (iv_nongli.getVisibility() == View.VISIBLE) {
                    iv_nongli.setVisibility(View.GONE);
                    tv_nongli.setTextColor(getResources().getColor(R.color.login_register_birth_Color));
                    // The icons must be switched before the resets below, because resetDayWheel
                    // and resetMonthWeel choose their branch from icon visibility.
                    iv_gongli.setVisibility(View.VISIBLE);
                    tv_gongli.setTextColor(getResources().getColor(R.color.white));
                    // 把当前选中的农历日期转换为公历日期
                    Map<String, Integer> map = getGongliDate();
                    selectYear = map.get("year");
                    selectMonth = map.get("month");
                    selectDay = map.get("day");
                    if (!isWheelVisible) {
                        tv_birthday.setText(selectYear + "年  " + selectMonth + "月  " + selectDay + "日");
                    }

                    monthWheel.setViewAdapter(new MonthWheelAdapter(context, true));
                    dayWheel.setViewAdapter(new DayWheelAdapter(context, true));

                    resetMonthWeel();
                    resetDayWheel();
                    ((AbstractWheelTextAdapter) yearWheel.getViewAdapter()).notifyDataChangedEvent();
                }
                break;
            case R.id.birthday_nongli_tv:
                isGongli = false;
                if (iv_gongli.getVisibility() == View.VISIBLE) {
                    iv_gongli.setVisibility(View.GONE);
                    tv_gongli.setTextColor(getResources().getColor(R.color.login_register_birth_Color));
                    iv_nongli.setVisibility(View.VISIBLE);
                    tv_nongli.setTextColor(getResources().getColor(R.color.white));

                    // The conversion runs first, then months is refreshed and resetDayWheel
                    // rebuilds days and clamps selectDay, so the summary text below indexes arrays
                    // that match the new date.
                    gongliTonongli();
                    months = ChineseCalendar.getMonths(selectYear);
                    resetDayWheel();
                    if (!isWheelVisible) {
                        tv_birthday.setText(" " + selectYear + "年  " + months[selectMonth - 1]
                                + "  " + days[selectDay - 1]);
                    }
                    monthWheel.setViewAdapter(new MonthWheelAdapter(context, false));
                    dayWheel.setViewAdapter(new DayWheelAdapter(context, false));

                    resetMonthWeel();
                    // Run again after the adapter swap so the month wheel is clamped to this
                    // year's month count and the day wheel is placed on the new adapter.
                    resetDayWheel();
                    ((AbstractWheelTextAdapter) yearWheel.getViewAdapter()).notifyDataChangedEvent();
                }

                break;
        }
    }

    /**
     * 把当前选中的农历日期转换为公历日期。
     * 有些农历年有13个月（含闰月，月份名以"闰"开头）：
     * 闰月之前的月份不变，闰月本身及之后的月份序号减一。
     */
    public Map<String, Integer> getGongliDate() {
        // 6 is kept only when months has neither 12 nor 13 entries.
        int nongliMonth = 6;
        boolean isLeap = false;
        if (months.length == 12) {
            nongliMonth = selectMonth;
            isLeap = false;
        } else if (months.length == 13) {
            // temp is the 1-based wheel position of the entry starting with "闰". For example, with
            // temp = 5, position 3 stays 3, position 7 becomes 6, and position 5 becomes 4 with
            // isLeap true.
            int temp = 0;
            for (int i = 0; i < months.length; i++) {
                if (months[i].startsWith("闰")) {
                    temp = i + 1;
                    break;
                }
            }
            if (selectMonth < temp) {
                nongliMonth = selectMonth;
                isLeap = false;
            } else if (selectMonth > temp) {
                nongliMonth = selectMonth -1;
                isLeap = false;
            } else {
                nongliMonth = selectMonth - 1;
                isLeap = true;
            }
        }
        return   ChineseCalendar.nongliTogongli(selectYear, nongliMonth, selectDay, isLeap);
    }

    /**
     * 重新设置 天数
     */
    private void resetDayWheel() {
        // GregorianCalendar months are 0-based, hence selectMonth - 1, and day 1 avoids rolling
        // over into the next month.
        Calendar calendar = new GregorianCalendar(selectYear, selectMonth - 1, 1);
        if (iv_gongli.getVisibility() == View.VISIBLE) {
            daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The day is clamped to the month's length. For example, 31 selected and then February
            // 1990: daysOfMonth is 28, index min(27, 30) = 27, so selectDay becomes 28.
            int curDayIndex = Math.min(daysOfMonth - 1, selectDay - 1);
            dayWheel.setCurrentItem(curDayIndex);
            selectDay = curDayIndex +1;
        } else {
            months = ChineseCalendar.getMonths(selectYear);
            if (months.length == 12) {
                days = ChineseCalendar.getDays(selectYear, selectMonth);
            } else {
                // The entry starting with "闰" is fetched as month selectMonth - 1 + 12. With it at
                // position 5, position 5 asks for 16, position 7 for 6, and position 3 for 3.
                if (months[selectMonth-1].startsWith("闰")) {
                    days = ChineseCalendar.getDays(selectYear, selectMonth -1 + 12);
                } else {
                    int temp = 0;
                    for (int i = 0; i < months.length; i++) {
                        if (months[i].startsWith("闰")) {
                            temp = i + 1;
                            break;
                        }
                    }
                    if (selectMonth > temp) {
                        days = ChineseCalendar.getDays(selectYear, selectMonth -1);
                    } else {
                        days = ChineseCalendar.getDays(selectYear, selectMonth );
                    }
                }
            }
            // The same clamp as in gongli mode, applied to the length of the nongli day list.
            int curDayIndex = Math.min(days.length - 1, selectDay - 1);
            dayWheel.setCurrentItem(curDayIndex);
            selectDay = curDayIndex +1;
        }

    }

    private void resetMonthWeel() {
        if (iv_nongli.getVisibility() == View.VISIBLE) {
            // Nongli years can have 12 or 13 months, so moving from position 13 into a 12-month
            // year clamps selectMonth to 12.
            months = ChineseCalendar.getMonths(selectYear);
            selectMonth = Math.min(selectMonth, months.length);
        }
        monthWheel.setCurrentItem(selectMonth - 1);
        // Re-setting the year wheel aligns it with selectYear, which a mode conversion may have
        // changed.
        yearWheel.setCurrentItem(selectYear - 1941);
    }

    private void gongliTonongli() {
        // The result is parsed as a fixed-width string: year in chars 0-3, month in 4-5, day in
        // 6-7.
        String date = ChineseCalendar.sCalendarSolarToLunar(selectYear, selectMonth, selectDay);
        selectYear = Integer.parseInt(date.substring(0, 4));
        int monthStr = Integer.parseInt((date.substring(4, 6)));
        // A month above 12 is mapped to the wheel position just after month - 12. For example,
        // with leap month 4, a value of 16 gives position 5 and no further shift.
        if (monthStr > 12) {
            selectMonth = monthStr - 12 + 1;
        } else {
            selectMonth = monthStr;
        }
        int runMonth = ChineseCalendar.iGetLLeapMonth(selectYear);
        if (runMonth != 0) {
            // Months after the leap month move down one position to make room for the leap entry.
            // With leap month 4, a value of 6 becomes position 7 and 3 stays 3.
            if (monthStr > runMonth && monthStr != runMonth + 12) {
                selectMonth++;
            }
        }

        selectDay = Integer.parseInt(date.charAt(6) == '0' ? date.charAt(7) + "" : date.substring(6, 8));
    }

    /**
     * Adapter for the day wheel. Highlights the selected value.
     */
    private class DayWheelAdapter extends AbstractWheelTextAdapter {
        /**
         * True shows plain numbers counted by daysOfMonth; false shows labels from days.
         */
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

            // Only the selected row is drawn white at 19dip with 12dip vertical padding; the
            // others use the wheel colour at 16dip with 16dip padding.
            if (index == selectDay - 1) {
                day_tv.setTextColor(Color.WHITE);
                day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                day_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
            } else {
                day_tv.setTextColor(getResources().getColor(R.color.login_register_wheel_Color));
                day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                day_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            return flag ? daysOfMonth : days.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Empty because getItem sets the text itself, including the highlight styling.
            return "";
        }
    }

    /**
     * Adapter for the month wheel. Highlights the selected value.
     */
    private class MonthWheelAdapter extends AbstractWheelTextAdapter {
        /**
         * True shows "1月" to "12月"; false shows the entries of months, 12 or 13 of them.
         */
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
                month_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
            } else {
                month_tv.setTextColor(getResources().getColor(R.color.login_register_wheel_Color));
                month_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                month_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            return flag ? 12 : months.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }

    /**
     * Adapter for the year wheel. Highlights the selected value.
     */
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
                year_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
            } else {
                year_tv.setTextColor(getResources().getColor(R.color.login_register_wheel_Color));
                year_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                year_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            // 110 rows starting at 1941, so the last selectable year is 2050.
            return 110;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }

}
