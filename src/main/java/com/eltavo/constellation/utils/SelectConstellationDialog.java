/*
 * Shows a full-width dialog pinned to the top of the screen, holding a grid of constellation
 * entries built from parallel resource arrays, and reports which category ids the user picked. The
 * constructor turns a comma-separated id string into the initial selection; onCreate then builds
 * the layout, binds the grid and fills the entry list. Grid taps toggle entries in that shared
 * list. The confirm image collects the marked ids for the listener, or re-marks saved ids when
 * nothing is marked.
 */
package com.eltavo.constellation.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.ConstellationAdapter;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.ui.starbroadcast.ConstellationBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectConstellationDialog extends Dialog implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Kept for the resource and system-service lookups made after construction.
	 */
	private Context context;
	private OnDialogListener dialogListener;
	private GridView gridView;
	private ConstellationAdapter adapter;
	private List<ConstellationBean> list;
	private ImageView okImg;
	private SharedPreferences share;
	/**
	 * Stays null when the constructor gets a null or empty id string; "3,7" becomes ["3","7"],
	 * compared later as strings against int ids turned into text.
	 */
	private List<String> categorys;

	public SelectConstellationDialog(Context context, String categoryId) {
		super(context, R.style.ActionSheet);
		share = context.getSharedPreferences("ArticleID", Context.MODE_PRIVATE);
		// "".equals(null) is false, so a null id string fails the second test and the list is not
		// built.
		if (!"".equals(categoryId) && categoryId != null) {
			categorys = Arrays.asList(categoryId.split(","));
		}
		this.context = context;
	}

	public void setOnDialogListener(OnDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(initLayout());
		initView();
	}

	private View initLayout() {
		// Full screen width in pixels is set as the minimum width so the dialog spans the display;
		// gravity TOP with x and y at 0 anchors it to the top edge.
		View view = getLayoutInflater()
				.inflate(R.layout.constellation_dialog, null);
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		view.setMinimumWidth(metric.widthPixels);
		Window window = getWindow();
		android.view.WindowManager.LayoutParams params = window
				.getAttributes();
		params.x = 0;
		params.y = 0;
		params.gravity = Gravity.TOP;
		onWindowAttributesChanged(params);
		return view;
	}

	private void initView() {
		// The adapter and list must exist before setData, which fills the list and hands it to the
		// adapter.
		adapter = new ConstellationAdapter(context);
		list = new ArrayList<ConstellationBean>();
		okImg = (ImageView) findViewById(R.id.okImg);
		gridView = (GridView) findViewById(R.id.constellaGrid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		okImg.setOnClickListener(this);

		setData();
	}

	/**
	 * Entries are matched by index across the arrays; the icon array's length drives the loop, so
	 * the name and id arrays must be at least that long. For example, if cCategoryId[i] is 5 and
	 * the selection holds "5", that entry starts out selected.
	 */
	private void setData() {
		String[] cName = context.getResources().getStringArray(R.array.xingzuos);
		int[] cCategoryId = context.getResources()
				.getIntArray(R.array.xz_cId);
		TypedArray typedArray = context.getResources().obtainTypedArray(
				R.array.xz_icons);
		String[] titleArr = context.getResources().getStringArray(
				R.array.xz_icons);
		if (titleArr != null) {
			int titleLength = titleArr.length;
			for (int i = 0; i < titleLength; i++) {
				int feedResId = typedArray.getResourceId(i, 0);
				ConstellationBean constellation = new ConstellationBean();
				constellation.setCategoryId(cCategoryId[i]);
				constellation.setcName(cName[i]);
				constellation.setcIcon(feedResId);
				if (categorys != null && categorys.size() > 0) {
					if (categorys.contains(cCategoryId[i] + "")) {
						constellation.setSelect(true);
					}
				}
				list.add(constellation);
			}
		}
		// Released only after the loop, since every getResourceId call reads from it.
		typedArray.recycle();
		adapter.setData(list);
	}

	/**
	 * Reads the key "categoryId" plus the user id from the "ArticleID" preferences and, when
	 * empty, derives ids from the user's stored constellation. It only sets entries to selected
	 * and never clears them; it needs the list filled by onCreate first.
	 */
	public void setAdapterStyle() {
		String categoryId = share.getString("categoryId"
				+ UserUtils.getUserId(context), "");
		if ("".equals(categoryId)) {
			User u = UserUtils.getInstance().getUserInfo(context);
			categoryId = DateUtil.getCategoryIdByName(u.getConstellation());
		}
		if (!"".equals(categoryId) && categoryId != null) {
			List<String> categorys = Arrays.asList(categoryId.split(","));
			for (int i = 0; i < list.size(); i++) {
				ConstellationBean constellation = list.get(i);
				if (categorys.contains(constellation.getCategoryId() + "")) {
					list.get(i).setSelect(true);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okImg:
			// The dialog closes before the listener runs; with no listener the selection is simply
			// dropped.
			dismiss();
			if (dialogListener != null) {
				List<Integer> cIds = new ArrayList<Integer>();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isSelect()) {
						cIds.add(list.get(i).getCategoryId());
					}
				}
				// An empty pick never reaches the listener; the saved ids are re-marked instead.
				if (cIds.size() == 0) {
					setAdapterStyle();
				} else {
					dialogListener.dialog(cIds);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posotion,
			long id) {
		// Flips the tapped entry in the shared list, which onClick reads on confirm.
		boolean isSelect = list.get(posotion).isSelect();
		list.get(posotion).setSelect(!isSelect);
		adapter.setChangeData();
	}

	public interface OnDialogListener {
		void dialog(List<Integer> categoryIds);
	}

}
