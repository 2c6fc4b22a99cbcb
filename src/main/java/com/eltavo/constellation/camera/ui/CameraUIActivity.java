/*
 * Runs the first posting step: the user takes a photo with CameraView or picks one from the album,
 * and the image is center-cropped to a square of at most PHOTO_SIZE pixels. The screen then
 * switches from the camera layout to an edit layout, where one downloaded watermark can be chosen.
 * On next, the watermark is drawn onto a copy of the photo, saved as a JPEG, and the path, a scale
 * of "1" and eventid go to the publish screen. The camera is open only while the camera layout
 * shows and is released on editing or pause. mPhoto holds the single current square bitmap and is
 * recycled whenever it is replaced or dropped.
 */
package com.eltavo.constellation.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatix.camera.net.Constant;
import com.belvatix.camera.util.FileUtils;
import com.belvatix.camera.view.CameraBaseOperation;
import com.belvatix.camera.view.CameraView;
import com.belvatix.utils.BitmapUtils;
import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.photo.PhotoParams;
import com.belvatix.utils.photo.PhotoUtils;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.camera.adapter.SQBean;
import com.eltavo.constellation.camera.adapter.WMDownLoadedSQLite;
import com.eltavo.constellation.ui.square.StartSquarePublishActivity;
import com.eltavo.constellation.utils.GlideUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 星广场发表第一步：拍照或从相册选图（裁成正方形），加上已下载的水印后进入发表页
 * <p>
 * 启动参数 eventid：活动id，"0" 为不参加活动
 */
public class CameraUIActivity extends Activity implements View.OnClickListener, CameraBaseOperation.TakePictureListener {

	/** 水印商店 */
	private static final int REQUEST_SHOP = 1;
	/** 照片边长（像素） */
	private static final int PHOTO_SIZE = 1080;

	private CameraView mCameraView;
	private View mCameraLayout; // 拍照界面
	private View mEditLayout; // 加水印界面
	private TextView mFlashBtn; // 闪光灯
	private View mCaptureBtn; // 拍照
	private ImageView mImageContent; // 照片
	private ImageView mWaterMarkImg; // 选中的水印
	private LinearLayout mWaterMarkList; // 已下载的水印
	private PhotoUtils mPhotoUtils;

	private String eventid;
	/**
	 * Owned by this activity: recycled when replaced, when going back to the camera, and in
	 * onDestroy.
	 */
	private Bitmap mPhoto; // 正方形照片
	/**
	 * null means no watermark; also used to re-highlight the chosen item whenever the list is
	 * rebuilt.
	 */
	private String mWaterMarkPath; // 选中的水印图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity_camera);
		// Registered so later steps of the flow can close this screen together with the others
		// through exitAllActivitys.
		CameraActivityManager.addActivity(this);
		Bundle bundle = getIntent().getExtras();
		eventid = bundle == null ? null : bundle.getString("eventid");
		// Both a missing bundle and a missing key fall back to "0", so eventid is never null
		// afterwards.
		if (eventid == null) {
			eventid = "0";
		}
		initView();
		initPhotoUtils();
	}

	private void initView() {
		mCameraLayout = findViewById(R.id.camera_rl);
		mCameraView = (CameraView) findViewById(R.id.cameraView);
		mFlashBtn = (TextView) findViewById(R.id.camera_flash_mode);
		mCaptureBtn = findViewById(R.id.camera_capture);
		findViewById(R.id.camera_back).setOnClickListener(this);
		findViewById(R.id.camera_switch).setOnClickListener(this);
		findViewById(R.id.camera_album).setOnClickListener(this);
		mFlashBtn.setOnClickListener(this);
		mCaptureBtn.setOnClickListener(this);
		// Sets the label from CameraView's current flash mode so it is correct before any tap.
		updateFlashText();

		mEditLayout = findViewById(R.id.image_edit_rl);
		mImageContent = (ImageView) findViewById(R.id.imageContent);
		mWaterMarkImg = (ImageView) findViewById(R.id.wm_label);
		mWaterMarkList = (LinearLayout) findViewById(R.id.shop_content);
		findViewById(R.id.image_edit_back).setOnClickListener(this);
		findViewById(R.id.image_edit_next).setOnClickListener(this);
		findViewById(R.id.shopping_btn).setOnClickListener(this);
		// 照片区域为正方形，边长为屏幕宽度
		View photoLayout = findViewById(R.id.image_edit_photo_fl);
		int width = DeviceUtils.getScreenWidth(this);
		// Edits the existing params before the first layout pass; for example, a 1080 px wide
		// screen gives a 1080 x 1080 photo area.
		photoLayout.getLayoutParams().height = width;
	}

	private void initPhotoUtils() {
		PhotoParams params = new PhotoParams();
		params.outputSize = PHOTO_SIZE;
		// 相册选图后用 PhotoZoomActivity 裁成正方形
		mPhotoUtils = new PhotoUtils(this, params);
		mPhotoUtils.setOnPhotoResultListener(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Uri uri) {
				// The picked image is cropped again here, so the result is square even if the
				// picker returned another shape.
				Bitmap bitmap = cropSquare(PhotoUtils.getPath(CameraUIActivity.this, uri));
				if (bitmap == null) {
					TipUtils.ShowText(CameraUIActivity.this, "图片读取失败");
				} else {
					showEditLayout(bitmap);
				}
			}

			@Override
			public void onPhotoCancel() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When returning from the album, the shop or the publish screen while editing, the camera
		// stays closed and the edit layout keeps its photo.
		if (mCameraLayout.getVisibility() == View.VISIBLE) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released on every pause; onResume reopens it only when the camera layout is visible.
		mCameraView.releaseCamera();
	}

	private void openCamera() {
		if (!mCameraView.openCamera()) {
			TipUtils.ShowText(this, "无法打开相机，请检查相机权限");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.camera_back) {
			onBackPressed();
		} else if (id == R.id.camera_capture) {
			// 拍照结束前不能再拍
			mCaptureBtn.setClickable(false);
			// Clickability is restored only in onTakePictureEnd(String).
			mCameraView.takePicture(null, this);
		} else if (id == R.id.camera_album) {
			// The result comes back through onActivityResult, which forwards every request code
			// except REQUEST_SHOP to mPhotoUtils.
			mPhotoUtils.onPhotoFromPick();
		} else if (id == R.id.camera_switch) {
			mCameraView.switchCamera();
		} else if (id == R.id.camera_flash_mode) {
			// 关 → 开 → 自动 → 关
			CameraBaseOperation.FlashMode mode = mCameraView.getFlashMode();
			if (mode == CameraBaseOperation.FlashMode.OFF) {
				mCameraView.setFlashMode(CameraBaseOperation.FlashMode.ON);
			} else if (mode == CameraBaseOperation.FlashMode.ON) {
				mCameraView.setFlashMode(CameraBaseOperation.FlashMode.AUTO);
			} else {
				mCameraView.setFlashMode(CameraBaseOperation.FlashMode.OFF);
			}
			updateFlashText();
		} else if (id == R.id.image_edit_back) {
			// Drops the current photo and watermark and reopens the camera.
			showCameraLayout();
		} else if (id == R.id.shopping_btn) {
			// REQUEST_SHOP lets onActivityResult reload the watermark list when the shop closes.
			startActivityForResult(new Intent(this, WatermarkShopActivity.class), REQUEST_SHOP);
			overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
		} else if (id == R.id.image_edit_next) {
			String path = savePhoto();
			if (path == null) {
				TipUtils.ShowText(this, "图片保存失败");
				return;
			}
			Bundle bundle = new Bundle();
			// This activity stays open under the publish screen and stays in
			// CameraActivityManager's list.
			bundle.putString("picturePath", path);
			bundle.putString("scale", "1"); // 正方形，宽/高
			bundle.putString("eventid", eventid);
			LittleUtils.startActivity(this, StartSquarePublishActivity.class, bundle);
			overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
		}
	}

	private void updateFlashText() {
		switch (mCameraView.getFlashMode()) {
		case ON:
			mFlashBtn.setText("闪光灯:开");
			break;
		case AUTO:
			mFlashBtn.setText("闪光灯:自动");
			break;
		default:
			mFlashBtn.setText("闪光灯:关");
			break;
		}
	}

	@Override
	public void onTakePictureEnd(String path) {
		// Re-enabled first, so a failed capture does not leave the button dead.
		mCaptureBtn.setClickable(true);
		Bitmap bitmap = cropSquare(path);
		if (bitmap == null) {
			TipUtils.ShowText(this, "拍照失败");
			return;
		}
		// 原图只是中间结果，发表用的是加了水印的图片
		new File(path).delete();
		showEditLayout(bitmap);
	}

	@Override
	public void onTakePictureEnd(Bitmap bitmap) {
		// CameraView 交回的是文件路径
	}

	/**
	 * 从中间裁成正方形，边长不超过 PHOTO_SIZE
	 *
	 * @return 图片无法读取时为null
	 */
	private Bitmap cropSquare(String path) {
		if (path == null) {
			return null;
		}
		Bitmap src = BitmapUtils.getImage(path, PHOTO_SIZE, PHOTO_SIZE);
		if (src == null) {
			return null;
		}
		// Example: a 1080 x 1440 decode gives size 1080 cropped at (0, 180); a 1600 x 1200 decode
		// gives size 1200 at (200, 0), which is then scaled down to 1080.
		int size = Math.min(src.getWidth(), src.getHeight());
		// Bitmap.createBitmap can return src itself when the region covers the whole bitmap, which
		// is why the identity checks below are needed.
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
		if (size > PHOTO_SIZE) {
			Bitmap scaled = Bitmap.createScaledBitmap(square, PHOTO_SIZE, PHOTO_SIZE, true);
			// The intermediate crop is recycled only when it is a separate object from both the
			// scaled result and src; src is handled next.
			if (square != scaled && square != src) {
				square.recycle();
			}
			square = scaled;
		}
		// src is kept only when it is the returned bitmap, which happens when it was already
		// square and no larger than PHOTO_SIZE.
		if (square != src) {
			src.recycle();
		}
		return square;
	}

	private void showCameraLayout() {
		mEditLayout.setVisibility(View.GONE);
		mCameraLayout.setVisibility(View.VISIBLE);
		// The views are cleared before mPhoto is recycled, so no ImageView is left drawing a
		// recycled bitmap.
		mImageContent.setImageBitmap(null);
		mWaterMarkImg.setImageBitmap(null);
		mWaterMarkPath = null;
		if (mPhoto != null) {
			mPhoto.recycle();
			mPhoto = null;
		}
		openCamera();
	}

	private void showEditLayout(Bitmap photo) {
		// The camera is released while the still photo shows; showCameraLayout or onResume reopens
		// it.
		mCameraView.releaseCamera();
		// The previous photo is recycled unless the same bitmap is passed in again.
		if (mPhoto != null && mPhoto != photo) {
			mPhoto.recycle();
		}
		mPhoto = photo;
		mImageContent.setImageBitmap(mPhoto);
		// The watermark choice resets for each new photo.
		mWaterMarkImg.setImageBitmap(null);
		mWaterMarkPath = null;
		mCameraLayout.setVisibility(View.GONE);
		mEditLayout.setVisibility(View.VISIBLE);
		loadWaterMarks();
	}

	/**
	 * 列出已下载的水印：每组解压目录中的图片，按文件名排序
	 */
	private void loadWaterMarks() {
		// Rebuilt from scratch each time, so watermarks deleted in the shop disappear from the
		// list.
		mWaterMarkList.removeAllViews();
		List<SQBean> beans = new ArrayList<SQBean>();
		WMDownLoadedSQLite.newInstance(this).getParts(beans);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (SQBean bean : beans) {
			// Groups with no local directory, or whose directory cannot be listed (listFiles
			// returns null), are skipped.
			if (bean.getWmLocalUrl() == null) {
				continue;
			}
			File[] files = new File(bean.getWmLocalUrl()).listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					String name = file.getName().toLowerCase();
					return file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg"));
				}
			});
			if (files == null) {
				continue;
			}
			// File.compareTo orders by pathname, so thumbnails appear in a stable order.
			Arrays.sort(files);
			for (File file : files) {
				final String path = file.getAbsolutePath();
				View item = inflater.inflate(R.layout.camera_layout_wm_item, mWaterMarkList, false);
				GlideUtils.load(this, file, R.drawable.default_image_wm_img, (ImageView) item.findViewById(R.id.wm_thumbnail));
				// Keeps the highlight on the current choice when the list reloads after the shop;
				// a null mWaterMarkPath matches no item.
				item.setSelected(path.equals(mWaterMarkPath));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectWaterMark(v, path);
					}
				});
				mWaterMarkList.addView(item);
			}
		}
	}

	/**
	 * 选中水印，再点一次取消
	 */
	private void selectWaterMark(View item, String path) {
		// Every item is cleared first, so at most one item is highlighted.
		for (int i = 0; i < mWaterMarkList.getChildCount(); i++) {
			mWaterMarkList.getChildAt(i).setSelected(false);
		}
		// Example: tapping A selects A, tapping B moves the selection to B, and tapping B again
		// leaves nothing selected.
		if (path.equals(mWaterMarkPath)) {
			mWaterMarkPath = null;
			mWaterMarkImg.setImageBitmap(null);
		} else {
			mWaterMarkPath = path;
			item.setSelected(true);
			mWaterMarkImg.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	/**
	 * 把水印按比例缩放到照片内、居中（与预览相同）合成到照片上，保存到星座胶卷目录
	 *
	 * @return 图片路径，保存失败时为null
	 */
	private String savePhoto() {
		if (mPhoto == null) {
			return null;
		}
		// The watermark is drawn on a mutable ARGB_8888 copy, so mPhoto stays unmarked if the user
		// goes back.
		Bitmap result = mPhoto.copy(Bitmap.Config.ARGB_8888, true);
		if (mWaterMarkPath != null) {
			Bitmap waterMark = BitmapFactory.decodeFile(mWaterMarkPath);
			if (waterMark != null) {
				// The smaller ratio keeps the whole watermark inside the photo. Example: a 1080 x
				// 1080 photo and a 540 x 270 mark give scale min(2, 4) = 2, drawn as 1080 x 540 at
				// left 0, top 270.
				float scale = Math.min((float) result.getWidth() / waterMark.getWidth(),
						(float) result.getHeight() / waterMark.getHeight());
				int w = (int) (waterMark.getWidth() * scale);
				int h = (int) (waterMark.getHeight() * scale);
				int left = (result.getWidth() - w) / 2;
				int top = (result.getHeight() - h) / 2;
				Canvas canvas = new Canvas(result);
				// FILTER_BITMAP_FLAG smooths the scaled drawing.
				canvas.drawBitmap(waterMark, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
				waterMark.recycle();
			}
		}
		File dir = new File(Constant.Camera_Customer_Path);
		if (!dir.exists()) {
			// If the directory cannot be created, opening the stream throws FileNotFoundException,
			// an IOException, and null is returned.
			dir.mkdirs();
		}
		File file = new File(dir, FileUtils.getNewFileName() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both the success path and the failure path; the returned path was already
			// computed, so recycling the copy here is harmless.
			result.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the shop is handled here; every other request code belongs to PhotoUtils' album
		// flow.
		if (requestCode == REQUEST_SHOP) {
			// 商店里可能下载或删除了水印
			if (mEditLayout.getVisibility() == View.VISIBLE) {
				loadWaterMarks();
			}
		} else {
			mPhotoUtils.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the edit layout shows returns to the camera instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mEditLayout.getVisibility() == View.VISIBLE) {
			showCameraLayout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only the exit animation is set; the screen beneath gets no enter animation.
		overridePendingTransition(0, R.anim.ac_transition_fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The last release of the current photo; the camera was already released in onPause.
		if (mPhoto != null) {
			mPhoto.recycle();
			mPhoto = null;
		}
	}
}
