/*
 * Lets the user pick one of twelve entries for each of two people from spinning wheels shown in
 * full-screen popups, then passes a key built from both picks to mOnRotateCallback. Tapping a
 * person's row sets clickFemale and shows that person's popup. Wheel snaps land in
 * onSelectionChange, which stores the index for the person chosen by clickFemale. The complete
 * button copies that index's text and image into the row and dismisses the popup. The result
 * button sends the texts currently shown in both rows.
 */
package com.eltavo.constellation.matching;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.Basefragment;
import com.belvatix.utils.lg.Lg;

public class ShengxiaoFragment extends Basefragment implements View.OnClickListener, OnCircleChangeListener {
    View contentView;
    FragmentActivity context;

    private TextView femaleChn;
    private TextView femaleEng;
    private TextView maleChn;
    private TextView maleEng;
    private ImageView femaleImg;
    private ImageView maleImg;

    private RelativeLayout femaleLayout;
    private RelativeLayout maleLayout;

    private MyCircle shengxiaoMaleCircle;
    private MyCircle shengxiaoFemaleCircle;

    private ImageView shengxiaoMaleComplete;
    private ImageView shengxiaoFemaleComplete;

    private TextView matchingName;
    private ImageView matchingBaike;

    private Button result;


    boolean clickFemale;
    String[] shengxiaoChns;
    String[] shengxiaoEngs;
    /**
     * One position indexes this array and both string arrays, so all three must list entries in
     * the wheel's sector order. Its twelve entries match MyCircle's default of 12 sectors.
     */
    int[] shengxiaoImgs = {
            R.drawable.tools_boar_img,
            R.drawable.tools_rat_img,
            R.drawable.tools_ox_img,
            R.drawable.tools_tiger_img,
            R.drawable.tools_hare_img,
            R.drawable.tools_dragon_img,
            R.drawable.tools_snake_img,
            R.drawable.tools_horse_img,
            R.drawable.tools_sheep_img,
            R.drawable.tools_monkey_img,
            R.drawable.tools_cock_img,
            R.drawable.tools_dog_img,
    };

    PopupWindow shengxiaoMalePop;
    PopupWindow shengxiaoFemalePop;

    /**
     * Last index a wheel reported; it stays 0 until that wheel snaps.
     */
    int femaleCurrentPos;
    int maleCurrentPos;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.matching_shengxiao_fragment, container, false);
        context = getActivity();
        initView();
        initPopupWindow();
        return contentView;
    }

    private void initView() {
        matchingName = (TextView) contentView.findViewById(R.id.matching_name);
        matchingName.setText("生肖配对");
        matchingBaike = (ImageView) contentView.findViewById(R.id.matching_baike);
        matchingBaike.setOnClickListener(this);

        // Indexed by wheel position in onClick, so each array needs an entry for every sector.
        shengxiaoChns = getResources().getStringArray(R.array.shengxiao_chns);
        shengxiaoEngs = getResources().getStringArray(R.array.shengxiao_engs);
        femaleChn = (TextView) contentView.findViewById(R.id.female_shengxiao_chn);
        femaleEng = (TextView) contentView.findViewById(R.id.female_shengxiao_eng);
        maleChn = (TextView) contentView.findViewById(R.id.male_shengxiao_chn);
        maleEng = (TextView) contentView.findViewById(R.id.male_shengxiao_eng);

        femaleImg = (ImageView) contentView.findViewById(R.id.female_shengxiao_img);
        maleImg = (ImageView) contentView.findViewById(R.id.male_shengxiao_img);

        // Both rows start with the image at index 0, matching the initial position of 0.
        femaleImg.setImageResource(R.drawable.tools_boar_img);
        maleImg.setImageResource(R.drawable.tools_boar_img);

        result = (Button) contentView.findViewById(R.id.result);

        femaleLayout = (RelativeLayout) contentView.findViewById(R.id.female_shengxiao_layout);
        maleLayout = (RelativeLayout) contentView.findViewById(R.id.male_shengxiao_layout);
        femaleLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        result.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.matching_baike:
                baikeSetClickListener(getActivity(), "gone");
                break;
            case R.id.female_shengxiao_layout:
                // Must be set before the popup opens, because onSelectionChange and the complete
                // button both rely on it to choose which person to update.
                clickFemale = true;
                shengxiaoFemalePop.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                break;
            case R.id.male_shengxiao_layout:
                clickFemale = false;
                shengxiaoMalePop.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                break;
            case R.id.result:
                // getData reads the row texts, not the stored positions, so a pick only counts
                // after its complete button has copied it into the row.
                mOnRotateCallback.setUrl(getData(), -1);
                mOnRotateCallback.rorateCallback(1);
                break;
            // Both popups' complete buttons share this id and listener, so clickFemale decides
            // which row changes. Closing a popup any other way keeps the stored index but leaves
            // the row as it was.
            case R.id.complete_btn:
                if (clickFemale) {
                    femaleChn.setText(shengxiaoChns[femaleCurrentPos]);
                    femaleEng.setText(shengxiaoEngs[femaleCurrentPos]);
                    femaleImg.setImageResource(shengxiaoImgs[femaleCurrentPos]);
                    shengxiaoFemalePop.dismiss();
                } else {
                    maleChn.setText(shengxiaoChns[maleCurrentPos]);
                    maleEng.setText(shengxiaoEngs[maleCurrentPos]);
                    maleImg.setImageResource(shengxiaoImgs[maleCurrentPos]);
                    shengxiaoMalePop.dismiss();
                }


            default:
                break;
        }
    }

    private void initPopupWindow() {
        // Each person gets a separate inflation, so each wheel keeps its own rotation between
        // openings.
        View popFemaleContent = LayoutInflater.from(getActivity()).inflate(R.layout.matching_wheelofchoice, null);
        shengxiaoFemalePop = new PopupWindow(popFemaleContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shengxiaoFemalePop.setOutsideTouchable(true);
        shengxiaoFemalePop.setBackgroundDrawable(new BitmapDrawable());
        shengxiaoFemalePop.setFocusable(true);

        shengxiaoFemaleCircle = (MyCircle) popFemaleContent.findViewById(R.id.wheelofchoice);
        shengxiaoFemaleCircle.setImageResource(R.drawable.tools_zodiac_wheel);
        shengxiaoFemaleComplete = (ImageView) popFemaleContent.findViewById(R.id.complete_btn);

        // Both wheels report to the same method, so routing depends entirely on clickFemale.
        shengxiaoFemaleCircle.setOnCircleChangeListener(this);
        shengxiaoFemaleComplete.setOnClickListener(this);

        View popMaleContent = LayoutInflater.from(getActivity()).inflate(R.layout.matching_wheelofchoice, null);
        shengxiaoMalePop = new PopupWindow(popMaleContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shengxiaoMalePop.setOutsideTouchable(true);
        shengxiaoMalePop.setBackgroundDrawable(new BitmapDrawable());
        shengxiaoMalePop.setFocusable(true);

        shengxiaoMaleCircle = (MyCircle) popMaleContent.findViewById(R.id.wheelofchoice);
        shengxiaoMaleCircle.setImageResource(R.drawable.tools_zodiac_wheel);
        shengxiaoMaleComplete = (ImageView) popMaleContent.findViewById(R.id.complete_btn);

        shengxiaoMaleCircle.setOnCircleChangeListener(this);
        shengxiaoMaleComplete.setOnClickListener(this);

    }

    @Override
    public void onSelectionChange(int value) {
        Lg.e("大:" + value);
        if (clickFemale) {
            femaleCurrentPos = value;
        } else {
            maleCurrentPos = value;
        }
    }

    private String[][] getData() {
        // For rows showing A and B, the key value is 男A女B, with the male text first. It is paired
        // with a "string" entry of "-1".
        String[][] data = new String[][]{
                {"key", "男" + maleChn.getText().toString() + "女" + femaleChn.getText().toString()},
                {"string", "-1"}
        };
        return data;
    }
}
