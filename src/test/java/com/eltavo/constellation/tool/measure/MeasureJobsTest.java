/*
 * Exercises the four measuring pages reached from the older Home's menu, using ToolPagesTest to
 * switch pages, read the result rows that flip in, and pull the share link. Dates are set by
 * turning wheels to item indexes and confirming. Each test compares the shown selection or the
 * result rows with fixed expected text. The last test checks that a blank name and an incomplete
 * set of fingers are refused with a toast and leave both result backs hidden.
 */
package com.eltavo.constellation.tool.measure;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.ToolPagesTest;
import com.eltavo.constellation.view.wheel.AbstractWheel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 测算 from the older Home's menu: bone weight, birthday, name and fingerprints, each to its result and share. */
public class MeasureJobsTest extends ToolPagesTest {

	/**
	 * Reads a TextView from the fragment's own view. It fails with an exception if the id is
	 * missing or is not a TextView.
	 */
	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private static void tap(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}

	/** Turns a wheel to the item, as a drag that ends there. */
	private static void turn(Fragment f, int wheel, int item) {
		((AbstractWheel) f.getView().findViewById(wheel)).setCurrentItem(item, true);
		// An animated setCurrentItem only settles as frames run, so a second of frames is played
		// before the next read.
		frames(1000);
	}

	@Test
	public void boneWeightOfALunarBirthDateAndItsShare() throws Exception {
		signInOlder("aries@star.example");
		open(R.id.menu_cesuan_rl);
		Fragment front = page(0);
		// the solar date shown first is weighed as its lunar date, 1990年五月廿六
		assertEquals("1990年6月18日(三两二钱)", text(front, R.id.year_selected_tv) + text(front, R.id.tv_totla_qian));
		// 2005年6月18日按同年的农历五月十二称，不按六十年前的
		tap(front, R.id.selected_rl);
		// 2005 − 1941 = 64, which the next assertion shows to be the year wheel's item for 2005.
		turn(front, R.id.cg_year_wheel, 2005 - 1941);
		tap(front, R.id.time_selected_fl);
		assertEquals("2005年6月18日(三两七钱)", text(front, R.id.year_selected_tv) + text(front, R.id.tv_totla_qian));
		tap(front, R.id.nongli_tv);
		tap(front, R.id.selected_rl);
		// After nongli is tapped the wheels pick a lunar date. Year item 1985 − 1941 = 44, month
		// item 7 and day item 14 give 八月十五.
		turn(front, R.id.cg_year_wheel, 1985 - 1941);
		turn(front, R.id.cg_month_wheel, 7);
		turn(front, R.id.cg_day_wheel, 14);
		tap(front, R.id.time_selected_fl);
		// Time wheel item 4 gives the 7:00–9:00 slot, weighed at 九钱.
		turn(front, R.id.time_wheelview, 4);
		tap(front, R.id.iv_cg_start_ceshi);
		assertEquals("1985年八月十五(三两四钱) 7:00一9:00(九钱)", text(front, R.id.year_selected_tv) + text(front, R.id.tv_totla_qian)
				+ " " + text(front, R.id.time_tv) + text(front, R.id.time_total_qian));
		// The date's 三两四钱 plus the hour's 九钱 make the 四两三钱 total in the first row (3.4 + 0.9 =
		// 4.3).
		assertEquals(Arrays.asList("称骨重量: 四两三钱", "称骨诗歌: 为人心性最聪明，做事轩昂近贵人，衣禄一生天数定，不须劳碌过平生。",
				"称骨诗意: 聪明有气度，多遇贵人，衣禄天定，不必劳碌。", "命运解释: 骨重中等，先苦后甜，靠自己可得安稳。"), result(0));

		String link = share(0);
		// The share link carries that total as totalweight=4.3, and the page the backend serves at
		// the link must show the same weight.
		assertEquals("http://share.astro.example/contentShare/matchtest/calledboneResult.html?totalweight=4.3", link);
		assertTrue(get(link).contains("称骨重量：4.3"));
	}

	@Test
	public void birthdayComesFromTheServer() {
		open(R.id.menu_cesuan_rl);
		Fragment front = page(1);
		tap(front, R.id.birth_selected_rl);
		// Year item 2001 − 1941 = 60, month item 1 and day item 13 give February 14. The date is
		// shown with two spaces between its fields.
		turn(front, R.id.birth_year_wheel, 2001 - 1941);
		turn(front, R.id.birth_month_wheel, 1);
		turn(front, R.id.birth_day_wheel, 13);
		tap(front, R.id.iv_birthstart_ceshi);
		assertEquals("2001年  2月  14日", text(front, R.id.birth_selected_tv));
		assertEquals(Arrays.asList("星座 水瓶座：独立有创意", "生日花 二月·报春花：希望，新生", "幸运数字 5",
				"生日密码 这一天出生的水瓶座独立有创意，心思细腻，最懂得照顾身边的人。"), result(1));
	}

	@Test
	public void aLunarTwelfthMonthAfterALeapMonthStaysTheTwelfthInAYearWithoutOne() {
		open(R.id.menu_cesuan_rl);
		Fragment front = page(1);
		// 农历 1990年有闰五月，第13项是腊月；转到没有闰月的 1991年仍是腊月
		tap(front, R.id.birth_nongli_tv);
		tap(front, R.id.birth_selected_rl);
		// The month is turned while the wheel still lists 1990's months; the year changes only
		// afterwards.
		turn(front, R.id.birth_month_wheel, 12);
		turn(front, R.id.birth_year_wheel, 1991 - 1941);
		tap(front, R.id.iv_birthstart_ceshi);
		// The leading space belongs to how a lunar selection is displayed.
		assertEquals(" 1991年  腊月  廿六", text(front, R.id.birth_selected_tv));
	}

	@Test
	public void nameComesFromTheServer() {
		open(R.id.menu_cesuan_rl);
		Fragment front = page(2);
		((EditText) front.getView().findViewById(R.id.et_name)).setText("张三丰");
		tap(front, R.id.iv_name_start);
		assertEquals(Arrays.asList("姓名数理 张三丰的总数理为32", "性格 性格温和，待人真诚，朋友缘很好。",
				"事业 适合与人打交道的工作，如教育、服务、销售。"), result(2));
	}

	@Test
	public void fingerprintsReadTheTable() {
		open(R.id.menu_cesuan_rl);
		Fragment front = page(3);
		// the first visit shows how to mark the fingers
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.prompt_enter_in_btn).performClick();
		// One tap per finger from thumb to little finger: wowen gives 斗 and liuwen gives 箕,
		// matching the pattern read back in the first result row.
		for (int kind : new int[] { R.id.wowen_rl, R.id.wowen_rl, R.id.liuwen_rl, R.id.wowen_rl, R.id.liuwen_rl }) {
			tap(front, kind);
		}
		tap(front, R.id.iv_zw_start);
		assertEquals(Arrays.asList("分析结果: 拇指斗、食指斗、中指箕、无名指斗、小指箕，共三斗二箕。", "诗曰: 三斗过半主见强，开店经商有钱粮。",
				"性格: 主见强，反应快，略急躁。", "婚姻: 爱憎分明，多些包容。", "职业: 宜经商、销售、创业。", "健康: 饮食宜清淡。", "运势: 中年多机遇。"), result(3));
	}

	// ------------------------------------------------------------ rules

	@Test
	public void anEmptyNameOrAMissingFingerIsRefused() {
		open(R.id.menu_cesuan_rl);
		Fragment name = page(2);
		((EditText) name.getView().findViewById(R.id.et_name)).setText("  ");
		tap(name, R.id.iv_name_start);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

		Fragment fingers = page(3);
		// Four taps leave the fifth finger unmarked.
		for (int i = 0; i < 4; i++) {
			tap(fingers, R.id.liuwen_rl);
		}
		tap(fingers, R.id.iv_zw_start);
		assertEquals("请输完信息", ShadowToast.getTextOfLatestToast());
		// Frames are played so that a page flip, if one had started, would have had time to show a
		// back.
		frames(1500);
		assertEquals("no page turns", Arrays.asList(View.GONE, View.GONE), Arrays.asList(back(2).getVisibility(), back(3).getVisibility()));
	}
}
