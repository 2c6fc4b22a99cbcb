/*
 * Shows a grid of choices and returns the picked item to the caller through setResult. The
 * incoming Intent is reused as the result, carrying the grid position and the matching name from
 * the xingzuos array; the cancel icon returns an empty name with RESULT_CANCELED.
 */
package com.eltavo.constellation.ui.fortune;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.Yunshi_PopupAdapter;

public class ChooseXzActivity extends FragmentActivity{
    protected static final int RESULT_CODE = 1;
    protected static final String XZ_POSITION = "xz_position";
    protected static final String XZ_NAME = "xz_name";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_yunshi_selecetxingzuo);
        // Entry animation, mirrored by the exit animation played in finish.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        final Intent it = getIntent();
        GridView gridView = (GridView) findViewById(R.id.yunshi_gridView);
        Yunshi_PopupAdapter adapter = new Yunshi_PopupAdapter(ChooseXzActivity.this, R.layout.item_yunshi_xz);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id)
            {
                // The array must have at least as many entries as the grid, since position indexes
                // it directly; position 3 returns the fourth name.
                String[] xzNames = getResources().getStringArray(R.array.xingzuos);
                it.setAction("android.intent.action.INLINE_DATA");
                it.putExtra(XZ_POSITION, position);
                it.putExtra(XZ_NAME, xzNames[position]);
                setResult(RESULT_OK, it);
                finish();
            }
            
        }); 
        
        ImageView grid_iv_cancel = (ImageView)findViewById(R.id.fortune_select_cancle_iv);//关闭
        grid_iv_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                it.setAction("android.intent.action.INLINE_DATA");
                it.putExtra(XZ_NAME, "");
                setResult(RESULT_CANCELED, it);
                finish();
            }
        });
    }
    
    @Override
    public void finish()
    {
    	super.finish();
    	// Called after super.finish so this exit animation replaces the default one; it covers
    	// both the pick and the cancel path, since both call finish.
    	overridePendingTransition(R.anim.finish_to_left, R.anim.finish_from_right);
    }
}
