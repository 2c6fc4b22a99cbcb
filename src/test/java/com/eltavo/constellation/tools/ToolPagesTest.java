package com.eltavo.constellation.tools;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the matching and measuring tests: the pager (BaseViewPagerFragment) reached through the older Home's
 * menu, a page's front, and the result (ResultFragment_Measure) that flips in on its back.
 */
public abstract class ToolPagesTest extends OlderTest {

	/**
	 * Set by open; page and back read it.
	 */
	protected Home home;

	/** Home → menu → the pager; closing the menu brings in the other pages. */
	protected void open(int menuItem) {
		home = startOlderHome();
		menu(home, menuItem);
	}

	/** Taps the page's cell in the bottom bar; returns the page's front. */
	protected Fragment page(int position) {
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.matching_bottom_ll);
		((ViewGroup) bar.getChildAt(position)).getChildAt(0).performClick();
		frames(1000);
		// ids[position] is the container of the page's front; ids2 in back holds the back's.
		return home.getSupportFragmentManager().findFragmentById(new Pagefragment().ids[position]);
	}

	/** The page's back, where the result shows. */
	protected View back(int position) {
		return home.findViewById(new Pagefragment().ids2[position]);
	}

	/** The result's rows ("title content") once the page has flipped and they have come. */
	protected List<String> result(int position) {
		final ListView list = (ListView) back(position).findViewById(R.id.cesuan_result_lv);
		// Waits until no flip is running and at least one row besides the headers has arrived, so
		// rows aren't read mid-flip.
		waitFor("the result", () -> !FragmentRotate.animating && list.getVisibility() == View.VISIBLE
				&& list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		List<String> rows = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			// Builds each row fresh from the adapter, including rows off screen.
			View row = list.getAdapter().getView(i, null, list);
			// Each row's title and content are joined with one space, e.g. "配对指数 80%".
			rows.add(((TextView) row.findViewById(R.id.tv_head)).getText() + " "
					+ ((SuperTextView) row.findViewById(R.id.cesuan_result_stv)).getSb());
		}
		return rows;
	}

	/** Taps share on the result; returns the link the share pop-up hands to the platforms. */
	protected String share(int position) throws Exception {
		back(position).findViewById(R.id.tool_share_tv).performClick();
		View sina = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.sinaWeibo);
		Object listener = shadowOf(sina).getOnClickListener();
		// The button's listener is a non-static inner class, and this$0 is its reference to the
		// enclosing share object. A lambda listener or a renamed titleUrl breaks this.
		Field owner = listener.getClass().getDeclaredField("this$0");
		owner.setAccessible(true);
		Object shareUtils = owner.get(listener);
		Field url = shareUtils.getClass().getDeclaredField("titleUrl");
		url.setAccessible(true);
		return (String) url.get(shareUtils);
	}

	/** The text of a page the backend serves. */
	protected static String get(String link) throws Exception {
		try (InputStream in = new URL(link).openStream()) {
			// The page is read whole and decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
