/*
 * A single-line, centered tag label that toggles between a grey unselected look and a selected
 * look on each click, mirroring every toggle into the static UserinfoFragment.tempChooseTags map.
 * Selecting is refused with a toast once that map holds 8 or more entries. Both the click handler
 * and setPressed read getTag().toString(), so the view's tag must be set before either runs;
 * TagsGridView sets it to the full tag text.
 */
package com.eltavo.constellation.TagsView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.ui.login.UserinfoFragment;

/**
* 说明：自定义控件
 */
public class TagsButton extends TextView {
	private boolean isPressed = false;
	private int textSize = 16;
	private int pressedColor = 0xffffffff;  		 //选中标签时字体颜色
	private int textColor = 0xff5e5e5e; 			 //默认显示时字体颜色
	private Context context;
	
	public TagsButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttrs();
	}
	
	public TagsButton(Context context) {
		this(context, null);
	}
	
	public TagsButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initAttrs() {
		this.setMaxLines(1);
		this.setSingleLine(true);
		// valueOf("END") resolves to the END constant, so overlong text ends in an ellipsis.
		this.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		this.setTextColor(textColor);
		this.setBackgroundResource(R.drawable.tag_two_word_grey_img);
		this.setTextSize(textSize);
		this.setGravity(Gravity.CENTER);
		
		//点击事件
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isPressed){
					if(UserinfoFragment.tempChooseTags != null && UserinfoFragment.tempChooseTags.size() >= 8){
						TipUtils.ShowText(context, "最多只能选8个标签哟,不能多选了");
					}else{
						// The whole tag, kept as the view's tag while the shown text may be
						// shortened with "...", is the key stored in the shared selection map.
						UserinfoFragment.tempChooseTags.put(TagsButton.this.getTag().toString(), ""); 
						setTextColor(pressedColor);
						setBackgroundResource(R.drawable.tag_two_word_img);
						isPressed = true;
					}
				}else{
					// Removes the same full-tag key that the select branch stored.
					UserinfoFragment.tempChooseTags.remove(TagsButton.this.getTag().toString());
					setTextColor(textColor);
					setBackgroundResource(R.drawable.tag_two_word_grey_img);
					isPressed = false;
				}
			}
		});
	}
	
	/**
	 * Marks the tag as selected without a click; unlike a click, it does not check the 8-tag
	 * limit, and TagsGridView calls it to restore earlier choices.
	 */
	public void setPressed() {
		UserinfoFragment.tempChooseTags.put(TagsButton.this.getTag().toString(), ""); 
		setTextColor(pressedColor);
		setBackgroundResource(R.drawable.tag_two_word_img);
		isPressed = true;
	}
}
