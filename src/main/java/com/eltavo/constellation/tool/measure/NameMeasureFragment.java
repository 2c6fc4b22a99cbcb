/*
 * Checks a name typed on the name-measure page and hands it on through the base fragment's
 * mOnRotateCallback; the encyclopedia link opens the "name" entry through the base class.
 */
package com.eltavo.constellation.tool.measure;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.Basefragment;
import com.eltavo.constellations.utils.TipUtil;

/**
 * @ClassName: NameMeasureFragment
 * @Description: 姓名测算
 */
public class NameMeasureFragment extends Basefragment implements View.OnClickListener {

	View contentView;
	EditText et_name;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_name_measure, container, false);
		((TextView) contentView.findViewById(R.id.measure_name)).setText("姓名测算");
		contentView.findViewById(R.id.measure_baike).setOnClickListener(this);
		contentView.findViewById(R.id.iv_name_start).setOnClickListener(this);
		et_name = (EditText) contentView.findViewById(R.id.et_name);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.measure_baike: // 详细百科
				baikeSetClickListener(getActivity(), "name");
				break;
			case R.id.iv_name_start:
				// The name is trimmed, so leading and trailing spaces don't count toward the
				// length checks.
				String name = et_name.getText().toString().trim();
				// 检查同姓名配对
				if (name.equals("")) {
					TipUtil.ShowText(getActivity(), "请输入姓名");
				} else if (name.length() == 1) {
					TipUtil.ShowText(getActivity(), "请至少输入2个字");
				} else if (name.length() > 5) {
					TipUtil.ShowText(getActivity(), "请输入的名字不要超过5个字");
				} else if (!name.matches("[\\u4E00-\\u9FA5]+")) {
					TipUtil.ShowText(getActivity(), "请输入中文姓名");
				} else if (mOnRotateCallback != null) {
					mOnRotateCallback.setUrl(name, 3);
					mOnRotateCallback.rorateCallback(1);
				}
				break;
			default:
				break;
		}
	}
}
