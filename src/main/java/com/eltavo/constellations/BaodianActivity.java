package com.eltavo.constellations;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.eltavo.constellation.R;
import com.eltavo.constellations.ui.Fragment_baodian;

/**
 * 星座宝典：传说、特征、爱情三页，内容在 Fragment_baodian 中
 */
public class BaodianActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new Fragment_baodian()).commit();
		}
	}
}
