/* Stand-in for Qihoo gamead's QihooIntegralInfo: no ad service, so only an intent that carries a "type" extra (and "credit") is read; nothing is credited (stubs/, not the real SDK) */
package com.qihoo.gamead;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QihooIntegralInfo {
	private final int type;
	private final int credit;

	private QihooIntegralInfo(int type, int credit) {
		this.type = type;
		this.credit = credit;
	}

	/** 不认识的 intent 返回 null */
	public static QihooIntegralInfo parse(Context context, Intent intent) {
		if (intent == null || !intent.hasExtra("type")) {
			return null;
		}
		return new QihooIntegralInfo(intent.getIntExtra("type", 0), intent.getIntExtra("credit", 0));
	}

	public void displayInfo() {
		Log.d("QihooIntegralInfo", "type:" + type + " credit:" + credit);
	}

	public int getType() {
		return type;
	}

	public int getCredit() {
		return credit;
	}
}
