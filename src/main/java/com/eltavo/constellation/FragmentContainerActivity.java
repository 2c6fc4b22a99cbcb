/*
 * A shared host activity. It instantiates the fragment named by the "fname" extra, passes it the
 * optional "args" bundle, and puts it in the container. The static helpers build that intent. The
 * ForResult variants let the hosted code report back through setResultBundle and destoryForReulst,
 * and finish() turns these into the activity result. The result code survives recreation through
 * onSaveInstanceState. Starting another activity and finishing both play a slide animation.
 */
package com.eltavo.constellation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belvatix.utils.activity.ActivityPageManager;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.utils.FragmentHelper;

/**
 * 使用Fragment管理集成共用activity
 *
 */
public class FragmentContainerActivity extends FragmentActivity{ 
	/**
	 * This is the result code passed to setResult in finish(). It stays 0 unless destoryForReulst
	 * changes it.
	 */
	int ACTIVITY_REULT = 0;// Activity返回结果
	Bundle resultBundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		setContentView(R.layout.activity_fragment);
		String fname = getIntent().getStringExtra("fname");
        Bundle bundle = getIntent().getBundleExtra("args");
		// A fragment is created only on first launch. After recreation the fragment manager
		// restores the earlier fragment itself, so only the saved result code is read back.
		if(savedInstanceState == null){
			if (!StringUtils.isBlank(fname)) {
				// fname must be the fully qualified class name of a support Fragment. bundle may
				// be null.
				Fragment f = Fragment.instantiate(this, fname, bundle);
				if (f != null)
					FragmentHelper.replaceFragment(this, R.id.fragment_container, f);
			}
		} else {// activity 销毁重建
			// Falls back to 0 when the key is missing.
			ACTIVITY_REULT = savedInstanceState.getInt("destoryForReulst", 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reset on destruction. A recreated instance reads the saved value instead.
		ACTIVITY_REULT = 0;
		ActivityPageManager.unbindReferences(getWindow().getDecorView());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate.
		outState.putInt("destoryForReulst", ACTIVITY_REULT);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * activity 因内存不足被销毁时设置
	 * @param result
	 */
	public void destoryForReulst(int result){
		ACTIVITY_REULT = result;
	}
	
	@Override
	public void finish() {
		// A result is always set. The code comes from ACTIVITY_REULT, so callers get
		// RESULT_CANCELED (0) unless destoryForReulst was called; for example,
		// destoryForReulst(-1) yields RESULT_OK. The bundle's extras are added only if one was
		// given.
		Intent mIntent = new Intent();
	    if(resultBundle!=null){
	      	mIntent.putExtras(resultBundle);
	    }
	    setResult(ACTIVITY_REULT, mIntent);
		super.finish();
		// The transition is applied after super.finish, so it drives the closing animation.
		overridePendingTransition(R.anim.out_to_left, R.anim.finish_from_right);
	}
	
	public void setResultBundle(Bundle result){
		resultBundle = result;
	}
	
	
	/**
	 * context must be an Activity, because it is cast to one to start the intent.
	 */
	public static void startFragmentActivity(Context context, String fname) {
		Intent intent = new Intent(context, FragmentContainerActivity.class);
		intent.putExtra("fname", fname);
		((Activity)context).startActivity(intent);
	}
	
	public static void startFragmentActivityForResult(Context context, String fname, int requestCode) {
		// Delegates with a null bundle, so no "args" extra is attached.
		startFragmentActivityForResult(context, fname, null, requestCode);
	}
	
	public static void startFragmentActivityForResult(Context context, String fname, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, FragmentContainerActivity.class);
		intent.putExtra("fname", fname);
		if(bundle != null)
			intent.putExtra("args", bundle);
		((Activity)context).startActivityForResult(intent, requestCode);
	}
	
	public static void startFragmentActivity(Context context, String fname, Bundle args) {
		Lg.e("======  startFragmentActivity :" + fname);
		Intent intent = new Intent(context, FragmentContainerActivity.class);
		intent.putExtra("fname", fname);
		if(args != null)
			intent.putExtra("args", args);
		((Activity)context).startActivity(intent);
	}
}
