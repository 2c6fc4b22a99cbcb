/*
 * A composing screen for a new post, with text entry, a visibility toggle, and a picture from the
 * camera or the gallery. Both picture sources lead to CutImageActivity through startPhotoZoom. Its
 * PHOTORESOULT result gives a file path that is shown in SelectImg, and the first time this
 * happens the two source buttons animate next to the image. Send needs at least five characters.
 * It then posts a Message carrying the text, the picture path and the permission to the supplied
 * handler, sets static flags on Fragment_Xingyoushuo and closes the layer.
 */
package com.eltavo.constellations.ui.secondary;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltavo.constellation.R;
import com.eltavo.constellations.CutImageActivity;
import com.eltavo.constellations.ui.Fragment_Xingyoushuo;
import com.eltavo.constellations.utils.FileUtils;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.view.SlideLayer;

import java.io.File;
import java.util.HashMap;

public class StarPublish_fragment extends Fragment implements
		View.OnClickListener {
	
	private View view;   
	private TextView tishi;
    private ImageView permission_one, permission_all; 
	private EditText mEditText;
	private ImageView send;
	public final static int NONE = 0;   
    /**
     * Request code for the camera capture; its result goes on to the crop step.
     */
    public final static int PHOTOHRAPH = 1;// 拍照   
    /**
     * Request code for the gallery pick; its result also goes on to the crop step.
     */
    public final static int PHOTOZOOM = 2; // 缩放   
    /**
     * Request code for the CutImageActivity result that carries the cropped file path.
     */
    public final static int PHOTORESOULT = 3;// 结果   
    public final static String IMAGE_UNSPECIFIED = "image/*";   
    //动画的时间  
    private long animationtime = 1;  
    //相机按钮的左边距  
    private int LeftMargin = 30;
    //图片缩放比例  
    private float mScale = 0.8f; 
    private SlideLayer mLayer;
    /**
     * Receives the publish Message; it is only set by the two-argument constructor.
     */
    private Handler handler;
    private ImageView CAMERAImg,DICMImg,SelectImg;
	ImageView inputBg;
    LinearLayout linearLayout;
    /**
     * 0 when "all" is selected (the default) and 1 when "one" is selected; it is sent as a string.
     */
    public int permission = 0;
	public StarPublish_fragment() {}
	public StarPublish_fragment(SlideLayer mLayer,Handler handler) {
		this.mLayer = mLayer;
		this.handler = handler;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.starpublish_fragment,null);
		initView();
		return view;
	}
	/**
	 * Set just before the camera launches and read back in onActivityResult, because the camera
	 * writes to this file and returns no data.
	 */
	String cameraPicturePath="";
	/**
	 * Stays "" until a crop returns, and is sent as-is, so "" means no picture.
	 */
	String cutPicPath = "";
	protected void initView(){
		view.findViewById(R.id.starpublish_title_fl).setOnClickListener(this);
		CAMERAImg = (ImageView) view.findViewById(R.id.starpublish_camera);
		CAMERAImg.setOnClickListener(this);
		DICMImg = (ImageView) view.findViewById(R.id.starpublish_DICM);
		DICMImg.setOnClickListener(this);
		linearLayout = (LinearLayout) view.findViewById(R.id.starpublish_LIN);
		inputBg = (ImageView) view.findViewById(R.id.publish_star_input_bg);
		inputBg.setOnClickListener(null);
		// Touching the overlay hides both it and the keyboard; returning false leaves the event
		// unconsumed.
		inputBg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setVisibility(View.GONE);
				LittleUtils.hideSoftInput(getActivity(), mEditText);
				return false;
			}
		});
		tishi = (TextView) view.findViewById(R.id.textTishi);
    	permission_one = (ImageView) view.findViewById(R.id.permission_one);
    	permission_all = (ImageView) view.findViewById(R.id.permission_all);
    	permission_one.setOnClickListener(this);
    	permission_all.setOnClickListener(this);
		mEditText = (EditText) view.findViewById(R.id.starpublish_editText);
		send = (ImageView) view.findViewById(R.id.starpublish_send);
		SelectImg = (ImageView) view.findViewById(R.id.starpublish_img);
    	// The size passed to the constructor is replaced at once by the dp-converted 170×114.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(170,114);
    	params.height = LittleUtils.dip2px(getActivity(), 114);
    	params.width = LittleUtils.dip2px(getActivity(), 170);
    	SelectImg.setLayoutParams(params);
		send.setOnClickListener(this);
		mEditText.setOnClickListener(this);
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// On focus the hint is cleared and the overlay appears; when focus is lost, the
				// hint comes back and the keyboard is hidden.
				if(arg1){
					mEditText.setHint("");
					inputBg.setVisibility(View.VISIBLE);
					mEditText.setCursorVisible(true);
				}else {
					mEditText.setHint(R.string.starpublish);
					inputBg.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					mEditText.setCursorVisible(false);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
			}
		});
		//在编辑框内触摸时禁止父布局拦截触摸事件，手指抬起后恢复
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				linearLayout.getParent().requestDisallowInterceptTouchEvent(true);
				// Masking removes the pointer-index bits, so ACTION_UP matches no matter which
				// pointer lifted.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP://手指离开屏幕
					linearLayout.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starpublish_title_fl:
	    	mLayer.closeLayer(true);
	    	break;
		case R.id.starpublish_camera:
			// The photo is written to cutTemp.jpg through EXTRA_OUTPUT, so its path has to be kept
			// in cameraPicturePath.
			File storeFile = FileUtils.createPackageFile(getActivity(), "cutTemp.jpg");
			cameraPicturePath = storeFile.getAbsolutePath();
        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(storeFile));
        	startActivityForResult(intent, PHOTOHRAPH);
			break;
		case R.id.starpublish_DICM:
			Intent innerIntent = new Intent(Intent.ACTION_PICK, null);   
            /**
             * 如果限制上传到服务器的图片类型时可以直接写如： 
             * "image/jpeg 、 image/png等的类型" 
             * 所有类型则写 "image/*"
             */  
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);   
            startActivityForResult(innerIntent, PHOTOZOOM);
			break;
		case R.id.starpublish_editText:
			inputBg.setVisibility(View.VISIBLE);
			break;
	    case R.id.permission_one:
	    	permission_one.setImageResource(R.drawable.star_circle2_btn);
	    	permission_all.setImageResource(R.drawable.star_circle_btn);
	    	permission = 1;
	    	break;
	    case R.id.permission_all:
	    	permission_one.setImageResource(R.drawable.star_circle_btn);
	    	permission_all.setImageResource(R.drawable.star_circle2_btn);
	    	permission = 0;
	    	break;
		case R.id.starpublish_send:
			// Example: four characters show the toast and send nothing, while five or more send.
			if (mEditText.getText().length()>=5) {
				Fragment_Xingyoushuo.CanPublish = true;
				HashMap<String, String> publishMap = new HashMap<String, String>();
				publishMap.put("cutPicPath", cutPicPath);
				publishMap.put("mEditText", mEditText.getText().toString());
				publishMap.put("permission", permission+"");
				// arg1 is 1 and obj maps "cutPicPath", "mEditText" and "permission" to strings,
				// which the handler has to read by these keys.
				Message msg = new Message();
				msg.obj = publishMap;
				msg.arg1 = 1;
				handler.sendMessage(msg);
				mLayer.closeLayer(true);
			}else {
				Toast.makeText(getActivity(), "不能少于5个字", 200).show();
			}
			break;

		default:
			break;
		}
	}
	 @Override   
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {   
	        super.onActivityResult(requestCode, resultCode, data);   
	        // 结果码为成功时   
	        if (resultCode == Activity.RESULT_OK) {
	        	Uri uri = null;
	            switch (requestCode) {   
	            case PHOTOHRAPH:   
	                // 当选择拍照时调用   
	                File picture = new File(cameraPicturePath);
	                uri = Uri.fromFile(picture);   
	                startPhotoZoom(uri);   
	                break;   
	            case PHOTOZOOM: 
		            // 当选择图库时调用   
	                uri = data.getData();   
	                startPhotoZoom(uri);   
	                break;   
	            case PHOTORESOULT: 
	                // 返回的结果 
	                if (data != null) {   
	                    Bundle extras = data.getExtras(); 
		                if (extras != null) {
		                	 // The crop activity returns a file path as a CharSequence under
		                	 // "data", and the bitmap is then decoded from that file.
		                	 this.cutPicPath = (String) extras.getCharSequence("data"); 
		                	Bitmap bit = BitmapFactory.decodeFile(cutPicPath);
		                	SelectImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		                	Fragment_Xingyoushuo.hasImg = true;
			                SelectImg.setImageBitmap(bit);
			                tishi.getPivotX();
			                // The buttons only animate the first time the image becomes visible;
			                // later crops just swap the bitmap.
			                if (SelectImg.getVisibility() != View.VISIBLE) {
			                	SelectImg.setVisibility(View.VISIBLE);
			                	int [] starLocation = new int[2];
			                	int [] endLocation = new int[2];
			                	starLocation[0] = DICMImg.getLeft();
			                	starLocation[1] = DICMImg.getTop();
			                	// The gallery button's end X is the image width plus LeftMargin,
			                	// and its end Y stays 0.
			                	endLocation[0] = SelectImg.getWidth()+LeftMargin;
			                	int [] starLocation1 = new int[2];
			                	int [] endLocation1 = new int[2];
			                	starLocation1[0] = CAMERAImg.getLeft();
			                	starLocation1[1] = CAMERAImg.getTop();
			                	endLocation1[0] = endLocation[0];
			                	// The camera button ends at the same X, with its bottom edge lined
			                	// up with the image's bottom edge.
			                	endLocation1[1] = SelectImg.getHeight()-CAMERAImg.getHeight();
			                	setObjectAnimation(CAMERAImg, starLocation1, endLocation1);
								setObjectAnimation(DICMImg, starLocation, endLocation);
							}
		                }  
	                }
	                break;   
	            }
	        }   
	    } 
	 //动画  
	    protected void setObjectAnimation(View view , int[] starLocation, int[] endLocation) {  
	        // Moves the view to absolute X and Y and scales it to mScale, all together over
	        // animationtime milliseconds.
	        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view , "Y" , starLocation[1] , endLocation[1]).setDuration(animationtime);  
	        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view , "X" , starLocation[0]  , endLocation[0]).setDuration(animationtime);  
	        ObjectAnimator animatorscaleX = ObjectAnimator.ofFloat(view , "scaleX" , 1.0f  , mScale).setDuration(animationtime);  
	        ObjectAnimator animatorscaleY = ObjectAnimator.ofFloat(view , "scaleY" , 1.0f  , mScale).setDuration(animationtime);  
	        AnimatorSet animation = new AnimatorSet();  
	        animation.playTogether(animatorY, animatorX , animatorscaleX, animatorscaleY);  
	        animation.setDuration(animationtime);  
	        animation.start();  
	    }  

	 /**
	  * Sends the URI typed as image/jpeg to CutImageActivity; the result comes back under
	  * PHOTORESOULT.
	  */
	 public void startPhotoZoom(Uri uri) {

		 Intent intent = new Intent(getActivity(),CutImageActivity.class);   
		 intent.setDataAndType(uri, "image/jpeg");   
		 startActivityForResult(intent,PHOTORESOULT);        
	}
	
}
