/*
 * Password reset screen, created with the account email in its arguments. Building the view
 * immediately requests a recovery email and starts a one-per-second countdown. While the countdown
 * runs, the send button does nothing. The recovery response supplies a userId. The header's
 * complete button then submits that userId, the hashed new password and the entered code through
 * the LoginActivity's helper.
 */
package com.eltavo.constellation.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.belvatix.utils.dataoption.MD5;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.TipUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class Fragment_resetPassword extends Fragment_baseLogin implements
		OnClickListener {
	final String TITLE = "重置密码";
	EditText authCode; // 验证码
	EditText password; // 密码

	/**
	 * Length of the countdown in ticks. Each tick waits INTERVAL milliseconds, so the countdown
	 * lasts 60 seconds.
	 */
	final int TIMETOTAL = 60;

	/**
	 * Remaining ticks. The countdown resets it to TIMETOTAL when it finishes, and onClick treats
	 * that value as "may send again".
	 */
	int TIME = TIMETOTAL;
	final long INTERVAL = 1000;
	Button send_btn; // 发送邮件
	TextView timer;
	String Email = "";
	TextView complete; // 完成
	/**
	 * Stays null until a successful recovery response has been parsed. Pressing complete before
	 * then submits a null userId.
	 */
	private String userId; // 验证过后的user.Id

	public static Fragment_resetPassword newInstance(String Email) {
		Fragment_resetPassword mFragment_resetPassword = new Fragment_resetPassword();
		// 新建Bundle对象
		Bundle bundle = new Bundle();
		// 传入参数
		bundle.putString("Key_Email", Email);
		// 将Bundle对象作为参数传入fragment
		mFragment_resetPassword.setArguments(bundle);
		return mFragment_resetPassword;
	}

	@Override
	public void initViews() {
		// Reads the address that newInstance stored under "Key_Email".
		Email = getArguments().getString("Key_Email");

		// complete lives in the shared header (topView), not in root. This screen is the one that
		// makes it visible.
		complete = (TextView) topView.findViewById(R.id.complete);
		timer = (TextView) root.findViewById(R.id.timer);
		send_btn = (Button) root.findViewById(R.id.send_btn);
		authCode = (EditText) root.findViewById(R.id.login_checkcode_edit);
		password = (EditText) root.findViewById(R.id.login_newpassword_edit);
		complete.setVisibility(View.VISIBLE);
		complete.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		// Runs on every view creation, so each time this screen's view is built it sends a
		// recovery request and starts a countdown.
		sendEmail(Email);
		startTimer();
	}
	
	@Override
	public void onDestroyView() {
		((ViewGroup)root).clearChildFocus(authCode);
		((ViewGroup)root).clearChildFocus(password);
		super.onDestroyView();
	}

	@Override
	public int getLayoutID() {
		return R.layout.login_resetpassword;
	}

	@Override
	public String getTitleText() {
		return TITLE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//@formatter:off
		case R.id.send_btn:
			// Example: after all 60 ticks TIME is back at 60, so a press sends again. At TIME 42
			// the press is ignored.
			if (TIME == TIMETOTAL) {
				sendEmail(Email);
				startTimer();
			} else {
				// 不发送邮件。不做任何操作
			}
			break;
		case R.id.complete: // 完成，提交表单

                    if (activity instanceof LoginActivity){
                        // Both fields only need to be non-empty; the code's format is not checked
                        // here.
                        if( !TextUtils.isEmpty(authCode.getText() ) && !TextUtils.isEmpty(password.getText()) ){
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("userId", userId);
                            params.put("password", MD5.encode(password.getText().toString()));
                            params.put("code", authCode.getText().toString());
                            activity.mLoginHelper.postResetPassword(params);
                        }else{
                            TipUtil.ShowText(context,"请输入验证码或密码");
                        }
                    }
            break;
		//@formatter:on
		}

	}

	// 请求邮件接口，馈送邮件
	private void sendEmail(String email) {
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("username", email);
		new RequestDataTask(context, "http://star.appserver.example/v1/loginServer/recoverPwd", params, false){
			@Override
			public void onPostReturn(String result) {
				// The text is first checked for "success" and only then parsed as JSON. If parsing
				// fails, the stack trace is printed and userId keeps its old value.
				if(result!=null&&result.contains("success")){
					ObjectMapper objectMapper=new ObjectMapper();
					try {
						@SuppressWarnings("rawtypes")
						Map maps=objectMapper.readValue(result, Map.class);
					   // The cast throws ClassCastException if the server's userId is not a JSON
					   // string.
					   userId= (String) maps.get("userId");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		};

	}

	public void startTimer() {
		// Shows the starting count and switches the button label to the sending text while the
		// countdown runs.
		timer.setText("(" + TIME + ")");
		timer.setVisibility(View.VISIBLE);
		send_btn.setText(context.getResources().getString(
				R.string.login_send_text));
		// Each tick decrements TIME and reposts itself after INTERVAL. Starting from 60, the label
		// reads (59) after one second and (0) after sixty. The next tick hides the timer, restores
		// the send-again label and resets TIME to 60.
		send_btn.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (TIME > 0) {
					TIME--;
					timer.setText("(" + TIME + ")");
					send_btn.postDelayed(this, INTERVAL);
				} else {
					timer.setVisibility(View.GONE);
					send_btn.setText(context.getResources().getString(
							R.string.login_sendagain_text));
					TIME = TIMETOTAL;
				}
			}
		}, INTERVAL);

	}



}
