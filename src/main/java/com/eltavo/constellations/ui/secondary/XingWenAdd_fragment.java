/*
 * Lets the user choose which of twelve grid items, taken from the xingzuos array, to follow.
 * Choices are kept in the "xingwen_add_num" preferences under keys "0" to "11", each holding the
 * item's name or an empty string. initFlages loads these keys into flags, and taps toggle flags in
 * memory. The finish button writes all twelve keys; the back button writes only key "0", returning
 * it to its state when the screen opened.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.adapter.XingWenAddAdapter;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.view.MyFrameLayout;
import com.eltavo.constellations.view.SlideLayer;

/**
 * 关注星座
 */
@SuppressLint("ValidFragment")
public class XingWenAdd_fragment extends Fragment implements View.OnClickListener {
    View contentView;
    XingWenAddAdapter adapter;
    GridView gridView;
    String[] xingzuoArrays;
    TextView tv_finished;
    SharedPreferencesDao spfd_num;
    StringBuffer sb = null;
    /**
     * One entry per grid position; true means not selected. The twelve entries require the
     * xingzuos array to hold at least twelve names.
     */
    private boolean[] flags = {true, true, true, true, true, true, true, true, true, true, true, true};// 表示点击的状态,默认没有选中

    /**
     * Item 0's selection state when the screen opened; the back button uses it to undo tap-time
     * writes to key "0".
     */
    boolean specialFlags = true;//用来记录第0项的标记
    SlideLayer parentSlideLayer;

    public XingWenAdd_fragment() {
    }

    /**
     * Both buttons close this layer to leave the screen.
     */
    public XingWenAdd_fragment(SlideLayer parentSlideLayer) {
        this.parentSlideLayer = parentSlideLayer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.xingwen_add, null);
        xingzuoArrays = getResources().getStringArray(R.array.xingzuos);
        // The adapter receives the same preference store that the flags are loaded from and saved
        // to.
        spfd_num = new SharedPreferencesDao(getActivity(), "xingwen_add_num", Context.MODE_PRIVATE);
        gridView = (GridView) contentView.findViewById(R.id.xingwen_add_gv);
        adapter = new XingWenAddAdapter(getActivity(), spfd_num);
        gridView.setAdapter(adapter);
        initFlages();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView iv = (ImageView) view.findViewById(R.id.xingwen_choiced_iv);
                MyFrameLayout layout = (MyFrameLayout) view.findViewById(R.id.xingwen_add_item_fl);
                // Item 0 is written to preferences on every tap. The other items change only in
                // flags until finish is pressed.
                if (flags[position]) {
                    if (position == 0) {
                        spfd_num.addMess("" + 0, xingzuoArrays[0]);
                    }
                    layout.setForeground(getResources().getDrawable(R.drawable.article_add_bg_img));
                    iv.setVisibility(View.VISIBLE);
                    flags[position] = false;
                } else {
                    if (position == 0) {
                        spfd_num.addMess("" + 0, "");
                    }
                    layout.setForeground(getResources().getDrawable(R.drawable.transparent));
                    iv.setVisibility(View.GONE);
                    flags[position] = true;
                }
            }
        });
        tv_finished = (TextView) contentView.findViewById(R.id.xingwen_add_tv_finish);
        tv_finished.setOnClickListener(this);
        contentView.findViewById(R.id.xingwen_add_back_tv).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xingwen_add_back_tv:
                // Back undoes only item 0, the one key written at tap time. If it was selected on
                // opening and is now cleared, its name is written back; in the reverse case it is
                // emptied again. Taps on the other items are dropped.
                if (!specialFlags) {
                    if (flags[0]) {
                        spfd_num.addMess("" + 0, xingzuoArrays[0]);
                    }
                } else {
                    if (!flags[0]) {
                        spfd_num.addMess("" + 0, "");
                    }
                }
                parentSlideLayer.closeLayer(true);
                break;
            case R.id.xingwen_add_tv_finish:
                // Every key is rewritten, so the stored set matches the grid exactly: a selected
                // item stores its name and any other item an empty string.
                for (int i = 0; i < flags.length; i++) {
                    if (!flags[i]) {
                        spfd_num.addMess("" + i, xingzuoArrays[i]);
                    } else {
                        spfd_num.addMess("" + i, "");
                    }
                }
                parentSlideLayer.closeLayer(true);
                break;

        }
    }

    /**
     * 根据记录进行初始化默认勾选
     */
    private void initFlages() {
        for (int i = 0; i < flags.length; i++) {
            // Any stored value other than an empty string marks the item as selected.
            if (!"".equals(spfd_num.getMess("" + i))) {
                flags[i] = false;
            }
        }
        specialFlags = flags[0];
    }

}
