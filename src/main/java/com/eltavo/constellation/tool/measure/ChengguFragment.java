/*
 * Lets the user pick a birth date, in solar or lunar calendar mode, and a two-hour time slot on
 * scroll wheels, then looks up a weight for each part and passes the rounded total on through the
 * base fragment's callback. The mode is never kept in a field of its own: it is read from which of
 * `iv_gongli` and `iv_nongli` is visible, and every conversion and lookup branches on that. Wheel
 * listeners write the selected indices into the shared
 * `selectYear`/`selectMonth`/`selectDay`/`selecctTime` fields. When scrolling stops, dependent
 * wheels are recomputed in order, year then month then day, and the weights are then recomputed.
 * Clicks and root touches toggle the wheel panels and swap in the summary text.
 */
package com.eltavo.constellation.tool.measure;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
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
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.Basefragment;
import com.eltavo.constellation.tools.MeasureChengguUtil;
import com.eltavo.constellations.utils.ChineseCalendar;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.LoadData;
import com.eltavo.constellations.utils.MathUtil;
import com.eltavo.constellation.view.wheel.AbstractWheel;
import com.eltavo.constellation.view.wheel.AbstractWheelTextAdapter;
import com.eltavo.constellation.view.wheel.OnWheelChangedListener;
import com.eltavo.constellation.view.wheel.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In lunar mode `selectMonth` is a 1-based position in `months`, which includes the leap entry
 * when there is one, so it is not always the lunar month number; `nongLirealSelectMonth` and
 * `getGongliDate` convert it.
 */
public class ChengguFragment extends Basefragment implements View.OnClickListener, View.OnTouchListener {
	View contentView;
    Activity context;
    TextView tv_nongli, tv_gongli;
    ImageView iv_gongli, iv_nongli;
    AbstractWheel yearWheel, monthWheel, dayWheel, timeWheel;
    /**
     * The year wheel shows 1941 plus the item index, so 1990 sits at index 49.
     */
    int selectYear = 1990;
    int selectMonth = 6;
    int selectDay = 18;
    String[] months;
    String[] days;
    ImageView iv_start;
    /**
     * This is a 1-based index into `timeList`, so 1 selects its first slot.
     */
    int selecctTime = 1;
    int realMonth;
    /**
     * Holds the raw month field of the last lunar date parsed by `gongliTonongli2`, where values
     * above 12 mark a leap month; `isRunYue` reads it back.
     */
    int monthOfDate;
    String time = "23:00一1:00";
    /**
     * The summed year, month and day weight from `resetYearMonthDay`; it keeps its last value when
     * the lunar year falls outside 1941–2000.
     */
    float yearMonthDayQian;
    float timeQian;
    TextView year_selected_tv;
    TextView time_selected_tv;
    LinearLayout birth_wheel_ll;
    LinearLayout birth_selected_rl;
    LinearLayout time_fl,time_wheel_fl;
    List<String> timeList;
    /**
     * These mirror the visibility of `birth_wheel_ll` and `time_wheel_fl`, and the click and touch
     * handlers use them to decide whether a panel should open or close.
     */
    boolean isWheelVisible;
    boolean isTimeWheelVisible;
    /**
     * The solar-mode day count, which `DayWheelAdapter` reports as its item count when its flag is
     * true; only the solar branch of `resetDayWheel` updates it.
     */
    int daysOfMonth = 30;
    /**
     * The month and day wheels get their adapters only when the birth panel is first opened (or
     * when the mode is switched), and this flag stops that first-open setup from repeating.
     */
    boolean firstClickBirthWheel = false;
    TextView totalTimeQiantv;
    TextView totalQiantv ;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.fragment_chenggu, container, false);

        initView();

        // The root consumes touches (see `onTouch`), so tapping outside the wheels collapses any
        // open panel.
        this.contentView.findViewById(R.id.root_rl).setOnTouchListener(this);
        return this.contentView;
    }

    private void initView(){
		View includeView = this.contentView.findViewById(R.id.cg_include_layout);
		((TextView) includeView.findViewById(R.id.measure_name)).setText("称骨测算");
		includeView.findViewById(R.id.measure_baike).setOnClickListener(this);
    	// This must run before anything below reads `timeList`, which includes the time adapter
    	// and the summary text.
    	initList();
        tv_nongli = (TextView) this.contentView.findViewById(R.id.nongli_tv);
        tv_gongli = (TextView) this.contentView.findViewById(R.id.gongli_tv);
        iv_gongli = (ImageView) this.contentView.findViewById(R.id.gongli_iv);
        iv_nongli = (ImageView) this.contentView.findViewById(R.id.nongli_iv);
        tv_gongli.setOnClickListener(this);
        tv_nongli.setOnClickListener(this);

        yearWheel = (AbstractWheel)this.contentView.findViewById(R.id.cg_year_wheel);
        monthWheel = (AbstractWheel)this.contentView.findViewById(R.id.cg_month_wheel);
        dayWheel = (AbstractWheel)this.contentView.findViewById(R.id.cg_day_wheel);
        timeWheel = (AbstractWheel) this.contentView.findViewById(R.id.time_wheelview);
        
        
        yearWheel.setViewAdapter(new YearWheelAdapter(context));
        // Converts the default year to its wheel index, for example 1990 − 1941 = 49.
        yearWheel.setCurrentItem(selectYear-1941);
        
        //时辰
        TimeWheelAdapter twAdapter = new TimeWheelAdapter(context);
        timeWheel.setViewAdapter(twAdapter);
        timeWheel.setCurrentItem(selecctTime-1);
        
        totalQiantv  = (TextView) this.contentView.findViewById(R.id.tv_totla_qian);
        year_selected_tv= (TextView) this.contentView.findViewById(R.id.year_selected_tv);
        time_selected_tv = (TextView) this.contentView.findViewById(R.id.time_tv);
        totalTimeQiantv = (TextView) this.contentView.findViewById(R.id.time_total_qian);
        birth_wheel_ll = (LinearLayout) this.contentView.findViewById(R.id.wheel_ll);
        birth_selected_rl = (LinearLayout) this.contentView.findViewById(R.id.selected_rl);
        birth_selected_rl.setOnClickListener(this);
        
        year_selected_tv.setText(selectYear+"年"+selectMonth+"月"+selectDay+"日");
        // `months` and `days` are loaded before the first weight calculation because the lunar
        // path in `resetYearMonthDay` indexes into `months`.
        months = ChineseCalendar.getMonths(selectYear);
        days = ChineseCalendar.getDays(selectYear,selectMonth);
        resetYearMonthDay();
     
        totalQiantv.setText("("+MeasureChengguUtil.utilNum(yearMonthDayQian)+")");
        
        time_wheel_fl = (LinearLayout) this.contentView.findViewById(R.id.time_wheel_fl);
        time_fl = (LinearLayout)this.contentView.findViewById(R.id.time_selected_fl);
        time_fl.setOnClickListener(this);
        // `selecctTime` is 1-based, so index 0 gives the first slot and matches the default
        // `time`.
        time_selected_tv.setText(timeList.get(selecctTime - 1));
        time_selected_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        time_selected_tv.setPadding(0, LittleUtils.dip2px(context, 10), 0, LittleUtils.dip2px(context, 10));
        resetTimeQian();
        totalTimeQiantv.setText("("+MeasureChengguUtil.utilNum(timeQian)+")");
        
        // The changing listeners only record the index. Recalculation waits for the scroll to
        // finish, so weights are not looked up for every item that passes by.
        yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selectYear = newValue + 1941;
			}
		});
        
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				((AbstractWheelTextAdapter)yearWheel.getViewAdapter()).notifyDataChangedEvent();
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				((AbstractWheelTextAdapter)yearWheel.getViewAdapter()).notifyDataChangedEvent();
				// The month is clamped before the day wheel is rebuilt, because the number of days
				// depends on the final year and month.
				resetMonthWeel();
				resetDayWheel();
                ((AbstractWheelTextAdapter)monthWheel.getViewAdapter()).notifyDataChangedEvent();
                ((AbstractWheelTextAdapter)dayWheel.getViewAdapter()).notifyDataChangedEvent();
				resetYearMonthDay();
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
				((AbstractWheelTextAdapter)monthWheel.getViewAdapter()).notifyDataChangedEvent();
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// A month change can alter the day count, so the day is clamped again before the
				// weight is recalculated.
				resetDayWheel();
                ((AbstractWheelTextAdapter)monthWheel.getViewAdapter()).notifyDataChangedEvent();
                ((AbstractWheelTextAdapter)dayWheel.getViewAdapter()).notifyDataChangedEvent();
				resetYearMonthDay();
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
				((AbstractWheelTextAdapter)dayWheel.getViewAdapter()).notifyDataChangedEvent();
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				((AbstractWheelTextAdapter)dayWheel.getViewAdapter()).notifyDataChangedEvent();
				resetYearMonthDay();
			}
		});
        
        timeWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				selecctTime = newValue + 1;
			}
		});
        
        timeWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				((AbstractWheelTextAdapter)timeWheel.getViewAdapter()).notifyDataChangedEvent();
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// `time` is the key text for the time weight lookup, so it has to be updated
				// before `resetTimeQian` runs.
				time = timeList.get(selecctTime-1);
				((AbstractWheelTextAdapter)timeWheel.getViewAdapter()).notifyDataChangedEvent();
				resetTimeQian();
				
			}
		});
        
        iv_start = (ImageView) this.contentView.findViewById(R.id.iv_cg_start_ceshi);
    	iv_start.setOnClickListener(this); 
    }
    
    private void initList(){
        timeList = new ArrayList<String>();
        timeList.add("23:00一1:00");
        timeList.add("1:00一3:00");
        timeList.add("3:00一5:00");
        timeList.add("5:00一7:00");
        timeList.add("7:00一9:00");
        timeList.add("9:00一11:00");
        timeList.add("11:00一13:00");
        timeList.add("13:00一15:00");
        timeList.add("15:00一17:00");
        timeList.add("17:00一19:00");
        timeList.add("19:00一21:00");
        timeList.add("21:00一23:00");
    }
    
    //重置day的wheel
    private void resetDayWheel(){
    	
    	// `GregorianCalendar` months are 0-based, hence `selectMonth - 1`; the lunar branch only
    	// uses this instance for nothing but construction.
    	Calendar ca = new GregorianCalendar(selectYear, selectMonth-1, 1);
    	if(iv_gongli.getVisibility()==View.VISIBLE){
	    	// The solar branch takes the real month length, for example 28 for February 1990. A
	    	// selected 31 then gives index min(27, 30) = 27, so `selectDay` becomes 28.
	    	daysOfMonth = ca.getActualMaximum(Calendar.DATE);
	    	int curDayIndex = Math.min(daysOfMonth-1, selectDay-1);
	    	dayWheel.setCurrentItem(curDayIndex);
	    	selectDay = curDayIndex + 1;
    	}else{
	    	months = ChineseCalendar.getMonths(selectYear);
	    	// Twelve entries means the year has no leap month, so the wheel position is the lunar
	    	// month number itself.
	    	if(months.length == 12){//非闰年
	    		days = ChineseCalendar.getDays(selectYear,selectMonth);
	    	}else if(!months[selectMonth-1].startsWith("闰")){//闰年//在选择的月份不是闰月的时候，加载相对应的day数据。
				// `temp` becomes the 1-based wheel position of the leap entry. Positions after it
				// hold month number position − 1, for example position 4 in "1,2,闰2,3,…" is month
				// 3.
				int  temp = 0;
				for(int i =0;i<months.length;i++){
					if(months[i].startsWith("闰")){
						temp = i+1;
						break;
					}
				}
				if(selectMonth > temp){
					days = ChineseCalendar.getDays(selectYear,selectMonth-1);
				}else{
					days = ChineseCalendar.getDays(selectYear,selectMonth);
				}
			}else{//闰年//在选择的月份是闰月的时候，加载相对应的day数据。
				// A leap entry is passed to `getDays` as its base month plus 12. With the leap
				// entry at position 3, this gives 2 + 12 = 14.
				days = ChineseCalendar.getDays(selectYear,selectMonth-1+12);
			}
	    	// The selected day is clamped to the new list length, just as in the solar branch, so
	    	// it never indexes past `days`.
	    	int curDayIndex = Math.min(days.length-1, selectDay-1);
	    	dayWheel.setCurrentItem(curDayIndex);
	    	selectDay = curDayIndex + 1;
    		
    	}
    	
    	
    	
    }
    
    //重置month的wheel
    private void resetMonthWeel(){
    	// Only lunar years vary in month count. Moving from a 13-entry year with `selectMonth` 13
    	// to a 12-entry year clamps it to 12.
    	if(iv_nongli.getVisibility()==View.VISIBLE){
    		months = ChineseCalendar.getMonths(selectYear);
    		selectMonth = Math.min(selectMonth, months.length);
    	}
        monthWheel.setCurrentItem(selectMonth-1);
        // Re-setting the year item keeps the wheel on `selectYear`, which the month logic can
        // leave unchanged.
        yearWheel.setCurrentItem(selectYear-1941);
    }
    
    
    private void resetYearMonthDay(){
    	// Years after 2000 are shifted back 60 so they fall within the 1941–2000 range that the
    	// lookup below accepts; for example, 2005 becomes 1945.
    	int loadYear = 0;
		if(selectYear>2000){
			loadYear = selectYear -60;
		}else{
			loadYear = selectYear;
		}
    	
    	
    // Outside this range no weight is looked up and `yearMonthDayQian` keeps its previous value.
    if(1941<=loadYear&&loadYear<=2000){
    	
        int subMonth;
        String subDay;
    	if(iv_gongli.getVisibility()==View.VISIBLE){
    		// The solar date is converted to lunar first. The weights use the lunar year, which
    		// can differ from `selectYear` near the start of a solar year, and that year then gets
    		// the same 60-year shift.
    		String date = ChineseCalendar.sCalendarSolarToLunar(selectYear, selectMonth, selectDay);
            loadYear = Integer.parseInt(date.substring(0, 4));
            if(loadYear>2000){
            	loadYear = loadYear -60;
            }
            int monthStr = Integer.parseInt(date.substring(4, 6));
            // A month field above 12 marks a leap month; subtracting 12 gives its base month, so a
            // leap month is weighted like its base month.
            if(monthStr>12){
            	subMonth = monthStr-12;
            }else{
            	subMonth = monthStr;
            }
            // A leading zero is removed so the day key matches the unpadded form used in lunar
            // mode, for example "05" becomes "5".
            if(date.charAt(6)=='0'){
            	subDay = date.charAt(7)+"";
            }else{
            	subDay = date.substring(6, 8);
            }
    	}else{
    		// In lunar mode the wheel position is converted to the real month number, and the day
    		// is used as its 1-based number.
    		subMonth = nongLirealSelectMonth();
    		subDay = selectDay+"";
    	}
    	
        float year = (float) loadData("yearname",loadYear+"","yearweight",R.xml.chenggu_year);
        float month = (float) loadData("monthname",subMonth+"","monthweight",R.xml.chenggu_month);
        float day = (float) loadData("dayname",subDay,"dayweight",R.xml.chenggu_day);
        // The three looked-up weights are summed and passed through `MathUtil.round` with
        // arguments 1 and 5; any lookup that finds no weight contributes 0.
        yearMonthDayQian = (float) MathUtil.round((year+month+day), 1, 5);
        }
    }
    
    
    //公历转农历
    private void gongliTonongli(){
        // The converted string is read by fixed offsets: characters 0–4 are the year, 4–6 the
        // month (above 12 for a leap month) and 6–8 the day.
        String date = ChineseCalendar.sCalendarSolarToLunar(selectYear, selectMonth, selectDay);
        selectYear = Integer.parseInt(date.substring(0, 4));
        int monthStr = Integer.parseInt(date.substring(4, 6));
    	// A leap month lands one wheel position after its base month. For example, a field value
    	// of 16 (leap 4) becomes position 5.
    	if(monthStr>12){
            	selectMonth = monthStr-12+1;
            }else{
            	selectMonth = monthStr;
            }
            // When the year has a leap month, ordinary months after it move down one position. For
            // example, with leap month 4, month 6 becomes position 7; the leap month itself is
            // excluded by the `runMonth + 12` test.
            int runMonth = ChineseCalendar.iGetLLeapMonth(selectYear);
            //闰月之后的月份顺延一位
        	if(runMonth != 0 && monthStr > runMonth && monthStr != runMonth + 12){
        		selectMonth = selectMonth + 1;
        	}
            
            // The day field is parsed without its leading zero, so "08" becomes 8.
            if(date.charAt(6)=='0'){
            	selectDay = Integer.parseInt(date.charAt(7)+"");
            }else{
            	selectDay = Integer.parseInt(date.substring(6, 8));
            }
    }
    
    
    
    //公历转农历
    private void gongliTonongli2(){
        String date = ChineseCalendar.sCalendarSolarToLunar(selectYear, selectMonth, selectDay);
        selectYear = Integer.parseInt(date.substring(0, 4));
        int monthStr = Integer.parseInt(date.substring(4, 6));
        // The raw field is kept in `monthOfDate` so that `isRunYue` can apply the leap-month shift
        // afterwards; without that step, months after a leap month keep their unshifted position.
        monthOfDate = monthStr;
    	if(monthStr>12){
            	monthStr = monthStr-12+1;
            }
            selectMonth = monthStr;
            if(date.charAt(6)=='0'){
            	selectDay = Integer.parseInt(date.charAt(7)+"");
            }else{
            	selectDay = Integer.parseInt(date.substring(6, 8));
            }
    }
    
    /**
     * Uses `monthOfDate` and `selectYear` as left by `gongliTonongli2`, so it only makes sense
     * after that method has run.
     */
    private void isRunYue(){
    	int monthStr = monthOfDate;
   	 	int runMonth = ChineseCalendar.iGetLLeapMonth(selectYear);
        //闰月之后的月份顺延一位
    	if(runMonth != 0 && monthStr > runMonth && monthStr != runMonth + 12){
    		selectMonth = selectMonth + 1;
    	}
    }
    //计算时间所代表的重量
    private float resetTimeQian(){
    	// The slot text itself, such as "1:00一3:00", is the lookup key in the time table.
    	timeQian = (float) loadData("timename",time+"","timeweight",R.xml.chenggu_time);
    	return timeQian;
    }
    
    
    
    //加载xml里面的数据
    private float loadData(String name,String value,String weightName,int id){
    	// Passes `LoadData.getData` a name/value pair to match an `item` and the name of the
    	// weight field to return. The weight is parsed with `Float.valueOf`, so a missing entry
    	// yields 0, while non-numeric text would throw `NumberFormatException`.
    	String[][] pairs = {{name, value}, {weightName, "-1"}};
        XmlResourceParser xmlParser = getResources().getXml(id);
        HashMap<String, String> resultMap = LoadData.getData(getActivity(),xmlParser, 1, "item", pairs);
        return  resultMap.get(weightName) == null ? 0 : Float.valueOf(resultMap.get(weightName));
    }
    
    
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gongli_tv://点击公历
			// The switch only acts when lunar mode is active, so tapping the current mode again
			// does nothing.
			if (iv_nongli.getVisibility() == View.VISIBLE) {
				iv_nongli.setVisibility(View.GONE);
				tv_nongli.setTextColor(getResources().getColor(R.color.tool_nongli_text));
				iv_gongli.setVisibility(View.VISIBLE);
				tv_gongli.setTextColor(getResources().getColor(R.color.tool_gongli_text));
				// `getGongliDate` reads `months` and the lunar `selectMonth`, so it must run
				// before the selection is overwritten with the solar date.
				Map<String, Integer> map = getGongliDate();
				selectYear = map.get("year");
				selectMonth = map.get("month");
				selectDay = map.get("day");
		        if(!isWheelVisible)year_selected_tv.setText(selectYear+"年"+selectMonth+"月"+selectDay+"日");
				// 重置month，day的wheel
				monthWheel.setViewAdapter(new MonthWheelAdapter(context,true));
				dayWheel.setViewAdapter(new DayWheelAdapter(context,true));
				resetMonthWeel();
				resetDayWheel();
				((AbstractWheelTextAdapter)yearWheel.getViewAdapter()).notifyDataChangedEvent();
				
			}
			break;
		case R.id.nongli_tv:
				if (iv_gongli.getVisibility() == View.VISIBLE) {
					iv_gongli.setVisibility(View.GONE);
					tv_gongli.setTextColor(getResources().getColor(R.color.tool_nongli_text));
					iv_nongli.setVisibility(View.VISIBLE);
					tv_nongli.setTextColor(getResources().getColor(R.color.tool_gongli_text));
					// After conversion, `selectMonth` is a wheel position, so the day list is
					// fetched with the real month number, plus 12 when that position is a leap
					// entry.
					gongliTonongli();
					months = ChineseCalendar.getMonths(selectYear);
					days = ChineseCalendar.getDays(selectYear,nongLirealSelectMonth() + (months[selectMonth-1].startsWith("闰") ? 12 : 0));
			        if(!isWheelVisible)year_selected_tv.setText(selectYear+"年"+months[selectMonth-1]+days[selectDay-1]);
					// 重置month，day的wheel
					monthWheel.setViewAdapter(new MonthWheelAdapter(context,false));
					dayWheel.setViewAdapter(new DayWheelAdapter(context,false));
					resetMonthWeel();
					resetDayWheel();
					((AbstractWheelTextAdapter)yearWheel.getViewAdapter()).notifyDataChangedEvent();
				}
			break;
		case R.id.iv_cg_start_ceshi:// 点击开始测试按钮
			// This total uses the weights computed when the last scroll finished; closing the
			// panels below does not recompute them.
			double total = MathUtil.round((yearMonthDayQian+timeQian), 1, 5);
			// Any open panel is collapsed and its summary text restored before the result is
			// handed on.
			if(isWheelVisible){
				birth_wheel_ll.setVisibility(View.GONE);
				isWheelVisible = false;
				if(iv_gongli.getVisibility()==View.VISIBLE){
					year_selected_tv.setText(selectYear+"年"+selectMonth+"月"+selectDay+"日");
				}else{
					year_selected_tv.setText(selectYear+"年"+months[selectMonth-1]+days[selectDay-1]);
				}
				totalQiantv.setText("("+MeasureChengguUtil.utilNum(yearMonthDayQian)+")");
			}
			if(isTimeWheelVisible){
                time_wheel_fl.setVisibility(View.GONE);
                time_selected_tv.setText(timeList.get(selecctTime-1));
                totalTimeQiantv.setText("("+MeasureChengguUtil.utilNum(timeQian)+")");
                isTimeWheelVisible = false;
			}
			// Only `totalweight` carries a value. The other keys are passed with "-1" in the same
			// pair format that `loadData` uses.
			String[][] param = {{"totalweight",total+""},{"chengguzhongliang","-1"},{"chenggushige","-1"},{"chenggushiyi","-1"}
            															,{"minyunjieshi","-1"}};
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("object", param);
			data.put("totalweight",(float)total);
			// With no callback registered, the click only closes the panels.
			if(mOnRotateCallback != null){
				mOnRotateCallback.setUrl(data,1);
				mOnRotateCallback.rorateCallback(1);
			}
			break;
		case R.id.selected_rl:
			// Opening the birth panel clears its summary text, and the text is restored from the
			// current selection when the panel closes.
			if(!isWheelVisible){
				totalQiantv.setText("");
				birth_wheel_ll.setVisibility(View.VISIBLE);
				year_selected_tv.setText("");
				isWheelVisible = true;
				// The adapters match the current mode, and the wheels are positioned on the stored
				// selection, which was set before the wheels had adapters.
				if(!firstClickBirthWheel){//第一次点击时
				      if(iv_nongli.getVisibility()==View.VISIBLE){
				    	  monthWheel.setViewAdapter(new MonthWheelAdapter(context,false));
				    	  dayWheel.setViewAdapter(new DayWheelAdapter(context,false));
				      }else{
				    	  monthWheel.setViewAdapter(new MonthWheelAdapter(context,true));
				    	  dayWheel.setViewAdapter(new DayWheelAdapter(context,true));
				      }
				      monthWheel.setCurrentItem(selectMonth-1);
				      dayWheel.setCurrentItem(selectDay-1);
				      firstClickBirthWheel = true;
				}
				// Only one panel is open at a time, so the time panel is closed and its summary
				// restored.
				if(time_wheel_fl.getVisibility() == View.VISIBLE){
                    time_wheel_fl.setVisibility(View.GONE);
                    isTimeWheelVisible = false;
                    time_selected_tv.setText(timeList.get(selecctTime-1));
                    time_selected_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    totalTimeQiantv.setText("("+MeasureChengguUtil.utilNum(timeQian)+")");
				}
			}
			break;
		case R.id.time_selected_fl:
				// This mirrors the birth-panel case: the time panel opens, and an open birth panel
				// closes with its text rebuilt for the current mode.
				if(!isTimeWheelVisible){
				    time_selected_tv.setText("");
	                totalTimeQiantv.setText("");
	                time_wheel_fl.setVisibility(View.VISIBLE);
	                isTimeWheelVisible = true;
	                if(birth_wheel_ll.getVisibility() == View.VISIBLE){
	                	birth_wheel_ll.setVisibility(View.GONE);
	                	totalQiantv.setText("("+MeasureChengguUtil.utilNum(yearMonthDayQian)+")");
	   				 	isWheelVisible = false;
	   				 	if(iv_gongli.getVisibility()==View.VISIBLE){
		                	year_selected_tv.setText(selectYear+"年"+selectMonth+"月"+selectDay+"日");
		                }else{
		                	year_selected_tv.setText(selectYear+"年"+months[selectMonth-1]+days[selectDay-1]);
		                }
	   				 	
	                }
				}
			break;
		case R.id.measure_baike:
			baikeSetClickListener(context, "chenggu");
			break;
		default:
			break;
		}
	}
	
	
	
    public boolean onTouch(View v, MotionEvent event) {
        // Clears the touch listeners on the wheel frames before each hidden panel's summary text
        // and weight are restored.
        FrameLayout fl  =(FrameLayout) this.contentView.findViewById(R.id.wheel_fl);
        if (birth_wheel_ll.getVisibility()==View.VISIBLE) {
            fl.setOnTouchListener(null);
            birth_wheel_ll.setVisibility(View.GONE);
            if(iv_gongli.getVisibility()==View.VISIBLE){
            	year_selected_tv.setText(selectYear+"年"+selectMonth+"月"+selectDay+"日");
            }else{
            	year_selected_tv.setText(selectYear+"年"+months[selectMonth-1]+days[selectDay-1]);
            }
            totalQiantv.setText("("+MeasureChengguUtil.utilNum(yearMonthDayQian)+")");
            isWheelVisible = false;
        }

        FrameLayout time_fl = (FrameLayout) this.contentView.findViewById(R.id.wheel_root_fl);
        if(time_wheel_fl.getVisibility()==View.VISIBLE){
            time_fl.setOnTouchListener(null);
            time_wheel_fl.setVisibility(View.GONE);
            time_selected_tv.setText(timeList.get(selecctTime-1));
            time_selected_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            time_selected_tv.setPadding(0, LittleUtils.dip2px(context, 10), 0, LittleUtils.dip2px(context, 10));
            totalTimeQiantv.setText("("+MeasureChengguUtil.utilNum(timeQian)+")");
            isTimeWheelVisible = false;
        }
        
        // Returning true consumes every touch on the root, whether or not a panel was open.
        return true;
    }
	
	
	//农历转公历，获得公历日期
	private Map<String, Integer> getGongliDate(){
		// The leap entry in a 13-entry `months` list has to be turned into a base month plus a
		// leap flag before the lunar date can be converted.
		int gongliMonth ;//真实的农历月
		boolean flag = false; //闰月标志
		   //非闰年
	   if(months.length == 12){
		   // With no leap month, the wheel position is already the month number.
		   gongliMonth = selectMonth;
	   }else{
		   int  temp = 0;
		   for(int i =0;i<months.length;i++){
				if(months[i].startsWith("闰")){
					temp = i+1;
					break;
				}
			}//月份和temp相同的时候为闰月
			// Positions before the leap entry are unchanged, positions after it are one higher
			// than their month, and the leap entry itself maps to its base month with `flag` set.
			// With the leap entry at position 3: position 2 gives (2, false), 3 gives (2, true)
			// and 4 gives (3, false).
			if(selectMonth < temp){
				gongliMonth = selectMonth;
			}else if(selectMonth > temp){
				gongliMonth = selectMonth - 1;
			}else{
				flag = true;
				gongliMonth = selectMonth - 1;
			}
	   }
	   // The caller reads the keys "year", "month" and "day" from the returned map.
	   return ChineseCalendar.nongliTogongli(selectYear, gongliMonth, selectDay, flag);
	}  
		
 


 //   获得农历真实的月份
	private int nongLirealSelectMonth(){
		int rs = 0 ;
		// This returns the real month number for the current wheel position, using the same
		// leap-entry search as `getGongliDate`.
		if(months.length == 12){//1月，2月, 3月, 4月, 5月, 6月, 7月, 8月, 9月, 10月, 11月, 12月
			rs  = selectMonth;
		}else {//1月，2月, 闰2月, 3月, 4月, 5月, 6月, 7月, 8月, 9月, 10月, 11月, 12月, 
			int temp = 0;
	        for(int i =0; i<months.length; i++){
	            if(months[i].startsWith("闰")){
	            	temp = i+1;
	                break;
	            }
	        }
	        // Unlike `getGongliDate`, this does not flag the leap entry: position temp and
	        // position temp + 1 both give temp − 1, for example "闰2" and "3" give 2 and 3, while
	        // position 3 gives 2.
	        if(selectMonth<temp){
				rs = selectMonth;
			}else{
				rs = selectMonth-1;
			}
		}
        
        return rs ;
	}
	
	
	
	//年的适配器
	private class YearWheelAdapter extends AbstractWheelTextAdapter {

        
        /**
         * Each adapter sets its text in `getItem`, so the `getItemText` overrides that return ""
         * have no effect on what is shown.
         */
        protected YearWheelAdapter(Context context) {
              super(context,R.layout.item_cesuan_wheelyear,0);
              setItemTextResource(R.id.item_tv);
        }
        
        @Override
        public View getItem (int index, View convertView, ViewGroup parent){
              View view = super.getItem(index, convertView, parent);
              TextView year_tv=(TextView)view.findViewById(R.id.item_tv);
              year_tv.setText(((index+1941)+""));
              // The item at the current selection is drawn larger and in white. The scroll
              // listeners call `notifyDataChangedEvent` so the highlight follows the selection.
              if(index == selectYear-1941){
           	   year_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
           	   year_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
           	   year_tv.setTextColor(Color.WHITE);
              }else{
           	   year_tv.setTextColor(getResources().getColor(R.color.tool_chenggu_wheel));
           	   year_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
           	   year_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
              }
              return view;
        }
        @Override
        protected CharSequence getItemText(int index) {
              return "";
        }
        @Override
        public int getItemsCount() {
              // 110 items cover the years 1941 through 2050.
              return 110;
        }
  }
	
	 private class MonthWheelAdapter extends AbstractWheelTextAdapter {
		 boolean flag = false;
	        /**
	         * With flag true, the months are labelled "1月" to "12月". With flag false, the adapter
	         * shows the entries of the shared `months` array, which can change after the adapter
	         * has been built.
	         */
	        protected MonthWheelAdapter(Context context,boolean flag) {
	              super(context,R.layout.item_cesuan_wheelyear,0);
	              setItemTextResource(R.id.item_tv);
	              this.flag = flag;
	        }
	        
	        @Override
	        public View getItem (int index, View convertView, ViewGroup parent){
	              View view = super.getItem(index, convertView, parent);
	              TextView month_tv=(TextView)view.findViewById(R.id.item_tv);
	              if(flag){
	            	  month_tv.setText(((index+1)+"月"));
	              }else{
		              month_tv.setText(months[index]);
	              }
	              if(index == selectMonth-1){
	            	   month_tv.setTextColor(Color.WHITE);
	            	   month_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
	            	   month_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
	              }else{
	            	   month_tv.setTextColor(getResources().getColor(R.color.tool_chenggu_wheel));
	            	   month_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	            	   month_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
	              }
	              return view;
	        }
	        @Override
	        protected CharSequence getItemText(int index) {
	              return "";
	        }
	        @Override
	        public int getItemsCount() {
	        	// In lunar mode the count follows `months.length`, so a leap year shows 13
	        	// entries.
	        	if(flag){
	        		return 12;
	        	}
	              return months.length;
	        }
	  }

	 
	 private class DayWheelAdapter extends AbstractWheelTextAdapter {
		 boolean flag = false;
	        /**
	         * With flag true, days are numbered 1 to `daysOfMonth`. With flag false, the adapter
	         * shows the entries of the shared `days` array that `resetDayWheel` last loaded.
	         */
	        protected DayWheelAdapter(Context context,boolean flag) {
	              super(context,R.layout.item_cesuan_wheelyear,0);
	              setItemTextResource(R.id.item_tv);
	              this.flag = flag;
	        }
	        
	        @Override
	        public View getItem (int index, View convertView, ViewGroup parent){
	              View view = super.getItem(index, convertView, parent);
	              TextView day_tv=(TextView)view.findViewById(R.id.item_tv);
	              if(flag){
	            	  day_tv.setText((index+1)+"");
	              }else{
		              day_tv.setText(days[index]);
	              }
	              if(index == selectDay-1){
	            	   day_tv.setTextColor(Color.WHITE);
	            	   day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
	            	   day_tv.setPadding(0, LittleUtils.dip2px(context, 12), 0, LittleUtils.dip2px(context, 12));
	              }else{
	            	   day_tv.setTextColor(getResources().getColor(R.color.tool_chenggu_wheel));
	            	   day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	            	   day_tv.setPadding(0, LittleUtils.dip2px(context, 16), 0, LittleUtils.dip2px(context, 16));
	              }
	              return view;
	        }
	        @Override
	        protected CharSequence getItemText(int index) {
	              return "";
	        }
	        @Override
	        public int getItemsCount() {
	        	// The count comes from whichever array or field `resetDayWheel` last updated for
	        	// the current mode.
	        	if(flag){
	        		return daysOfMonth;
	        	}
	              return days.length;
	        }
	  }
	 
	 private class TimeWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * This adapter shows `timeList` entries and highlights the one at `selecctTime - 1`, using
         * slightly different sizes and padding from the date wheels.
         */
        protected TimeWheelAdapter(Context context) {
              super(context,R.layout.item_cesuan_wheelyear,0);
              setItemTextResource(R.id.item_tv);
        }
        
        @Override
        public View getItem (int index, View convertView, ViewGroup parent){
              View view = super.getItem(index, convertView, parent);
              TextView day_tv=(TextView)view.findViewById(R.id.item_tv);
              day_tv.setText(timeList.get(index));
              if(index == selecctTime-1){
            	  day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            	  day_tv.setPadding(0, LittleUtils.dip2px(context, 11), 0, LittleUtils.dip2px(context, 10));
            	  day_tv.setTextColor(Color.WHITE);
              }else{
            	  day_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            	  day_tv.setPadding(0, LittleUtils.dip2px(context, 15), 0, LittleUtils.dip2px(context, 15));
            	  day_tv.setTextColor(getResources().getColor(R.color.tool_chenggu_time_wheel));
              }
              return view;
        }
        @Override
        protected CharSequence getItemText(int index) {
              return "";
        }
        @Override
        public int getItemsCount() {
              return timeList.size();
        }
  }

}
