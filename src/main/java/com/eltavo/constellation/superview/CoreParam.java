/*
 * Breaks one title or paragraph into CoreTextLine objects that fit the available width. The main
 * constructor trims the text and sets up a paint and line heights for the type. startMeasure then
 * fills lines greedily from per-character widths, shifting breaks so punctuation does not open a
 * line, and handleMode places the first line. The caller reads obtain() and must copy the lines
 * out before calling recyle(), which clears and drops that same list.
 */
package com.eltavo.constellation.superview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreParam {
	
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_FPRAMA = 1;
	public static final int TYPE_CPRAMA = 2;
	private int bookuuid = 0;
	private int chapterIndex = 0;
	private int paramIndex = -1;
	private int typeTag = -1;
	private int lineMaxHeight = 0;
	private int lineHeight = 0;
	private float mFWordWidth = 0;

	private StringBuffer stringBuffer = null;
	private float[] charsWidths;
	private Paint cPaint = null;
	private float fontSize = 0;
	private int lineNum;

	private List<CoreTextLine> coreLines = new ArrayList<CoreTextLine>();
	private int mAvaliableWidth = 0;
	private int mAvaliableHeight = 0;
	
	public CoreParam() {
		
	}
	
	public CoreParam(StringBuffer stringBuffer ,Paint cPaint,
			int mAvaliableWidth,int mAvaliableHeight, int typeTag, int paramsIndex){
		// Removes all leading whitespace, such as the newline CoreChapter leaves at the front of
		// each later paragraph, plus whitespace matched at the end by \s$.
		this.stringBuffer = new StringBuffer(stringBuffer.toString().replaceAll("^\\s*|\\s$", ""));
		this.typeTag = typeTag;
		this.cPaint = new Paint();
		this.cPaint.setTextSize(CoreTextParams.COMM_WordSize);
		this.cPaint.setAntiAlias(true);
		this.paramIndex = paramsIndex;
		
		this.setSizes(mAvaliableWidth, mAvaliableHeight);
		initLineHeight(typeTag);
		startMeasure();
	}


	
	public CoreParam(StringBuffer stringBuffer ,Paint cPaint,
			int mAvaliableWidth,int mAvaliableHeight, int typeTag,
			int bookuuid,int chapterIndex,int paramsIndex){
		this(stringBuffer, cPaint, mAvaliableWidth, mAvaliableHeight, typeTag, paramsIndex);
		init(bookuuid, chapterIndex, paramsIndex);
	}
	public void init(int bookuuid,int chapterIndex,int paramsIndex){
		this.bookuuid = bookuuid;
		this.chapterIndex = chapterIndex;
		this.paramIndex = paramsIndex;
	}
	public void startMeasure() {	
		
		// getTextWidths stores one width per char and returns the count that drives the loop; an
		// empty text gives 0 and no lines. mFWordWidth is nonzero only for TYPE_FPRAMA.
		charsWidths = new float[stringBuffer.length()];
		int columusNum = cPaint.getTextWidths(stringBuffer.toString(), charsWidths);
		if( mFWordWidth > 0 ){
			charsWidths[0] = mFWordWidth;
		}
		// mWidth is an int, so each += of a float width truncates the running sum: 10 plus 14.6
		// gives 24.
		int mWidth = 0;     
		int mCurPos = 0;
		int pos = 0;
		lineNum = 0;
		float mAvaliableLineWidth;
		
		while (pos < columusNum) {
			
				// The first line is narrower by PS_Indent word widths, matching the indented
				// startX that handleMode gives body paragraphs.
				if( lineNum > 0 ){
					mAvaliableLineWidth = mAvaliableWidth - CoreTextParams.LTSpacing - CoreTextParams.RTSpacing;
				}else{
					mAvaliableLineWidth = mAvaliableWidth - CoreTextParams.LTSpacing - CoreTextParams.RTSpacing
							- CoreTextParams.PS_Indent*CoreTextParams.COMM_WordSize;
				}
				
				// The width is checked before a char is added, so the char added last can push
				// mWidth past the limit, and the next pass handles that. At the final char,
				// everything from mCurPos through pos becomes the last line whatever its width.
				if (mWidth < mAvaliableLineWidth) {//没填满，加下一个字符
					mWidth += charsWidths[pos];
					if (pos < columusNum - 1) {
						pos++;
						continue;
					}
					//当一个段落读取完毕，添加最后一行
					CoreTextLine coreLine = new CoreTextLine(new StringBuffer(TextUtils.substring(stringBuffer, mCurPos,
							pos + 1 )),mCurPos,cPaint,mAvaliableLineWidth );//将该行添加到分页的行集合里
					coreLine.mLineHeight = this.lineHeight;
					coreLine.mLineMaxHeight = this.lineMaxHeight;
					
					coreLine.paramIndex = this.paramIndex;
					
					
					coreLines.add( coreLine );
					lineNum++;
					pos++;
					continue;
				}
				// Here chars mCurPos..pos-1 overflow. The line normally ends before pos-1, and
				// measuring restarts there, because mCurPos and pos both become pos-1.
				if (mWidth > mAvaliableLineWidth) {//已经填满，并且还剩有字符，回退后重新测量
					mWidth = 0;
					int end = pos - 1;
					if (!checkPunctuation(pos-1)) {
						pos--;
					} else if (checkPunctuation(pos-2)) {
						pos--;
					} else {//前一个字符是标点而再前一个是正常文字，把这两个都放在下一行
						end = pos - 2;
						pos-=2;
					}
					
					// Stepping back two can put end before mCurPos. In that case no line is cut
					// and measuring resumes from the moved pos.
					if(end >= mCurPos ){
						CoreTextLine coreLine = new CoreTextLine(new StringBuffer(TextUtils.substring(stringBuffer, mCurPos, end)),mCurPos,
								cPaint,mAvaliableLineWidth );//将该行添加到分页的行集合里
						coreLine.mLineHeight = this.lineHeight;
						coreLine.mLineMaxHeight = this.lineMaxHeight;
						
						coreLine.paramIndex = this.paramIndex;
						
						coreLines.add( coreLine );
						lineNum++;
						mCurPos = end;
					}
					continue;
				}
				// Equality needs a whole-number limit, because mWidth is an int. The line ends
				// before pos; if pos+1 is not punctuation, char pos opens the next line with its
				// width already counted.
				if (mWidth == mAvaliableLineWidth) {//正好填满
					mWidth = 0;
					int end = pos;
					
					if (!checkPunctuation(pos+1)) {//下一个字符不是标点，当前字符开始新的一行
						mWidth += charsWidths[pos];
						pos++;
					} else if (checkPunctuation(pos)) {
						pos++;
					} else {
						// Otherwise the cut moves one char earlier, to pos-1, and measuring
						// restarts there with mWidth at 0.
						end = pos - 1;
						pos--;
					}
					
					CoreTextLine coreLine = new CoreTextLine(new StringBuffer(TextUtils.substring(
							stringBuffer, mCurPos, end)),mCurPos, cPaint,
							mAvaliableLineWidth);//将该行添加到分页的行集合里
					coreLine.mLineHeight = this.lineHeight;
					coreLine.mLineMaxHeight = this.lineMaxHeight;
					coreLine.paramIndex = this.paramIndex;
					coreLines.add( coreLine );
					lineNum++;
					mCurPos = end;
				}
			
		}
		// handleMode needs every line to exist first. stringBuffer is released after it, so
		// handleTxt and checkPunctuation, which both read it, work only before this point.
		handleMode();
		
		stringBuffer = null;
		lineNum = 0;
	}
	

	public List<Integer> handleTxt(){
		Pattern p = Pattern
				.compile("file://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
		Matcher m = p.matcher(stringBuffer);
		List<Integer> list = new ArrayList<Integer>();
		while (m.find()) {
			list.add(m.start());
			list.add(m.end());

		}
		return list;
	}
	

	public void draw(Canvas canvas){

		
	}
	public void setSizes(int avaliableleWidth,int avaliablelewHeight){
		this.mAvaliableWidth = avaliableleWidth;
		this.mAvaliableHeight = avaliablelewHeight;
	}
	/**
	 * Clears the same list obtain() returned, so lines must be copied out first; after this call
	 * obtain() returns null.
	 */
	public void recyle(){
		charsWidths = null;
		cPaint = null;
		coreLines.clear();
		coreLines = null;
	}
	
	/**
	 * lineHeight uses the final text size, so titles at COMM_WordSize + 8 get taller lines.
	 * lineMaxHeight is measured only for TYPE_FPRAMA and otherwise copies lineHeight.
	 */
	private void initLineHeight(int typeTag) {
		Paint.FontMetrics fm;
		switch (typeTag) {
		case TYPE_CPRAMA:
			this.cPaint.setTextSize(CoreTextParams.COMM_WordSize);
			break;
		case TYPE_FPRAMA:
			this.cPaint.setTextSize(CoreTextParams.COMM_WordSize);
			fm = cPaint.getFontMetrics();
			this.lineMaxHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent) + Math.abs(fm.leading));
			if( stringBuffer.length() >= 1 ){
				this.mFWordWidth = cPaint.measureText( new String( stringBuffer.substring( 0, 1 ) ) );
			}else{
				this.mFWordWidth = 0;
			}
			
			this.cPaint.setTextSize(CoreTextParams.COMM_WordSize);
			break;
		case TYPE_TITLE:
			this.cPaint.setTextSize(CoreTextParams.COMM_WordSize + 8);
			break;
		default:
			break;
		}
		fm = cPaint.getFontMetrics();
		this.lineHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent) + Math.abs(fm.leading));
		if( this.lineMaxHeight == 0 ){
			this.lineMaxHeight = this.lineHeight;
		}
	}
	public void draw() {
	}

	

	private void handleMode() {
		
		switch (this.typeTag) {
			case TYPE_FPRAMA:
	
		       // Only the first line is moved, and titles keep their default position.
		       // CoreChapter.splitPaper later overwrites startY on every line.
		       if (!coreLines.isEmpty()) {
		    	    coreLines.get(0).typeMode = 1;
		    	    coreLines.get(0).setStartX((int) (CoreTextParams.LTSpacing + CoreTextParams.COMM_WordSize*CoreTextParams.PS_Indent ));
		    	    coreLines.get(0).setStartY((int) CoreTextParams.CPSpacing);
		       }
				break;
			case TYPE_CPRAMA:
				if (!coreLines.isEmpty()) {
		    	    coreLines.get(0).startX = (int) (CoreTextParams.LTSpacing + CoreTextParams.COMM_WordSize*CoreTextParams.PS_Indent);
		    	    coreLines.get(0).startY = (int) CoreTextParams.PMSpacing;
		       }
				break;
		}			
	
	}

	public List<CoreTextLine> obtain() {
		return coreLines;
	}
	public int obtainSize() {
		return coreLines.size();
	}
	/**判断一个字符是否为英文或者中文标点符号
	 * @param pos
	 * @return
	 */
	public boolean checkPunctuation(int pos) {
		boolean flg = true;
		// Index 0 and indexes past the end count as not punctuation, so a text's first char is
		// never treated as punctuation.
		if ( (pos >= stringBuffer.length()) || (pos <= 0)) {
			return false;
		}
		char c = stringBuffer.charAt(pos);
		// ASCII '!' to '/' and ':' to '@'; the digits between the two ranges are excluded.
		if ( c >= 0x21 && c <= 0x2F
			 || c >= 0x3A && c <= 0x40 
				 ) {//英文标点
			flg = true;
		}else {//中文标点,暂且先判断这些，不够了再添加
			
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c); 
			// For example '，' (U+FF0C) and '。' (U+3002) both count.
			if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION 
					|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) { 
				flg = true;
		    }else {
		    	flg = false;
		    }
		}
		return flg;
	}
}
