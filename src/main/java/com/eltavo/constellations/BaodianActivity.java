/*
 * Shows Fragment_baodian inside FragmentContainerActivity by naming its class in the "fname"
 * extra.
 */
package com.eltavo.constellations;

import android.os.Bundle;

import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellations.ui.Fragment_baodian;

/**
 * 星座宝典：传说、特征、爱情三页，内容在 Fragment_baodian 中，由共用的 FragmentContainerActivity 装载
 */
public class BaodianActivity extends FragmentContainerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Put before super.onCreate, so the extra is already in the intent when the parent's
		// onCreate runs.
		getIntent().putExtra("fname", Fragment_baodian.class.getName());
		super.onCreate(savedInstanceState);
	}
}
