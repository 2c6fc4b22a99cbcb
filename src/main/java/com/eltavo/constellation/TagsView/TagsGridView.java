/*
 * Shows tag buttons in up to maxColumns rows, each holding up to maxLines buttons, and spaces the
 * buttons evenly across the width and the rows evenly down the height. setTagLists stores the list
 * and trims the shared selection map to tags found in it. onSizeChanged records the size and calls
 * showTags. showTags creates the buttons, fits them into rows through a NodeTree (root, then one
 * node per row, then one node per button width, with each row's N summing its widths), and
 * positions each button from that tree. setTagLists must run before the first size change, since
 * showTags reads tagsList1.
 */
package com.eltavo.constellation.TagsView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.ui.login.UserinfoFragment;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

public class TagsGridView extends ViewGroup{
	private int maxLines = 5;		// 最多显示多少行
	private int maxColumns = 4;		// 最多显示多少列
	private List<String> tagsList1;
	private int maxTextLines = 10;
	private int marginTop;
	private int marginLeft;
	private int paddingLeft;
	private int paddingRight;
	private int childCount;			// 子节点
	private int checkedBg;			// 选中时背景
	private int normalBg;			// 未选中时背景
	private int Width;				// 宽
	private int Height;				// 高
	private NodeTree<Integer> mNodeTree;
	/**
	 * Holds the display texts, possibly shortened; showTags fills it together with mTags and takes
	 * entries from index 0 of both, so the two stacks must keep the same length and order.
	 */
	Stack<String> mStack = new Stack<String>();
	Stack<String> mTags = new Stack<String>();	// 与 mStack 对应的完整标签
	private Context context;
	
	public TagsGridView(Context context) {
		this(context, null);
	}

	public TagsGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setWillNotDraw(false);
		initAttrs(attrs);
	}
	
	private void initAttrs(AttributeSet attrs) {
		if(attrs != null){
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TagsGridView);
			// Values are read by position in the R.styleable.TagsGridView array and fall back to
			// the field defaults when absent.
			maxLines = a.getInt(0, maxLines);
			maxColumns = a.getInt(1, maxColumns);
			normalBg = a.getResourceId(2, R.drawable.tag_two_word_grey_img);
			checkedBg = a.getResourceId(2, R.drawable.tag_two_word_img);
			childCount = a.getInt(4, 0);
			a.recycle();
		}
	}
	
	protected void onDraw(Canvas canvas) {
		Height = getHeight();
		Width = getWidth();
		super.onDraw(canvas);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Sets Width and Height only if they are still 0 and positions no children; showTags sets
		// the children's bounds with its own layout calls.
		Width = (Width == 0) ? r - l : Width;
		Height = (Height == 0) ? b - t : Height;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Width = (Width == 0) ? w : Width;
		Height = (Height == 0) ? h : Height;
		super.onSizeChanged(w, h, oldw, oldh);
		// showTags runs only after Width and Height are known, because row fitting and spacing
		// both depend on them.
		showTags();
	}
	
	public void setTagLists(List<String> tagslist) {
		if(tagslist != null){
			tagsList1 = tagslist;
		}else{
			return;
		}
		if(UserinfoFragment.tempChooseTags != null && UserinfoFragment.tempChooseTags.size() > 0){
			//把选中的标签自动选中状态
			String mapString = UserinfoFragment.tempChooseTags.keySet().toString();
			mapString = mapString.replace("[", "");
			mapString = mapString.replace("=", "");
			mapString = mapString.replace("]", "");
			mapString = mapString.replace(" ", "");
			mapString = mapString.trim();
			//获取有有重复数据的数组
			String[] temp = mapString.split(",");
			LinkedHashMap<String, String> tempRepeat = new LinkedHashMap<String, String>();
			// Keeps only the selected keys that also appear in the new list, and the map collapses
			// any repeats.
			for(int i = 0; i < temp.length; i++){
				for(int j = 0; j < tagslist.size(); j++){
					if(temp[i].equals(tagslist.get(j))){
						tempRepeat.put(temp[i], "");
					}
				}
			}
			//最终把不重复的数据存入map中
			UserinfoFragment.tempChooseTags = tempRepeat;
		}
	}
		
	public void showTags(){
		removeAllViews();
		int sizeTags = 0;
		// The stacks are refilled only when empty; with 20 slots (4 by 5) and 25 tags, the first
		// pass shows 20, and the next pass shows the 5 that are left without reloading the list.
		if(mStack.size() <= 0){
			for(Iterator<String> mIterator = tagsList1.iterator();mIterator.hasNext();){
				//字数限制
				String tempstr1 = mIterator.next();
				mTags.add(tempstr1);
				// maxTextLines counts characters, so a 12-character tag is shown as its first 10
				// characters plus "...", 13 in all.
				if(tempstr1.length() > maxTextLines){
					tempstr1 = tempstr1.substring(0, maxTextLines);
					tempstr1 = tempstr1 + "...";
				}
				mStack.add(tempstr1);
			}
		}
		
		//获取标签的个数
		sizeTags = mStack.size();
		for(int i = 0; i < maxColumns; i++){
			for(int j = 0; j < maxLines; j++){
				// j + i * maxLines is the slot number; with 7 tags and maxLines 5, row 0 takes
				// slots 0 to 4 and row 1 takes slots 5 and 6.
				if(j + i * maxLines < sizeTags){
					TagsButton tagBtn = new TagsButton(context);
					// -2 is the value of WRAP_CONTENT, so each button sizes to its text.
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
					tagBtn.setLayoutParams(layoutParams);
					// Stack.remove(0) takes the oldest entry, so the buttons keep the list's
					// order.
					String tag = mStack.remove(0);
					tagBtn.setText(tag);
					tagBtn.setTag(mTags.remove(0));
					// The lookup uses the full tag, not the shortened text, so a previous
					// selection shows as pressed.
					if(UserinfoFragment.tempChooseTags.containsKey(tagBtn.getTag())){
						tagBtn.setPressed();
					}
					addView(tagBtn);
				}
			}
		}
		
		// A spec of 0 is UNSPECIFIED with size 0, so both helpers return 0; measureChildren(0, 0)
		// then measures each button at its natural text size, which the row fitting below reads.
		int measureWidth = measureWidth(0);
		int measureHeight = measureHeight(0);
		measureChildren(0, 0);
		setMeasuredDimension(measureWidth, measureHeight);
		
		if (mNodeTree == null) {
			mNodeTree = new NodeTree<Integer>();
		}

		// Every call installs a fresh root, so rows built on earlier passes are dropped.
		mNodeTree.putRoot(new Node<Integer>(null));

		int pChild = 0;
		//把父节点与子节点连接起来按照树方式存储
		for (int i = 0; i < maxColumns; i++) {
			Node<Integer> lineNode = mNodeTree.putLastChild(mNodeTree.root, 0);
			for (int j = 0; j < maxLines; j++) {
				TextView child = (TextView) getChildAt(pChild);
				if (child != null) {
					int textWidth = child.getMeasuredWidth();
					// A button joins the row only while the row's summed widths stay below Width.
					// If it does not fit, pChild is not advanced, so the same button is tried
					// again in the next row; for example, with Width 600, a row at 450 and a
					// button of 200, 650 is not below 600, so the button moves on.
					boolean isOutOf = (lineNode.N + textWidth < Width) ? false
							: true;
					if (!isOutOf) {
						mNodeTree.putLastChild(lineNode, textWidth);
						pChild++;
					}
				}
			}
		}
		
		//对相邻的TextView的宽度平分
		int columns = mNodeTree.getChildCount(mNodeTree.root);
		pChild = 0;
		int tempTextLineWidth = 0;
		for (int i = 0; i < columns; i++) {
			Node<Integer> linesNode = mNodeTree.getChild(mNodeTree.root, i);
			int lines = mNodeTree.getChildCount(linesNode);
			tempTextLineWidth = 0;
			for (int j = 0; j < lines; j++) {
				// Children are read in the same order they were assigned to rows, so pChild stays
				// aligned with each row's contents.
				TagsButton tagBtn = (TagsButton) getChildAt(pChild++);
				int width = tagBtn.getMeasuredWidth();
				int height = tagBtn.getMeasuredHeight();

				// The gap (Width - row width) / (buttons + 1) gives equal space before, between
				// and after the buttons; with Width 600 and widths 100, 150 and 150 the gap is 200
				// / 4 = 50, so the lefts are 50, 200 and 400.
				int tempTextPadding = (Width - linesNode.N)
						/ (linesNode.childCount + 1);			// 左右间的距离

				int left = tempTextLineWidth + (j + 1)
						* tempTextPadding;
				int top = 0;

				// With Height 400, 4 rows and buttons 60 high, the gap is 160 / 5 = 32, so the
				// rows start at 32, 124, 216 and 308.
				marginTop = (Height - columns * height)
						/ (columns + 1);							// 上下的距离
				top = marginTop * (i + 1) + height * i;
				tagBtn.layout(left, top, left + width, top + height);
				tempTextLineWidth += width;
			}
		}
	}
	
	/**
	 * Returns the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
	 */
	private int measureWidth(int pWidthMeasureSpec) {
		int result = 0;

		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);// 得到模式
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);// 得到尺寸

		switch (widthMode) {
		/**
		 * mode共有三种情况，取值分别为MeasureSpec.UNSPECIFIED,
		 * MeasureSpec.EXACTLY,
		 * MeasureSpec.AT_MOST。
		 * 
		 *  
		 * MeasureSpec.EXACTLY是精确尺寸，
		 * 当我们将控件的layout_width或layout_height指定为具体数值时如andrid
		 * :layout_width
		 * ="50dip"，或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸。
		 * 
		 * 
		 *  
		 * MeasureSpec.AT_MOST是最大尺寸
		 * ，当控件的layout_width或layout_height指定为WRAP_CONTENT时
		 * ，
		 * 控件大小一般随着控件的子空间或内容进行变化，此时控件尺寸只要不超过父控件允许的最大尺寸即可
		 * 。因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。
		 * 
		 *  
		 * MeasureSpec.UNSPECIFIED是未指定尺寸，
		 * 这种情况不多
		 * ，一般都是父控件是AdapterView，
		 * 通过measure方法传入的模式
		 * 。
		 */
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = widthSize;
			break;
		}

		return result;
	}

	private int measureHeight(int pHeightMeasureSpec) {
		int result = 0;

		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

		switch (heightMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = heightSize;
			break;
		}

		return result;
	}
}
