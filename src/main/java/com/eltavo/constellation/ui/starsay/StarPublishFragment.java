/*
 * Collects the text, a tag and an optional picture for a new star-say post and returns them to the
 * calling activity as a result bundle instead of posting anything itself. Picking and cropping are
 * started from this fragment, so their results arrive in its onActivityResult, which forwards them
 * to PhotoUtils; the listener then stores the cropped file path and shows a preview. publish
 * checks the text and hands the bundle to the hosting FragmentContainerActivity before finishing
 * it.
 */
package com.eltavo.constellation.ui.starsay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.utils.photo.PhotoParams;
import com.belvatix.utils.photo.PhotoUtils;
import com.belvatix.utils.photo.PhotoZoomActivity;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;

/**
 * 发表星友说：输入内容、选一个标签，可加一张图片。
 * 点发表后把 imagePath、content、tag 作为结果返回给cocos页面(CocosActivity.PUBLISH_BLOG)，
 * 由它开始录音，吹气后上传图片并发表
 */
public class StarPublishFragment extends BaseFragment implements View.OnClickListener {

	/** 标签按钮，顺序与CocosActivity.theTag一致，返回的tag为其下标 */
	static final int[] TAG_IDS = { R.id.star_tag1, R.id.star_tag2, R.id.star_tag3, R.id.star_tag4, R.id.star_tag5 };

	private EditText mEditText;
	private ImageView picView;
	private RadioGroup tagsGroup;
	/** 选好的图片(裁剪后)的路径，没有图片时为"" */
	private String imagePath = "";
	private PhotoUtils mPhotoUtils;

	@Override
	public int getLayoutId() {
		return R.layout.star_publish;
	}

	@Override
	public void initViews(View root) {
		root.findViewById(R.id.star_publish_cancel).setOnClickListener(this);
		root.findViewById(R.id.star_say_add).setOnClickListener(this);
		root.findViewById(R.id.star_publish_btn).setOnClickListener(this);
		mEditText = (EditText) root.findViewById(R.id.star_edit);
		picView = (ImageView) root.findViewById(R.id.star_say_pic);
		tagsGroup = (RadioGroup) root.findViewById(R.id.star_tags_bg);
		initPhotoUtils();
	}

	/**
	 * 相册选图和裁剪都从本fragment打开，结果回到本fragment的onActivityResult
	 */
	private void initPhotoUtils() {
		// The anonymous subclass launches both the pick and the crop screens with this fragment as
		// the caller rather than the activity.
		mPhotoUtils = new PhotoUtils(getActivity(), new PhotoParams()) {
			@Override
			public void onPhotoFromPick() {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				StarPublishFragment.this.startActivityForResult(intent, REQUEST_PICK);
			}

			@Override
			protected void cropPicture(Uri uri, Uri outputUri) {
				PhotoZoomActivity.startPhotoZoomActivity(StarPublishFragment.this, REQUEST_CROP,
						getPath(getActivity(), uri), getPath(getActivity(), outputUri));
			}
		};
		mPhotoUtils.setOnPhotoResultListener(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Uri uri) {
				String path = PhotoUtils.getPath(getActivity(), uri);
				// A null path, or a preview view already cleared by onDestroyView, leaves
				// imagePath as it was.
				if (path == null || picView == null) {
					return;
				}
				imagePath = path;
				picView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
				picView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPhotoCancel() {
				// 取消时保留之前选好的图片
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mPhotoUtils only exists after initViews, so a result arriving earlier is passed to the
		// superclass alone.
		if (mPhotoUtils != null) {
			mPhotoUtils.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.star_publish_cancel:
			LittleUtils.hideSoftInput(getActivity());
			getActivity().finish();
			break;
		case R.id.star_say_add:
			mPhotoUtils.onPhotoFromPick();
			break;
		case R.id.star_publish_btn:
			publish();
			break;
		default:
			break;
		}
	}

	/**
	 * 内容不能少于5个字；结果由FragmentContainerActivity在finish时带回
	 */
	private void publish() {
		String content = mEditText.getText().toString().trim();
		// Length is measured after trim: "  abcd  " counts as 4 characters and is rejected, while
		// "abcde" passes.
		if (content.length() < 5) {
			TipUtils.ShowText(getActivity(), "不能少于5个字");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("imagePath", imagePath);
		bundle.putString("content", content);
		bundle.putInt("tag", getTagPosition());
		// The cast requires the host to be FragmentContainerActivity; the bundle and RESULT_OK are
		// handed over before finish is called.
		FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
		activity.setResultBundle(bundle);
		activity.destoryForReulst(Activity.RESULT_OK);
		LittleUtils.hideSoftInput(activity);
		activity.finish();
	}

	/** 选中标签的下标，没有选中时为0 */
	private int getTagPosition() {
		// getCheckedRadioButtonId gives -1 when nothing is checked, which matches no entry in
		// TAG_IDS, so the loop falls through to 0; checking star_tag3 returns 2.
		int checkedId = tagsGroup.getCheckedRadioButtonId();
		for (int i = 0; i < TAG_IDS.length; i++) {
			if (TAG_IDS[i] == checkedId) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The photo listener checks picView for null, so a result that comes back after this point
		// changes nothing.
		mEditText = null;
		picView = null;
		tagsGroup = null;
	}

}
