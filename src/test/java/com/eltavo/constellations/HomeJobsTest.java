package com.eltavo.constellations;

import android.media.MediaPlayer;
import android.net.Uri;

import com.eltavo.constellation.R;
import com.eltavo.constellation.baibaobox.BoxFragment;
import com.eltavo.constellation.login.Fragment_usercenter2;
import com.eltavo.constellation.matching.MatchingFragment;
import com.eltavo.constellation.tool.measure.MeasureFragment;
import com.eltavo.constellations.ui.Fragment_Xingyoushuo;
import com.eltavo.constellations.ui.Fragment_ceshi;
import com.eltavo.constellations.ui.Fragment_jiemeng;
import com.eltavo.constellations.ui.Fragment_taluo;
import com.eltavo.constellations.ui.Fragment_xingwen;
import com.eltavo.constellations.ui.Fragment_yunshi;
import com.eltavo.constellations.ui.Fragment_zhenxinhua;
import com.eltavo.constellations.ui.Fragment_zhuanjiaPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The older Home: started by intent, its side menu opens each of its twelve screens. */
public class HomeJobsTest extends OlderTest {

	@Test
	public void menuOpensEachScreen() throws Exception {
		// the tarot page plays its music from res/raw: Robolectric's player needs to know its length
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.taluomusic)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		Home home = startOlderHome();
		assertEquals(Fragment_yunshi.class, home.getSupportFragmentManager().findFragmentById(R.id.home).getClass());
		int[] items = { R.id.menu_userinfor_rl, R.id.menu_xingwen_rl, R.id.menu_zhuanjia_rl, R.id.menu_zhenxinhua_rl,
				R.id.menu_xingyoushuo_rl, R.id.menu_taluo_rl, R.id.menu_jiemeng_rl, R.id.menu_ceshi_rl, R.id.menu_peidui_rl,
				R.id.menu_cesuan_rl, R.id.menu_jingpintuijian, R.id.menu_yunshi_rl };
		Class<?>[] pages = { Fragment_usercenter2.class, Fragment_xingwen.class, Fragment_zhuanjiaPager.class,
				Fragment_zhenxinhua.class, Fragment_Xingyoushuo.class, Fragment_taluo.class, Fragment_jiemeng.class,
				Fragment_ceshi.class, MatchingFragment.class, MeasureFragment.class, BoxFragment.class, Fragment_yunshi.class };
		for (int i = 0; i < items.length; i++) {
			assertEquals(pages[i], menu(home, items[i]).getClass());
			idle(1500);
			assertFalse(Home.menu.isMenuShowing());
		}
	}
}
