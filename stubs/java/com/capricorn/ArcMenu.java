/* Stand-in for capricorn's ArcMenu: a RelativeLayout with a "+" toggle in its centre; a tap shows the added items on a circle around it, a tap on an item folds the menu and runs its listener (stubs/, not the real library) */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArcMenu extends RelativeLayout {
	private final TextView toggle;
	private final List<View> items = new ArrayList<View>();
	private boolean expanded;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		toggle = new TextView(context);
		toggle.setText("+");
		toggle.setTextSize(24);
		toggle.setGravity(Gravity.CENTER);
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
		addView(toggle, centred());
	}

	public void addItem(View item, final OnClickListener listener) {
		item.setVisibility(expanded ? VISIBLE : INVISIBLE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(false);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		items.add(item);
		// 菜单项放在开关下面
		addView(item, indexOfChild(toggle), centred());
	}

	/**
	 * Items appear and vanish at once, without the library's slide-out animation.
	 */
	private void setExpanded(boolean expand) {
		expanded = expand;
		for (View item : items) {
			item.setVisibility(expand ? VISIBLE : INVISIBLE);
		}
	}

	private static LayoutParams centred() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		return params;
	}

	// 菜单项均匀排在以开关为圆心的圆上，从正上方开始
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = items.size();
		int itemSize = 0;
		for (View item : items) {
			itemSize = Math.max(itemSize, Math.max(item.getWidth(), item.getHeight()));
		}
		float radius = Math.max((Math.min(getWidth(), getHeight()) - itemSize) / 2f,
				(Math.max(toggle.getWidth(), toggle.getHeight()) + itemSize) / 2f);
		for (int i = 0; i < count; i++) {
			// Items sit round a full circle from the top, e.g. four at top, right, bottom, left,
			// not on the library's configurable arc.
			double angle = -Math.PI / 2 + 2 * Math.PI * i / count;
			items.get(i).setTranslationX((float) (radius * Math.cos(angle)));
			items.get(i).setTranslationY((float) (radius * Math.sin(angle)));
		}
	}
}
