/*
 * Tests the recommended-apps flow. The menu entry opens the box list, and a row's download button
 * queues a request with the shadowed download manager. Broadcasting the completed id, read from
 * the app's prefs, makes the app start the installer, and a package-added broadcast produces
 * analytics events in the log. finish must follow a queued download because it reads the id the
 * app stored, and assertInstalledOnce consumes the queue of started activities.
 */
package com.eltavo.constellation.baibaobox;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.ui.setting.AppBox;
import com.eltavo.constellation.ui.setting.SettingJobsTest.DeviceDownloads;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 精品推荐 from the older Home's menu: the recommended apps, a download, its install and the install's record. */
@Config(shadows = DeviceDownloads.class)
public class BoxJobsTest extends OlderTest {

	/**
	 * Because of the class's Config, the download service's shadow is DeviceDownloads, so the test
	 * can count and look up the requests the app enqueued.
	 */
	private static DeviceDownloads downloads() {
		return (DeviceDownloads) Shadow.extract(app().getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** The host's download finishes: its id, as the app stored it in the given prefs, is broadcast. */
	private static void finish(String prefs) {
		// The first key of the named prefs file is parsed as the download id. It is stored in
		// DeviceDownloads.finished, which assertInstalledOnce and getRequest read later.
		DeviceDownloads.finished = Long.parseLong(app().getSharedPreferences(prefs, 0).getAll().keySet().iterator().next());
		// The broadcast is limited to the app's package so that only its own receivers get it. The
		// idle afterwards lets them run on the main looper.
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DeviceDownloads.finished).setPackage(app().getPackageName()));
		idle(100);
	}

	/** The installer started for the finished download; no second one. */
	private static void assertInstalledOnce() {
		// The first started activity must view the finished download's content URI as an APK. A
		// second call returning null shows that no other receiver also launched an installer.
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.parse("content://downloads/all_downloads/" + DeviceDownloads.finished), install.getData());
		assertNull("one receiver acts on the download", shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void anAppIsDownloadedInstalledAndTheInstallRecorded() {
		Home home = startOlderHome();
		menu(home, R.id.menu_jingpintuijian);
		final ListView list = (ListView) home.findViewById(R.id.boxlist_listview);
		// The app list arrives asynchronously from the backend, so the test polls the adapter
		// instead of waiting a fixed time.
		waitFor("the apps", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		List<String> apps = new ArrayList<String>();
		// Reads only data positions, skipping header and footer views by their counts.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			apps.add(((TextView) row.findViewById(R.id.app_name)).getText() + " " + ((TextView) row.findViewById(R.id.app_introduce)).getText());
		}
		assertEquals(Arrays.asList("星座日历 每日宜忌一目了然", "塔罗牌 遇事不决抽一张", "周公解梦 梦见什么查一查", "星座壁纸 十二星座专属壁纸"), apps);

		// Header count plus one is the second app row, whose download URL is checked below.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.app_download).performClick();
		assertEquals(1, downloads().getRequestCount());
		finish("download");
		assertEquals("http://api.starsign.example:81/common/download/com.eltavo.tarot",
				shadowOf(downloads().getRequest(DeviceDownloads.finished)).getUri().toString());
		assertInstalledOnce();

		// The system's package-added broadcast for the installed app. The app answers with two
		// analytics events, logged under the tag read below.
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.eltavo.tarot")));
		idle(100);
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			events.add(item.msg);
		}
		assertTrue(events.toString(), events.containsAll(Arrays.asList("event 10019 塔罗牌", "event 10018 塔罗牌")));
	}

	// ------------------------------------------------------------ rules

	@Test
	public void aDownloadOfTheProgramsBoxIsLeftToItsReceiver() {
		startOlderHome();
		// the program's recommended-apps page, while the older Home's receivers listen
		new AppBox(app()).downloadApp("http://api.starsign.example:81/common/download/com.eltavo.dream", "周公解梦", "com.eltavo.dream");
		// This AppBox keeps its download id in a separate prefs file. Because exactly one
		// installer launch is expected, only one of the registered receivers acts on the download.
		finish("download_appid");
		assertInstalledOnce();
	}
}
