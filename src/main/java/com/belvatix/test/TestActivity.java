/*
 * Shows one remote picture: onCreate inflates activity_test, finds the test_iv ImageView and has
 * Glide load the fixed URL into it, tied to this activity's lifecycle.
 */
package com.belvatix.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvatix.utils.R;

public class TestActivity extends Activity {
    ImageView testIamge;
    String path = "http://b.hiphotos.baidu.com/image/pic/item/5d6034a85edf8db1d2e0cc2d0923dd54574e74a8.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        testIamge = (ImageView) findViewById(R.id.test_iv);
        Glide.with(this).load(path).into(testIamge );
    }

}
