/*
 * A fragment shown in a slide layer that displays either an about page or a feedback form, chosen
 * by the int passed to its constructor. onAttach stores the activity as the context before
 * onCreateView inflates the chosen layout. For the form, initView wires up the fields, and the
 * fragment itself handles every click. Submitting puts the texts and a stored user id into a map,
 * shows a loading dialog and sends the map through RequestDataTask. Its callback dismisses the
 * dialog and reads the reply's "msg" value to pick a success tip that closes the layer or a
 * failure tip.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.FragmentWithSlideLayer;
import com.eltavo.constellations.view.SlideLayer;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint("ValidFragment")
public class Aboutus extends FragmentWithSlideLayer implements View.OnClickListener {
	
	SlideLayer parentSlideLayer;
	View contentView;
	Context context;
	/**
	 * A value of 1 selects the about layout. Any other value, including 0 from the no-argument
	 * constructor, selects the feedback form.
	 */
	int froomWheer;
	EditText edittext;
	ImageView iv_edit;
	 EditText qq_edit; 
	 
	 LoadingDialog3 dialog;
	
	/**
	 * With this constructor parentSlideLayer stays null and froomWheer stays 0, so the feedback
	 * layout is inflated.
	 */
	public Aboutus() {
	}

	public Aboutus(SlideLayer parentSlideLayer,int froomWheer) {
		this.parentSlideLayer = parentSlideLayer;
		this.froomWheer = froomWheer;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreateView and the click handlers read context, so they depend on this running first.
		context = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		// initView runs only in the else branch, so edittext, qq_edit, iv_edit and dialog stay
		// null for the about layout.
		if(froomWheer == 1){
		contentView = inflater.inflate(R.layout.aboutus, container, false);
		contentView.findViewById(R.id.aboutus_back_btn).setOnClickListener(this);
		
		}else{
		contentView = inflater.inflate(R.layout.layout_feedback, container, false);
		initView(contentView);
		}
		return contentView;
	}
	
	
	public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.aboutus_back_btn:
	    	// Closes only when the fragment was made with a parent layer.
	    	if (parentSlideLayer != null)
	    		parentSlideLayer.closeLayer(true);
	    break;
	    case R.id.feedback_back_btn:
	    	// The keyboard is hidden before the layer closes.
	    	LittleUtils.hideSoftInput(context, edittext);
	    	if (parentSlideLayer != null)
	    		parentSlideLayer.closeLayer(true);
	    break;
	    case R.id.commit_tv:
	    	//判断内容栏内容
	    	if(!TextUtils.isEmpty(edittext.getText())){
	    		commitOptions();
	    	}else{
	    		TipUtil.ShowText(context, "填写完建议后再提交哦～");
	    	}	    	
	    	break;
	    case R.id.content_edt:
	    	// Tapping the field hides the edit icon; the focus listener below also handles it when
	    	// focus changes.
	    	iv_edit.setVisibility(View.GONE);
	    	break;
	    default:
		break;
	    }
	  }
	
	/**
	 * 初始化反馈界面
	 */
	private void initView(View contentView) {
		dialog = new LoadingDialog3(context);
		edittext = (EditText) contentView.findViewById(R.id.content_edt);
		edittext.setOnClickListener(this);
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Losing focus shows the icon again and hides the cursor and keyboard;
				// getActivity() is called at that moment.
				if(hasFocus){
					iv_edit.setVisibility(View.GONE);
					edittext.setCursorVisible(true);
				}else{
					 iv_edit.setVisibility(View.VISIBLE);
					 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					 edittext.setCursorVisible(false);
			         imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
				}
			
			}
		});
		qq_edit = (EditText)contentView. findViewById (R.id.edit_qq) ;

		contentView.findViewById(R.id.commit_tv).setOnClickListener(this);
		 // iv_edit is assigned after the focus listener is attached; the listener only reads it
		 // later, when focus changes.
		 iv_edit = (ImageView) contentView.findViewById(R.id.feedback_edit_iv);
		contentView.findViewById(R.id.feedback_back_btn).setOnClickListener(this);
		

	}

	private void commitOptions() {
		HashMap<String, String> params = new HashMap<String, String>();           
        params.put("desc", edittext.getText().toString());
        params.put("contactInfo", qq_edit.getText().toString());
        SharedPreferencesDao sp = new SharedPreferencesDao(context, "user_sp", Context.MODE_PRIVATE);
        // The user id is added only when the stored value is not the empty string.
        if(!"".equals(sp.getMess("userId"))){
        	  params.put("usetId", sp.getMess("userId"));
        }      
        // This check keeps the dialog from being shown twice on repeated submits.
        if(dialog != null && !dialog.isShowing()){
      	  dialog.show();
         }
		new RequestDataTask(context, "http://api.example/v1/feedbackServer/addFeedback",
		params, true) {
			public void onPostReturn(String result) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null result gives the same failure tip as a parse error or any "msg" other
				// than "success".
				if(result!=null){
					ObjectMapper mapper = new ObjectMapper();
					try {
						// The reply is read as a JSON object, e.g. {"msg":"success"} leads to the
						// success tip and closes the layer.
						Map<String, String> map = mapper.readValue(result, Map.class);
						String code = map.get("msg");
						if (code.equals("success")) {
							TipUtil.ShowText(context, "提交成功");
							parentSlideLayer.closeLayer(true);
						} else {
						    TipUtil.ShowText(context, "提交失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipUtil.ShowText(context, "提交失败");
					}
				}else{
					TipUtil.ShowText(context, "提交失败");
				}
				
			}

		};
	}

}
