/*
 * Screen with a comment list and an input box for posting a new comment. The list fragment is
 * added on first creation and looked up again after recreation. Sending requires a logged-in user
 * and non-blank text, and the isSendComment flag blocks a second request while one is pending. A
 * successful post refreshes the list, clears the input and closes the face input, and onDestroy
 * dismisses both dialogs and clears the fields the callback checks.
 */
package com.eltavo.constellation.ui.fortune;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvatix.utils.activity.ActivityPageManager;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.ui.login.LoginActivity;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.widget.face.FaceEditText;

import java.util.Map;

public class FortuneCommentActivity extends FragmentActivity implements View.OnClickListener{

    private LoadingDialog dialog;
    /**
     * True from the start of sendComment until its callback runs; while true, further send taps
     * are ignored.
     */
    private boolean isSendComment;
    private LoginDialog loginDialog;
    private Context context;
    private EditText input;
    private FaceEditText faceEditText;
    private CommentListViewFragment commentFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune_comment);
        context = this;
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        
        // On recreation the manager restores the list fragment, which is looked up again by its
        // container.
        if(null == savedInstanceState){
            commentFragment = new CommentListViewFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fortune_comment_fl, commentFragment);
            transaction.commit();
        } else {
            commentFragment = (CommentListViewFragment) getSupportFragmentManager().findFragmentById(R.id.fortune_comment_fl);
        }
        
        ImageView iv = (ImageView) findViewById(R.id.comment_detail_iv_back);
        iv.setOnClickListener(this);
        
        input = (EditText) findViewById(R.id.input_editText);
        ImageView input_send = (ImageView)findViewById(R.id.input_send);
        input_send.setOnClickListener(this);
        faceEditText = (FaceEditText)findViewById(R.id.face_edittext);
        
        dialog = new LoadingDialog(context);
    }

    private void go2Login(Context context){
        Intent it=new Intent();
        it.setClass(context, LoginActivity.class);
        startActivity(it);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.comment_detail_iv_back:
                finish();
                break;
            case R.id.input_send:
                // Without a login, the LoginDialog is shown, kept for reuse on later taps, and
                // nothing is sent.
                boolean isLogin = UserUtils.isOnline(FortuneCommentActivity.this);
                if(!isLogin){
                    if(loginDialog==null){
                        loginDialog = new LoginDialog(FortuneCommentActivity.this);
                    }
                    loginDialog.show();
                    return ;
                }
                String content = input.getText().toString();
                // Text that StringUtils.isBlank rejects shows a tip, and nothing is sent.
                if (StringUtils.isBlank(content)) {
                    TipUtils.ShowText(context, "请填写评论内容...");
                    return ;
                }
                
                if (!isSendComment) {
                    Bundle bundle = setCommentParams(content);
                    sendComment(bundle);
                }
                break;
        }
        
    }
    
    /**
     * Builds the request fields: author id and name come from UserUtils, content is the raw input,
     * and uid, id and pcid are always 0, with idtype luck matching the idtype the list fragment
     * requests.
     */
    private Bundle setCommentParams(String content) {
        Bundle bundle = new Bundle();
        String authorid = UserUtils.getUserId(context);
        String authorName = UserUtils.getUserName(context);
        bundle.putString("uid", "0");
        bundle.putString("authorid", authorid);
        bundle.putString("author", authorName);
        bundle.putString("id","0");
        bundle.putString("idtype", "luck");
        bundle.putString("pcid", "0");
        bundle.putString("content", content);
        return bundle;
    }
    
    private void sendComment(Bundle bundle) {
        isSendComment = true;
        dialog.show();
        ApiClient.addComment(context, new ApiClient.ApiClientCallback() {
            @Override
            public void onPostReturn(Map<String, Object> resultMap) {
                // The flag is cleared and the dialog dismissed before any other check, so a failed
                // or late response still allows another send.
                isSendComment = false;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                
                // A null result returns after the dialog is dismissed, and context is null after
                // onDestroy.
                if (resultMap == null || context == null)
                    return;
                
                // status must be present as an Integer; 200 means success and any other value
                // shows a failure tip.
                int info = (Integer) resultMap.get("status");
                Lg.e("info......" + info);
                if (200 == info) {
                   commentFragment.onRefresh();
                   input.setText("");
                   faceEditText.closeInput();
                } else {
                    TipUtils.ShowText(context, "评论失败");
                }
            }
        }, bundle);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dialogs are dismissed here so none stays open after the activity is gone.
        if(dialog!=null&& dialog.isShowing()){
            dialog.dismiss();
        }
        if(loginDialog!=null && loginDialog.isShowing()){
            loginDialog.dismiss();
        }
        recyler();
    }
    
    /**
     * Passes the decor view to ActivityPageManager.unbindReferences and then clears the fields;
     * the comment callback checks context, so a response arriving after this returns before using
     * input, commentFragment or faceEditText.
     */
    void recyler() {
    	
    	ActivityPageManager.unbindReferences(getWindow().getDecorView());
        context = null;
        input = null;
        commentFragment = null;
        faceEditText = null;
    	loginDialog = null;
    }

    @Override
    public void finish()
    {
        // The exit animation must follow super.finish, matching the entry animation set in
        // onCreate.
        super.finish();
        overridePendingTransition(R.anim.finish_to_left, R.anim.finish_from_right);
    }
    
}
