/*
 * Turns emoji codes in text into image spans and builds paged grids of emoji for an input field.
 * initStaticFaces lists the asset paths under the emoji folder; getPagerCount and viewPagerItem
 * cut that list into pages of columns*rows cells. Tapping a cell wraps the path in brackets and
 * inserts it through prase, so it shows as an image at once. Bitmaps come from FaceCache, keyed by
 * asset path.
 */
package com.eltavo.constellation.widget.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具
 * 表情图片在 assets/emoji/ 下（由 FaceCache 缓存）；文字中的表情代码为 "[emoji/文件名]"，显示时换成图片
 */
public class ExpressionUtil {

	/** 表情图片在 assets 中的目录 */
	public static final String FACE_DIR = "emoji";
	/** 表情代码 */
	static final Pattern FACE_PATTERN = Pattern.compile("\\[" + FACE_DIR + "/[^\\[\\]]+\\]");

	/**
	 * 把文字中的表情代码换成大小为size(px)的表情图片
	 */
	public static SpannableStringBuilder prase(Context context, String text, int size) {
		// Spans go on a builder holding the whole text, so the code characters stay and the image
		// covers them. The cache key drops the brackets: "[emoji/a.png]" becomes "emoji/a.png".
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		Matcher m = FACE_PATTERN.matcher(text);
		while (m.find()) {
			String code = m.group();
			Bitmap bitmap = FaceCache.getInstance().getBitmapFromMemCache(context, code.substring(1, code.length() - 1));
			// A code whose bitmap cannot be found stays as plain text.
			if (bitmap != null) {
				Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				drawable.setBounds(0, 0, size, size);
				// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
				sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/**
	 * 所有表情（assets中的路径，如 emoji/xxx.png），按文件名排序
	 */
	public static List<String> initStaticFaces(Context context) {
		List<String> faces = new ArrayList<String>();
		try {
			// On IOException the error is logged and the list built so far is returned.
			String[] names = context.getAssets().list(FACE_DIR);
			// Sorting by name gives a stable order for paging.
			Arrays.sort(names);
			for (String name : names) {
				faces.add(FACE_DIR + "/" + name);
			}
		} catch (IOException e) {
			Lg.e(e.toString());
		}
		return faces;
	}

	/**
	 * 表情的页数，每页 columns*rows 个
	 */
	public static int getPagerCount(int count, int columns, int rows) {
		int pageSize = columns * rows;
		// Rounds up: 45 faces at 7x3=21 per page gives (45+20)/21=3 pages, and 0 faces gives 0.
		// columns*rows must not be 0.
		return (count + pageSize - 1) / pageSize;
	}

	/**
	 * 第position页的表情网格，点击表情插入到输入框的光标处
	 */
	public static View viewPagerItem(final Context context, int position, List<String> faces, int columns, int rows,
			final EditText input) {
		GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.widget_emoji_gridview, null)
				.findViewById(R.id.chart_face_gv);
		gridView.setNumColumns(columns);
		int pageSize = columns * rows;
		// Page 2 with 21 per page and 45 faces takes indexes 42 to 45, which is 3 faces. The slice
		// is copied into a new list.
		final List<String> pageFaces = new ArrayList<String>(faces.subList(position * pageSize,
				Math.min((position + 1) * pageSize, faces.size())));
		gridView.setAdapter(new FaceGVAdapter(context, pageFaces));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String code = "[" + pageFaces.get(position) + "]";
				// getSelectionStart is -1 when there is no selection; clamping to 0 inserts at the
				// start.
				int start = Math.max(input.getSelectionStart(), 0);
				// The image is sized to the field's text size in pixels so the emoji matches the
				// line height.
				input.getText().insert(start, prase(context, code, (int) input.getTextSize()));
			}
		});
		return gridView;
	}

	/**
	 * 一页表情的适配器
	 */
	static class FaceGVAdapter extends BaseAdapter {

		Context context;
		List<String> faces;

		FaceGVAdapter(Context context, List<String> faces) {
			this.context = context;
			this.faces = faces;
		}

		@Override
		public int getCount() {
			return faces.size();
		}

		@Override
		public Object getItem(int position) {
			return faces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only the bitmap is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.widget_emoji_image, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.face_img);
			iv.setImageBitmap(FaceCache.getInstance().getBitmapFromMemCache(context, faces.get(position)));
			return convertView;
		}
	}
}
