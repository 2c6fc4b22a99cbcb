/*
 * Lays out a chapter as one flat list of text lines and gives each line a vertical offset. The
 * constructors that take a size store the width and height and then run obtainPapers. That method
 * builds lines through CoreParam: first the title, with paragraph index -1, then each
 * newline-separated paragraph, with indexes counting up from 0. splitPaper then walks those lines
 * in order and sets each line's startY. The line list is owned here and reused: recyle empties it
 * in place, so a list taken from getCoreLines empties along with it.
 */
package com.eltavo.constellation.superview;

import android.graphics.Paint;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreChapter {

	private StringBuffer mStr;
	private StringBuffer title;
	
	private  int chapterIndex = -1;
	
	public CoreChapter(String title, File file,String encode) {
	}

	public CoreChapter(StringBuffer title,StringBuffer mStr){
		this.title = title;
		this.mStr = new StringBuffer(mStr);
	}

	public CoreChapter(String title, String path, String encode,
			String suffix) {
	}
	public CoreChapter(String title,String mStr,int mWidth,
			int mHeight,Paint mPaint){
		this.title = new StringBuffer(title);
		this.mStr = new StringBuffer(mStr);
		init(mWidth, mHeight, "0", 0, mPaint);
		obtainPapers();
		splitPaper();
	}

	public void init(int mWidth, int mHeight,String bookuuid,int chapterIndex, Paint mPaint) {
		this.mWidth = mWidth;
		this.mHeight = mHeight;
	}
	
	public CoreChapter(StringBuffer title,  StringBuffer mStr,
			int mWidth, int mHeight, int bookuuid,int chapterIndex, Paint mPaint) {
		this.title = title;
		this.mStr = new StringBuffer(mStr);
		init(mWidth, mHeight, bookuuid+"", chapterIndex, mPaint);
		obtainPapers();
		splitPaper();
	}

	private List<Integer> paramStartList = new ArrayList<Integer>();
	private final ArrayList<CoreTextLine> coreLines = new ArrayList<CoreTextLine>();
	/**
	 * Example: the body "ab\ncd" gives break positions [2, 5], so the slices are "ab" (index 0)
	 * and "\ncd" (index 1), and CoreParam trims the leading newline. An empty body returns before
	 * the title is laid out, which leaves no lines at all.
	 */
	private void obtainPapers() {//将标题和各段落拆分成行
		paramStartList.clear();
		recyle();
		if (mStr == null || mStr.length() <= 0) {
			return;
		}
		CoreParam coreParam = new CoreParam( title, null, mWidth, mHeight, 0, -1);
		coreLines.addAll(coreParam.obtain());
		coreParam.recyle();
		
		
		//按换行符把内容分成段落
	    Pattern p = Pattern.compile("\n");  
	    Matcher m = p.matcher(mStr);  
	    while(m.find()){  
	    	paramStartList.add(m.start()); 
	    }
	    paramStartList.add(mStr.length());  
		
		int paramsStartPos = 0;
		int position = 0;
		int paramsIndex = 0;
		int count = paramStartList.size();
		
		outerloop:
		for(int i=0; i<count; i++){
	           position = paramStartList.get(i);
	           StringBuffer paramBuffer = new StringBuffer( TextUtils.substring( mStr, paramsStartPos, position ) );
	           // Only a slice that starts at 0 in front of a leading newline can be empty; it is
	           // skipped without using up a paragraph index. A slice that is only a newline trims
	           // to nothing in CoreParam but still takes an index.
	           if( paramBuffer == null || paramBuffer.length() == 0 ){
	            	continue outerloop;
	           }
	           
	           CoreParam paramLayout = new CoreParam( paramBuffer, null, mWidth, mHeight, 2, paramsIndex);
			   paramLayout.init(0, chapterIndex, paramsIndex);
	           coreLines.addAll( paramLayout.obtain() );
	           paramLayout.recyle();

	           paramsStartPos = position;
	           paramsIndex ++;
	    }
	}
	
	public ArrayList<CoreTextLine> getCoreLines() {
		return coreLines;
	}

	public void recyle() {//释放资源
		paperStartList.clear();
		if (!coreLines.isEmpty()){
			coreLines.clear();
		}
	}
	private float paddingTop = -20;
	
	public float getPaddingTop() {
		return paddingTop;
	}


	public void setPaddingTop(float paddingTop) {
		this.paddingTop = paddingTop;
	}


	private final List<Integer> paperStartList = new ArrayList<Integer>();
	
	private void splitPaper() {
		if( !paperStartList.isEmpty() ){
			paperStartList.clear();
		}
		
		int count = coreLines.size();
		CoreTextLine coreLine;
		float mVSpacing = 0;
		float bodyHeight = mHeight - CoreTextParams.BTSpacing - CoreTextParams.TPSpacing;
		int lastParamIndex = -1, tpSpacingInt = (int) CoreTextParams.TPSpacing;
		
		for(int i=0;i<count;i++){
			coreLine = coreLines.get(i);
			
			// Title lines carry index -1, so TPSpacing is added once: at the first body line after
			// the title, or at the very first line if the title produced none.
			if( lastParamIndex != coreLine.paramIndex && lastParamIndex == -1 ){
				mVSpacing += CoreTextParams.TPSpacing;
			}
			
			// Each later change of paragraph (for example 0 to 1) advances by the line height plus
			// COMM_WordSize. This is a wider gap than the LNSpacing used between lines inside one
			// paragraph.
			if( (lastParamIndex != coreLine.paramIndex) && ( lastParamIndex == 0 ) ){
				mVSpacing +=coreLine.mLineMaxHeight;
				mVSpacing +=CoreTextParams.COMM_WordSize;
			}else if( lastParamIndex != coreLine.paramIndex && lastParamIndex >= 0 ){ //说明上一段结束了,这时上一行是上一段的结尾行
				mVSpacing +=coreLine.mLineMaxHeight;
				mVSpacing +=CoreTextParams.COMM_WordSize;
			}else{
				mVSpacing +=coreLine.mLineMaxHeight;
				mVSpacing +=CoreTextParams.LNSpacing;
			}
			coreLine.setStartY((int) mVSpacing);
			
			lastParamIndex = coreLine.paramIndex;
		}
	}
	
	private int currentIndex = 0;
	/**
	 * 描述：是否为最后一页.
	 *
	 * @return the boolean
	 */
	public boolean isPaperLast(){
		// With no page starts, size()-1 is -1, so this returns false for any currentIndex of zero
		// or more.
		return currentIndex == (paperStartList.size()-1) ? true :false;
	}
	/**
	 * 描述：是否为第一页.
	 *
	 * @return the boolean
	 */
	public boolean isPaperFirst(){
		return currentIndex == 0 ? true : false;
	}

	
	/**
	 * 描述：获取书籍总页数.
	 *
	 * @return the int
	 */
	public int getCTotalPageNum(){
		if( paperStartList != null && !paperStartList.isEmpty()){
			return paperStartList.size();
		}
		
		return 0;
	}
	private int mWidth = 0;
	private int mHeight = 0;
	public int getCurrentIndex() {
		return currentIndex;
	}
	

}
