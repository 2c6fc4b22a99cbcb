/*
 * Binds a list of comment maps to rows showing an avatar, a nickname, a formatted date and the
 * comment text, with a coloured reply prefix when the comment answers someone. The single field
 * clickPosition holds the one row whose delete/reply bar is open, and every redraw compares each
 * row against it. Taps on the comment icon either toggle that bar, when the stored "userId" equals
 * userId_publish, or open comment input on the host chosen by isFromPop. Delete posts the row's
 * commentId through RequestDataTask, and on a "success" reply removes the row and updates
 * parentAdapter's comment count. The listeners call into dialogXYS or details_star, so the
 * matching setter has to be called before rows are tapped.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellations.ui.secondary.Details_Star;
import com.eltavo.constellations.ui.secondary.DialogXingyoushuo;
import com.eltavo.constellations.utils.DateUtil;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class Details_Star_commentAdapter extends AbstractBaseAdapter<Map<String, Object>> {
    /**
     * Index of the row whose delete/reply bar is visible; -1 means no bar is open.
     */
    private int clickPosition = -1;
    private SharedPreferencesDao userSh;
    /**
     * Publisher's user id, set through setUserId; comparing it with the stored "userId" decides
     * whether the icon toggles the bar or opens comment input.
     */
    private String userId_publish;
    private DialogXingyoushuo dialogXYS;
    private Details_Star details_star;
    /**
     * When true, comment input and login prompts go through dialogXYS; otherwise they go to
     * details_star.
     */
    private boolean isFromPop;
    Details_StarAdapter parentAdapter;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    LoadingDialog3 dialog;

    public Details_Star_commentAdapter(Activity context,
                                       Details_StarAdapter parentAdapter, boolean isFromPop) {
        super(context);
        this.isFromPop = isFromPop;
        this.parentAdapter = parentAdapter;
        // The "userId" entry of this preferences file identifies the current user; ClickListener
        // treats an empty value as logged out.
        userSh = new SharedPreferencesDao(context, "user_sp",
                Context.MODE_PRIVATE);
        dialog = new LoadingDialog3(context);
        imageLoader = ImageLoader.getInstance();
        // An empty URI and a failed load both fall back to the same drawable; images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_pic2_img)
                .showImageOnFail(R.drawable.article_pic2_img).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public View creatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_star_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.portrait_iv = ((ImageView) convertView
                    .findViewById(R.id.item_starComment_Icon));
            viewHolder.star_v3 = ((ImageView) convertView
                    .findViewById(R.id.item_starv3));
            viewHolder.nickname_tv = ((TextView) convertView
                    .findViewById(R.id.item_starComment_name));
            viewHolder.time_tv = ((TextView) convertView
                    .findViewById(R.id.item_starComment_time));
            viewHolder.comment_tv = ((TextView) convertView
                    .findViewById(R.id.item_star_comment_Comment));
            viewHolder.item_star_comment_CommentImg = ((ImageView) convertView
                    .findViewById(R.id.item_star_comment_CommentImg));
            viewHolder.delete_relpy_ll = ((LinearLayout) convertView
                    .findViewById(R.id.publishReview));
            viewHolder.deleteView = convertView
                    .findViewById(R.id.DeleteComment);
            viewHolder.replyView = convertView
                    .findViewById(R.id.ReplyComment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = dataList.get(position);
        viewHolder.nickname_tv.setText((String) map.get("replyNickName"));
        viewHolder.time_tv.setText(DateUtil.transformDateFormat((String) map.get("replyDate")));

        // The badge is shown only when the reply author's id is the literal "jdxp".
        if (map.get("replyUserId").equals("jdxp")) {
            viewHolder.star_v3.setVisibility(View.VISIBLE);
        } else {
            viewHolder.star_v3.setVisibility(View.GONE);
        }

        String commentContent = (String) map.get("content");
        String commentFather = (String) map.get("repliedNickName");
        // With no replied-to nickname the content is shown as plain text. Otherwise it becomes
        // HTML: a grey reply label, the nickname in purple, a colon, a U+2000 space, then the
        // content. For example, nickname "A" and content "ok" render as the label, "A", ":" and
        // "ok".
        if (TextUtils.isEmpty(commentFather)) {
            viewHolder.comment_tv.setText(commentContent);
        } else {
            String newMessageInfo = "<font color='#898989' >" + "回复" + "</font>"
                    + "<font color='#bf79e2' >" + commentFather + "</font>"
                    + ":" + "\u2000" + commentContent;
            viewHolder.comment_tv.setText(Html.fromHtml(newMessageInfo));
        }
        // Both branches set visibility because a recycled row keeps whatever state its previous
        // position left.
        if (clickPosition == position) {
            viewHolder.delete_relpy_ll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delete_relpy_ll.setVisibility(View.GONE);
        }
        imageLoader.displayImage(
                (String) map.get("replyAvatarUrl"),
                viewHolder.portrait_iv, options);
        // The icon depends only on whether the current user is the publisher, so every row gets
        // the same drawable.
        if (userSh.getMess("userId").equals(userId_publish)) {
            viewHolder.item_star_comment_CommentImg
                    .setImageResource(R.drawable.star_review2_img);
        } else {
            viewHolder.item_star_comment_CommentImg
                    .setImageResource(R.drawable.star_review1_img);
        }
        // Fresh listeners are attached on every bind so a recycled view acts on the position it
        // currently shows, not the one it was inflated for.
        viewHolder.item_star_comment_CommentImg
                .setOnClickListener(new ClickListener(position));
        viewHolder.replyView.setOnClickListener(new ReplyClickListener(position));
        viewHolder.deleteView.setOnClickListener(new DeleteClickListener(position));
        return convertView;
    }



    private class ViewHolder {
        ImageView portrait_iv;
        ImageView star_v3;
        TextView nickname_tv;
        TextView time_tv;
        TextView comment_tv;
        ImageView item_star_comment_CommentImg;
        LinearLayout delete_relpy_ll;
        View deleteView;
        View replyView;
    }

    /**
     * Click handler for the comment icon of one row.
     */
    private class ClickListener implements View.OnClickListener {

        int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (userSh.getMess("userId").equals(userId_publish)) {
                // the publisher toggles the delete/reply bar of this item
                if (clickPosition == position) {
                    clickPosition = -1;
                } else {
                    clickPosition = position;
                }

                notifyDataSetChanged();
            } else {
                // A non-publisher with an empty stored id gets a login prompt; any other id opens
                // comment input for this position on the dialog or the page host.
                if (isFromPop) {
                    if (userSh.getMess("userId").equals("")) {
                        TipUtil.showLoginDialog(context);
                    } else {
                        dialogXYS.showSoftInput4Comment(position);
                    }
                } else {
                    if (userSh.getMess("userId").equals("")) {
                        details_star.showLoginDialog();
                    } else {
                        details_star.showSoftInput4Comment(position);
                    }
                }
            }
        }

    }

    /**
     * Reply closes any open bar first, then opens comment input without checking the login state.
     */
    private class ReplyClickListener implements View.OnClickListener {

        int position;

        public ReplyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            hideAllDeleteButton();
            if (isFromPop) {
                dialogXYS.showSoftInput4Comment(position);
            } else {
                details_star.showSoftInput4Comment(position);
            }
        }

    }

    /**
     * Delete closes the open bar, then starts the server request for its row.
     */
    private class DeleteClickListener implements View.OnClickListener {

        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            hideAllDeleteButton();
            DeleteOneComment(position);
        }

    }

    /**
     * Sends the row's commentId as "deleteId". The "" + concatenation turns the value into a
     * string, so a missing id is sent as "null".
     */
    private void DeleteOneComment(final int position) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deleteId", "" + dataList.get(position).get("commentId"));
        // Shows the loading dialog only if it is not already visible, so overlapping requests do
        // not show it twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // onPostReturn receives the response body, or null on failure. The position is fixed when
        // the request starts, so the row removed is whichever one sits at that index when the
        // reply arrives.
        new RequestDataTask(context, "http://api.stars.example/v1/commentServer/deleteComment",
                params, false) {

            @Override
            public void onPostReturn(String result) {
                if (dialog.isShowing())
                    dialog.dismiss();
                // A null result shows the failure toast. Otherwise the body is parsed as a JSON
                // map and only msg == "success" counts as deleted. Parse errors are only logged
                // and show no toast.
                if (result != null) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, String> map = mapper.readValue(result,
                                Map.class);
                        String flag = map.get("msg");
                        if (flag.equals("success")) {
                            dataList.remove(position);
                            // The count and the redraw go through parentAdapter after the row is
                            // removed from this adapter's list.
                            parentAdapter.reduceCommentNum();
                            parentAdapter.notifyDataSetChanged();
                            TipUtil.ShowText(context, "删除成功！");
                        } else {
                            TipUtil.ShowText(context, "操作失败！");
                        }
                    } catch (Exception e) {
                        Lg.e(e.toString());
                    }
                } else {
                    TipUtil.ShowText(context, "操作失败！");
                }
            }
        };

    }

    public String getUserId() {
        return userId_publish;
    }

    public void setUserId(String userId) {
        this.userId_publish = userId;
    }

    public DialogXingyoushuo getDialogXYS() {
        return dialogXYS;
    }

    public void setDialogXYS(DialogXingyoushuo dialogXYS) {
        this.dialogXYS = dialogXYS;
    }

    public Details_Star getDetails_star() {
        return details_star;
    }

    public void setDetails_star(Details_Star details_star) {
        this.details_star = details_star;
    }

    /**
     * Redraws only when a bar is actually open, so calling it with nothing open costs no refresh.
     */
    public void hideAllDeleteButton() {
        if (clickPosition != -1) {
            clickPosition = -1;
            notifyDataSetChanged();
        }
    }

}
