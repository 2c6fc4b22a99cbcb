/*
 * Edits the signed-in user's profile. It reads the saved fields from the "user_sp" preferences and
 * fills the avatar, nickname, sex, birthday, blood type and tag views. Each field can be changed
 * through a popup, and the avatar through a camera or gallery step followed by a crop screen. Save
 * sends every field through LoginHelper.postModifyData. When hosted in Home with a SlideLayer set,
 * view setup waits for the layer's first onOpened, and closing the layer removes the fragment; in
 * any other case setup runs directly in onCreateView. The LoginCallback methods show a loading
 * dialog during the request, then broadcast "updateUserAction" and close the editor on success.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellation.login.LoginActivity;
import com.eltavo.constellation.login.LoginCallback;
import com.eltavo.constellation.login.LoginHelper;
import com.eltavo.constellations.CutImageActivity;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.utils.DateUtil;
import com.eltavo.constellations.utils.FileUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.PopWindowUtil;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.roundedImageView.RoundedImageView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 用户信息
 *
 */
@SuppressLint("ValidFragment")
public class Userinfor_fragment extends Fragment implements View.OnClickListener, LoginCallback {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: camera
     * capture, gallery pick, and the crop screen's result.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Static, so it outlives any one instance until onDestroy sets it to null. It is filled from
     * the shown tags when the tag button is tapped and emptied when the birthday moves to another
     * star sign.
     */
    public static LinkedHashMap<String, String> tempChooseTags;
    /**
     * Sex code sent on save: "1" while the man button is checked, "2" for the woman button; it
     * stays empty only until initView runs.
     */
    String tempSex = "";
    FragmentActivity context;
    PopWindowUtil pwUtil;
    View contentView;
    TextView birthday_tv, blood_tv, tags_tv;
    RoundedImageView head_portrait_iv;
    RadioButton manRadio, womenRadio;
    EditText nickName_et;
    ImageView tagsChange_iv;
    RelativeLayout userIcon_rl;
    CharSequence birthdayContent;//用来在取消后把时间恢复到原来的时间
    /**
     * Tag text and a copy of tempChooseTags, taken when the birthday popup opens and written back
     * if that popup is cancelled.
     */
    String tagsBeforeBirthday;
    LinkedHashMap<String, String> chooseTagsBeforeBirthday;

    /**
     * cameraPicturePath is the file the camera writes into. cutPicPath is the cropped image's
     * path, sent as "avastarImgPath" on save only when it is non-empty.
     */
    String cameraPicturePath, cutPicPath;

    //***************************************************服务器*******************************************************
    LoginHelper mLoginHelper;
    /**
     * Values read from preferences once in onCreateView and copied into the views by initView;
     * later edits live only in the views until save.
     */
    String userId, userStar, userSex, userBirthday, usernickName, userBlood, userTags, userIcon;
    /**
     * Star sign of the birthday as it was at initView or when the birthday popup last opened; the
     * text watcher compares each new birthday's sign against it.
     */
    String starBrithday = "";//星座
    ImageLoader imageLoader;
    DisplayImageOptions options;
    SharedPreferencesDao user_sh;
    LoadingDialog3 loadingDialog3;
    LocalBroadcastManager localBroadcastManager;

    //***********************splidingLayer******************************
    SlideLayer parentSlideLayer;
    /**
     * Keeps initView from running more than once if onOpened fires again.
     */
    boolean first = true;

    /**
     * Used only when hosted in Home with a parent layer: it gates Home's side menu and defers view
     * setup until the layer is fully open.
     */
    SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {

        @Override
        public void onOpen() {
            // Side-menu sliding is turned off while the layer opens and turned back on as it
            // starts closing.
            Home.menu.setSlidingEnabled(false);
        }

        @Override
        public void onClose() {
            Home.menu.setSlidingEnabled(true);
        }

        @Override
        public void onOpened() {
            if (first) {
                first = false;
                initImageLoader();
                initView();
            }
        }

        @Override
        public void onClosed() {
            // Removing by tag requires the host to have added this fragment under its class name.
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            Fragment f = fragmentManager.findFragmentByTag(Userinfor_fragment.class.getName());
            if (f != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(f).commitAllowingStateLoss();
            }
            // Unregistering keeps a reused layer from calling back into this removed fragment.
            parentSlideLayer.removeOnInteractListener(this);
            Lg.e("onClosed");
        }

    };

    public static Userinfor_fragment newInstance() {
        return new Userinfor_fragment();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast comes before super, so context is set for the rest of the lifecycle; a host
        // that is not a FragmentActivity throws ClassCastException here.
        context = (FragmentActivity) activity;
        super.onAttach(activity);
        // Side-menu sliding stays off while this fragment exists; onDestroy turns it back on.
        if (context instanceof Home) {
            if (((Home) context).menu != null)
                ((Home) context).menu.setSlidingEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_PAN pans the window so the focused field stays visible above the soft keyboard.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        contentView = inflater.inflate(R.layout.userinfor2, container, false);

        mLoginHelper = LoginHelper.getInstance(context);
        mLoginHelper.setmLoginCallback(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        // Tapping outside a field hides the keyboard and clears the nickname's focus; returning
        // true consumes the touch.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LittleUtils.hideSoftInput(context, contentView);
                if (nickName_et != null) nickName_et.clearFocus();
                return true;
            }
        });

        // Fields are read only here. The birthday keeps just the text before its first space, so a
        // stored date with a time shows as the date alone.
        user_sh = new SharedPreferencesDao(context, "user_sp", 0);
        userId = user_sh.getMess("userId");
        userStar = user_sh.getMess("star");
        userSex = user_sh.getMess("userSex");
        userBirthday = user_sh.getMess("birthDay").split(" ")[0];
        usernickName = user_sh.getMess("nickname");//从spf里面获取昵称
        userBlood = user_sh.getMess("bloodType");
        userTags = user_sh.getMess("tags");
        userIcon = user_sh.getMess("userIcon");

        // Inside Home with a layer, setup waits for onOpened; in any other host, or with no layer
        // set, the views are filled right away.
        if (context instanceof Home && parentSlideLayer != null) {
            parentSlideLayer.addOnInteractListener(mOnInteractListener);
        } else {
            initImageLoader();
            initView();
        }
        return contentView;
    }

    private void initView() {
        contentView.findViewById(R.id.userinf_stub).setVisibility(View.VISIBLE);//填充view
        contentView.findViewById(R.id.userinfor_edit_btn).setOnClickListener(this);
        contentView.findViewById(R.id.userinfor_back_btn).setOnClickListener(this);

        // Tapping the avatar row opens the camera/gallery popup. The image load below needs
        // initImageLoader to have run first, and an empty or failing URI shows the default
        // portrait.
        userIcon_rl = (RelativeLayout) contentView.findViewById(R.id.userIcon_rl);
        head_portrait_iv = (RoundedImageView) contentView.findViewById(R.id.head_portrait_iv);
        userIcon_rl.setOnClickListener(this);
        //-----------------------------加载头像------------------------------
        imageLoader.displayImage(userIcon, head_portrait_iv, options);

        nickName_et = (EditText) contentView.findViewById(R.id.userinfo_nickname);
        nickName_et.setText(usernickName);//获取昵称

        womenRadio = (RadioButton) contentView.findViewById(R.id.userinfor_sex_girl_radiobutton);
        manRadio = (RadioButton) contentView.findViewById(R.id.userinfor_sex_boy_radiobutton);

        //***************************************************性别选择*******************************************************
        womenRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button writes tempSex, so the last choice wins.
                if (isChecked) tempSex = "2";
            }
        });
        manRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) tempSex = "1";
            }
        });
        // Any stored sex other than "1", including an empty one, is shown and saved as woman
        // ("2"). tempSex is assigned directly as well, so it is right even when setChecked does
        // not change the button's state.
        if (!"1".equals(userSex)) {
            tempSex = "2";
            womenRadio.setChecked(true);
            manRadio.setChecked(false);
        } else {
            tempSex = "1";
            womenRadio.setChecked(false);
            manRadio.setChecked(true);
        }

        //***************************************************生日选择*******************************************************
        birthday_tv = (TextView) contentView.findViewById(R.id.userinfor_birthday_tv);
        birthday_tv.setText(userBirthday);//获取生日
        // The birthday row opens the wheel popup through onClick.
        contentView.findViewById(R.id.birthday_rl).setOnClickListener(this);

        //***************************************************血型设置*******************************************************
        blood_tv = (TextView) contentView.findViewById(R.id.userinfor_blood_tv);
        blood_tv.setText(userBlood);//获取血型
        contentView.findViewById(R.id.userblood_rl).setOnClickListener(this);

        //***************************************************标签设置*******************************************************
        tags_tv = (TextView) contentView.findViewById(R.id.userinfor_tag_tv);
        // Stored tags are comma-separated and are shown with four spaces between them, so "a,b"
        // becomes "a    b". An empty list shows the placeholder, which both save and the tag
        // button treat as no tags.
        String shownTags = userTags.replace(",", "    ").trim();
        tags_tv.setText(shownTags.isEmpty() ? "马上添加自己的标签吧!" : shownTags);
        tagsChange_iv = (ImageView) contentView.findViewById(R.id.tag_changes);
        tagsChange_iv.setOnClickListener(this);

        // Seeds the baseline star sign, so the watcher can tell whether a later birthday change
        // moves to another sign.
        birthdayContent = birthday_tv.getText();
        starBrithday = DateUtil.getXingzuo(birthdayContent.toString());

        birthday_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the new date's sign differs from starBrithday, the tags reset to the
                // placeholder and the selection map is emptied, because the tag popup is loaded
                // for the current star sign.
                if (!TextUtils.isEmpty(s)) {
                    String date = s.toString();
                    String changedDate = DateUtil.getXingzuo(date);
                    if (!starBrithday.equals(changedDate)) {
                        tags_tv.setText("马上添加自己的标签吧!");
                        if (tempChooseTags != null) tempChooseTags.clear();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel restores the birthday first; its watcher then sees the old sign and leaves
            // the tags alone. After that the saved tag text is put back, and putAll adds the saved
            // entries back onto whatever the map now holds.
            case R.id.useless_userinfor_canclebirthday_tip://取消日期
                birthday_tv.setText(birthdayContent);
                tags_tv.setText(tagsBeforeBirthday);
                if (tempChooseTags != null && chooseTagsBeforeBirthday != null)
                    tempChooseTags.putAll(chooseTagsBeforeBirthday);
                pwUtil.Popdismiss();
                break;
            case R.id.useless_userinfor_finishbirthday_tip://确定日期
                pwUtil.Popdismiss();
                break;
            case R.id.userIcon_rl: //头像
                initPopupWindow(contentView);
                break;
            case R.id.birthday_rl://生日
                // Snapshots are taken before the popup can change the birthday, so cancel has
                // something to restore.
                birthdayContent = birthday_tv.getText();
                starBrithday = DateUtil.getXingzuo(birthdayContent.toString());//记录修改前的星座
                tagsBeforeBirthday = tags_tv.getText().toString();
                chooseTagsBeforeBirthday = tempChooseTags == null ? null : new LinkedHashMap<String, String>(tempChooseTags);
                // This fragment is the popup's click listener, so the popup's cancel and confirm
                // buttons arrive back in this onClick.
                pwUtil = new PopWindowUtil(context, birthday_tv, this);
                pwUtil.showBirthdayWheel();
                break;
            case R.id.userblood_rl://血液型
                initBloodPopWindow(contentView);
                break;
            case R.id.tag_changes://标签
                pwUtil = new PopWindowUtil(context, tags_tv);
                String tagsContent = tags_tv.getText().toString();//获取到标签内容
                // Before the popup opens, the map is rebuilt from the shown tags by splitting on
                // the four-space separator; the placeholder adds nothing, and repeated tags
                // overwrite the same key.
                if (tempChooseTags == null) {
                    tempChooseTags = new LinkedHashMap<String, String>();
                }
                if (!tagsContent.equals("马上添加自己的标签吧!")) {
                    String[] tagsArray = tagsContent.split("    ");
                    for (String item : tagsArray) {
                        tempChooseTags.put(item, "");
                    }
                }
                // The popup is loaded for the star sign of the birthday now shown, which may
                // differ from the saved one.
                pwUtil.getLabelData(parentSlideLayer, DateUtil.getXingzuo(birthday_tv.getText().toString()));
                break;
            case R.id.userinfor_back_btn:
                // Closing the layer triggers onClosed, which removes this fragment; with no layer,
                // only a LoginActivity host is finished.
                if (parentSlideLayer != null) {
                    parentSlideLayer.closeLayer(true);
                } else {
                    if (context instanceof LoginActivity) {
                        context.finish();
                    }
                }
                break;
            case R.id.userinfor_edit_btn://保存
                // Every field is read from the views, not from the values loaded at start; the
                // avatar path and sex are added only when non-empty.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);

                if (!TextUtils.isEmpty(cutPicPath)) {
                    params.put("avastarImgPath", cutPicPath);
                }
                params.put("nickName", nickName_et.getText().toString());
                if (!TextUtils.isEmpty(tempSex))
                    params.put("sex", tempSex);
                params.put("birthday", birthday_tv.getText().toString());
                params.put("bloodType", blood_tv.getText().toString());
                // A separator is appended so every tag ends with one before the spaces become
                // commas: "a    b" becomes "a    b    ", then "a,b,". The placeholder is sent as
                // an empty string.
                String tags = tags_tv.getText().toString() + "    ";
                params.put("tags", "马上添加自己的标签吧!".equals(tags.trim()) ? "" : tags.replace("    ", ","));

                // The outcome returns through onStartLogin, onFinishLogin, onSuccess and onFail,
                // because onCreateView registered this fragment as the helper's callback.
                mLoginHelper.postModifyData(params);
                break;

        }
    }

    /**
     * Each popup gets a new PopWindowUtil stored in pwUtil, so the listeners below dismiss
     * whichever popup is current.
     */
    private void initBloodPopWindow(View actionView) {
        pwUtil = new PopWindowUtil(context, actionView, new BloodListener());
        pwUtil.modifyBloodType();
    }

    private void initPopupWindow(View actionView) {
        pwUtil = new PopWindowUtil(context, actionView, new PopWindowClickListener());
        pwUtil.modifyHeadPortrait();
    }

    /**
     * 点击头像后相关方法
     */
    private class PopWindowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The popup is dismissed after every click, including after the camera or gallery has
            // been launched.
            int id = v.getId();
            switch (id) {
                case R.id.modify_take_pictures_tv: // 拍照
                    // The camera writes straight into this app file. Its path is kept because the
                    // capture result is later read from it, not from the returned Intent.
                    File storeFile = FileUtils.createPackageFile(getActivity(), "cutTemp.jpg");
                    cameraPicturePath = storeFile.getAbsolutePath();// 拿到路径
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(storeFile)); // 拍照结果保存到该文件
                    startActivityForResult(intent, PHOTOHRAPH);
                    break;
                case R.id.chose_photo_tv: // 在相册里面选择
                    // The gallery returns the picked image as a content Uri, read later through
                    // data.getData().
                    Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                    intent1.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_UNSPECIFIED);
                    startActivityForResult(intent1, PHOTOZOOM);
                    break;
                case R.id.portrait_temp_rl: // 取消
                case R.id.modify_cancle_tv:// 取消
                    pwUtil.dimiss();
                    break;
                default:
                    break;
            }
            pwUtil.dimiss();
        }
    }

    private class BloodListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each choice only writes its letter into blood_tv; the value is saved with the rest
            // of the form.
            switch (v.getId()) {
                case R.id.blood_a_tv:
                    blood_tv.setText("A");
                    pwUtil.dimiss();
                    break;
                case R.id.blood_b_tv:
                    blood_tv.setText("B");
                    pwUtil.dimiss();
                    break;
                case R.id.blood_o_tv:
                    blood_tv.setText("O");
                    pwUtil.dimiss();
                    break;
                case R.id.blood_ab_tv:
                    blood_tv.setText("AB");
                    pwUtil.dimiss();
                    break;

                // portrait_temp_rl closes the popup without changing the value.
                case R.id.portrait_temp_rl:
                    pwUtil.dimiss();
                    break;
            }
        }

    }

    void initImageLoader() {

        // Must run before initView, which uses imageLoader and options. The default portrait
        // covers empty and failed URIs, and images are cached in memory and on disk with EXIF
        // orientation applied.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.side_of_the_list_portrait_img)
                .showImageOnFail(R.drawable.side_of_the_list_portrait_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    /**
     * Must be set before onCreateView for the deferred setup and layer-closing paths to be used.
     */
    public void setParentSlideLayer(SlideLayer parentSlideLayer) {
        this.parentSlideLayer = parentSlideLayer;
    }

    @Override
    public void onDestroy() {
        // Turns Home's side menu back on and drops the shared tag map, so a later instance starts
        // with no selections.
        if (context instanceof Home) {
            if (Home.menu != null)
                Home.menu.setSlidingEnabled(true);
        }
        tempChooseTags = null;
        super.onDestroy();
    }

    /**
     * 拍照或相册选择图片返回的裁切结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case PHOTOHRAPH:
                    try {
                        // Reads the file the camera was told to write into. Any exception here is
                        // logged and shown as a failure tip instead of crashing.
                        File picture = new File(cameraPicturePath);
                        Uri uri = Uri.fromFile(picture);
                        startPhotoZoom(uri);
                    } catch (Exception e) {
                        Lg.e(e.toString());
                        TipUtil.ShowText(getActivity(), "操作失败");
                    }
                    break;

                case PHOTOZOOM:
                    try {
                        // A null data Intent throws here and is reported as a failure.
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    } catch (Exception e) {
                        Lg.e(e.toString());
                        TipUtil.ShowText(getActivity(), "操作失败");
                    }
                    break;

                case PHOTORESOULT:
                    try {
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                // The crop screen returns a file path under the "data" extra. That
                                // path becomes the avatar upload path and is previewed at once.
                                cutPicPath = (String) extras.getCharSequence("data");
                                Bitmap bitmap = BitmapFactory.decodeFile(cutPicPath);
                                head_portrait_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                head_portrait_iv.setImageBitmap(bitmap);
                            }
                        }
                    } catch (Exception e) {
                        Lg.e(e.toString());
                        TipUtil.ShowText(getActivity(), "操作失败");
                    }
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri) {
        // Both capture paths end here; the crop screen's result comes back under PHOTORESOULT.
        Log.e("UserInfo_fragment uri:", "uri:" + uri);
        Intent intent = new Intent(getActivity(), CutImageActivity.class);
        intent.setDataAndType(uri, "image/jpeg");
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    public void onStartLogin() {
        // The dialog is created once on first use and reused for later requests.
        if (loadingDialog3 == null && context != null) loadingDialog3 = new LoadingDialog3(context);
        if (!loadingDialog3.isShowing())
            loadingDialog3.show();
    }

    @Override
    public void onFinishLogin() {
        if (loadingDialog3 != null && loadingDialog3.isShowing())
            loadingDialog3.dismiss();
    }

    @Override
    public void onSuccess(String Action, HashMap<String, Object> userData, String msg) {
        // LoginHelper processes the returned user data first. Then listeners for
        // "updateUserAction" are notified, and the editor closes the same way the back button
        // closes it.
        mLoginHelper.onSucccessCallback(userData);
        Intent intent = new Intent("updateUserAction");
        localBroadcastManager.sendBroadcast(intent);
        TipUtil.ShowText(context, "更新成功");
        try {
            if (parentSlideLayer != null) {
                parentSlideLayer.closeLayer(true);
            } else {
                if (context instanceof LoginActivity) {
                    context.finish();
                }
            }
        } catch (Exception e) {
            Lg.e("" + e);
        }
    }

    @Override
    public void onFail(String Action, String reason) {
        // Only failures of the "ModifyData" action are shown, and only while a context is
        // attached.
        if (context != null && "ModifyData".equals(Action)) {
            TipUtil.ShowText(context, "操作失败");
        }
    }

}
