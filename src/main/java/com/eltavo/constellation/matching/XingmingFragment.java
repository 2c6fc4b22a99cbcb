/*
 * Collects two names, validates them and hands them to mOnRotateCallback with -3 before calling
 * rorateCallback(1). A touch on the background hides the soft keyboard. The matching_baike button
 * calls baikeSetClickListener with "name".
 */
package com.eltavo.constellation.matching;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.Basefragment;

public class XingmingFragment extends Basefragment implements View.OnClickListener {
    View contentView;

    private EditText femaleName;
    private EditText maleName;

    private TextView matchingName;
    private ImageView matchingBaike;

    /**
     * A valid submit overwrites these entries, and the same array is passed to setUrl, so it
     * always holds the last submitted pair.
     */
    String[] names = {"织女", "牛郎"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the page opens and stops the window from resizing or
        // panning when it appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        contentView = inflater.inflate(R.layout.matching_xingming_fragment, container, false);
        initView();
        return contentView;
    }

    private void initView() {
        matchingName = (TextView) contentView.findViewById(R.id.matching_name);
        matchingName.setText("姓名配对");
        matchingBaike = (ImageView) contentView.findViewById(R.id.matching_baike);
        matchingBaike.setOnClickListener(this);

        femaleName = (EditText) contentView.findViewById(R.id.female_name);
        maleName = (EditText) contentView.findViewById(R.id.male_name);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a down touch on the root view, hides the keyboard only if some view has
                // focus. It returns false so the touch still reaches other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        imm.isActive();
                        if (v != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                    }
                }
                return false;
            }
        });

        contentView.findViewById(R.id.result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty, then one character, then more than five, then
                // non-Chinese. Trimming makes whitespace-only input count as empty, and lengths
                // are in UTF-16 units. A two-letter Latin name passes the length checks but fails
                // the last one.
                String female = femaleName.getText().toString().trim();
                String male = maleName.getText().toString().trim();
                if (female.equals("") || male.equals("")) {
                    Toast.makeText(getActivity(), "请输入完整", Toast.LENGTH_SHORT).show();
                } else if (female.length() == 1 || male.length() == 1) {
                    Toast.makeText(getActivity(), "请至少输入2个字", Toast.LENGTH_SHORT).show();
                } else if (female.length() > 5 || male.length() > 5) {
                    Toast.makeText(getActivity(), "请输入的名字不要超过5个字", Toast.LENGTH_SHORT).show();
                } else if (!isChinese(female) || !isChinese(male)){
                    Toast.makeText(getActivity(), "请输入中文姓名", Toast.LENGTH_SHORT).show();
                } else {
                    if (mOnRotateCallback != null) {
                        names[0] = female;
                    }
                    names[1] = male;
                    mOnRotateCallback.setUrl(names, -3);
                    mOnRotateCallback.rorateCallback(1);
                }
            }
        });

    }

    /**
     * 判断中文
     */
    public boolean isChinese(String str) {
        // matches must cover the whole string, and the + rejects an empty string. Any space,
        // middle dot or character outside U+4E00 to U+9FA5 therefore fails.
        String regex = "[\\u4E00-\\u9FA5]+";
        return str.matches(regex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.matching_baike:
                baikeSetClickListener(getActivity(), "name");
                break;
            default:
                break;
        }
    }
}
