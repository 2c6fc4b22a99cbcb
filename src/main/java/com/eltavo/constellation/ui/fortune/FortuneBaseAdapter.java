/*
 * Binds a mixed fortune list in which each row is a string-keyed map whose "type" entry picks one
 * of five layouts: a date strip, fortune text with optional score bars, share icons, a tool card,
 * or a comment. Each layout's views are cached in its own holder through the view tag. Binding the
 * text and share rows copies yunshiKind, content, shareUrl and shareXzName into adapter fields,
 * and a later tap on a share icon builds its payload from those fields, so a share reflects
 * whichever rows were bound most recently. The comment icon lazily builds a popup whose send
 * button posts a comment through ApiClient after a login check, while ShareHelper reports share
 * progress back through onShare.
 */
package com.eltavo.constellation.ui.fortune;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.XzName2IdUtils;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.ShareHelper;
import com.eltavo.constellation.utils.SuperTextViewUtils;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.widget.face.ExpressionUtil;
import com.eltavo.constellation.widget.face.FaceEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运势item
 */
public class FortuneBaseAdapter extends BaseAdapter implements View.OnClickListener, ShareHelper.OnShareListener {
    /**
     * Row kinds returned by getItemViewType; they must stay between 0 and VIEW_TYPE_COUNT minus
     * one because ListView uses them as indexes into its per-type recycling lists.
     */
    private final int TYPE_TIME = 0; //时间（日期滚动条）

    private final int TYPE_TEXT = 1; //运势内容

    private final int TYPE_SHARE = 2; //分享图标

    private final int TYPE_TOOL = 3; //工具

    private final int TYPE_COMMENT = 4; //评论

    /**
     * Must equal the number of TYPE_ constants, or the recycler would receive type indexes it did
     * not allocate room for.
     */
    private final int VIEW_TYPE_COUNT = 5; // 界面类型数量

    /**
     * Backing rows; each map holds a "type" key plus the keys that getView reads for that row
     * kind, and addDataList replaces the whole list.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();

    private LayoutInflater inflater;

    private Context context;

    // 文本大小
    private float textSize;

    // 文本颜色
    private int textColor;

    // 文本padding
    private int padding;

    // 运势分类标号
    private int yunshiKind;

    // 屏幕宽高
    private int screenWidth;

    private int screenHeight;

    /**
     * Written when the share row is bound and read by shareParams when an icon is tapped; null
     * until a share row has been bound.
     */
    private String shareUrl;

    /**
     * Filled from the share row's map; a share row without that key sets it to null, which then
     * shows up in the share title.
     */
    private String shareXzName = "";

    /**
     * Fortune text of the last bound text row, reused as the body of any later share.
     */
    private String content;

    /**
     * The context must be a FragmentActivity because it is cast for SuperTextViewUtils, so a plain
     * Context throws ClassCastException here.
     */
    public FortuneBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        SuperTextViewUtils.initYunshiResource((FragmentActivity) context);

        Resources res = context.getResources();
        textSize = res.getDimension(R.dimen.ts15);
        textColor = res.getColor(R.color.tc_yunshi_content);
        padding = DeviceUtils.dip2px(context, 24);
        // CoreTextParams spacing is set through the class itself, so this applies the 24dp padding
        // (converted to pixels) as left and right spacing for every user of those values, not only
        // this adapter.
        CoreTextParams.LTSpacing = padding;
        CoreTextParams.RTSpacing = padding;

        // Screen size is read once and later applied as the width and height of each fortune text
        // view in getView.
        screenWidth = DeviceUtils.getScreenWidth(context);
        screenHeight = DeviceUtils.getScreenHeight(context);
    }

    @Override
    public int getCount() {
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows must be HashMap instances for this cast, and any missing or unknown "type" value
        // falls through to TYPE_COMMENT, so a malformed row is drawn as a comment.
        Map<String, Object> dataMap = (HashMap<String, Object>) dataList.get(position);
        return "time".equals(dataMap.get("type")) ? TYPE_TIME :
                "text".equals(dataMap.get("type")) ? TYPE_TEXT :
                        "share".equals(dataMap.get("type")) ? TYPE_SHARE :
                                "tool".equals(dataMap.get("type")) ? TYPE_TOOL : TYPE_COMMENT;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Inflates a layout and holder on first use, or reuses the tagged holder when a recycled view
     * arrives, then binds the row; in any one call only the holder matching type is non-null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        ViewHolder5 viewHolder5 = null;

        int type = getItemViewType(position);

        // A recycled convertView can be cast to the holder for this type only because
        // getItemViewType and getViewTypeCount make ListView recycle views per type.
        if (convertView == null) {
            switch (type) {
                case TYPE_TIME:
                    viewHolder1 = new ViewHolder1();
                    // Inflating with a null root drops the root layout params declared in the item
                    // layout.
                    convertView = inflater.inflate(R.layout.fortune_header_data_test, null);
                    viewHolder1.tvData = (TextView) convertView.findViewById(R.id.yunshi_tv_time);
                    convertView.setTag(viewHolder1);
                    break;

                case TYPE_TEXT:
                    viewHolder2 = new ViewHolder2();
                    convertView = inflater.inflate(R.layout.yunshi_item_day, null);
                    viewHolder2.zongheRb = (RatingBar) convertView.findViewById(R.id.yunshi_day_zonghe_ratingbar);
                    viewHolder2.jiankangRb = (RatingBar) convertView.findViewById(R.id.yunshi_day_jiankang_ratingbar);
                    viewHolder2.aiqingRb = (RatingBar) convertView.findViewById(R.id.yunshi_day_aiqing_ratingbar);
                    viewHolder2.colorTv = (TextView) convertView.findViewById(R.id.yunshi_day_xingyunse_tv);
                    viewHolder2.workRb = (RatingBar) convertView.findViewById(R.id.yunshi_day_gongzuo_ratingbar);
                    viewHolder2.numTv = (TextView) convertView.findViewById(R.id.yunshi_day_xingyunshuzi_tv);
                    viewHolder2.moneyRb = (RatingBar) convertView.findViewById(R.id.yunshi_day_caiyun_ratingbar);
                    viewHolder2.xzTv = (TextView) convertView.findViewById(R.id.yunshi_day_supeixingzuo_tv);
                    viewHolder2.zongheLayout = (LinearLayout) convertView.findViewById(R.id.useless_yunshi_day_zonghe_ll);
                    viewHolder2.jiankangLayout = (LinearLayout) convertView.findViewById(R.id.useless_yunshi_day_jiankang_ll);
                    viewHolder2.aiqingLayout = (LinearLayout) convertView.findViewById(R.id.useless_yunshi_day_aiqing_ll);
                    viewHolder2.colorLayout = (LinearLayout) convertView.findViewById(R.id.useless_yunshi_day_xingyunse_ll);
                    viewHolder2.workLayout = (LinearLayout) convertView.findViewById(R.id.useless_yunshi_day_gongzuo_ll);
                    viewHolder2.numLayout = (LinearLayout) convertView.findViewById(R.id.useless_yunshi_day_xingyunshuzi_ll);
                    viewHolder2.moneyLayout = (LinearLayout) convertView.findViewById(R.id.useless_yunshi_day_caiyun_ll);
                    viewHolder2.xzLayout = (LinearLayout) convertView.findViewById(R.id.useless_yunshi_day_supeixingzuo_ll);
                    viewHolder2.titleTv = (TextView) convertView.findViewById(R.id.item_yunshi_content_title);
                    viewHolder2.superTv = (SuperTextView) convertView.findViewById(R.id.item_yunshi_content_detail);
                    // Sizes the rich-text view to the full screen measured in the constructor and
                    // sets its colour once, because the colour never changes between rows.
                    viewHolder2.superTv.setHeight(screenHeight);
                    viewHolder2.superTv.setWidth(screenWidth);
                    viewHolder2.superTv._setFontColor(textColor);
                    convertView.setTag(viewHolder2);
                    break;

                case TYPE_SHARE:
                    viewHolder3 = new ViewHolder3();
                    convertView = inflater.inflate(R.layout.item_share_icons, null);
                    viewHolder3.commentIv = (ImageView) convertView.findViewById(R.id.fortune_comment_iv);
                    viewHolder3.qqIv = (ImageView) convertView.findViewById(R.id.fortune_share_qq);
                    viewHolder3.sinaIv = (ImageView) convertView.findViewById(R.id.fortune_share_sina);
                    viewHolder3.friendsIv = (ImageView) convertView.findViewById(R.id.fortune_share_friends);
                    viewHolder3.wechatIv = (ImageView) convertView.findViewById(R.id.fortune_share_wechat);
                    convertView.setTag(viewHolder3);

                    // Listeners are attached only at inflation; recycled share rows keep them, and
                    // every icon is routed through onClick by its view id.
                    viewHolder3.commentIv.setOnClickListener(this);
                    viewHolder3.qqIv.setOnClickListener(this);
                    viewHolder3.sinaIv.setOnClickListener(this);
                    viewHolder3.friendsIv.setOnClickListener(this);
                    viewHolder3.wechatIv.setOnClickListener(this);
                    break;

                case TYPE_TOOL:
                    viewHolder4 = new ViewHolder4();
                    convertView = inflater.inflate(R.layout.item_fortune_header_tool, null);
                    viewHolder4.toolIv = (ImageView) convertView.findViewById(R.id.toolImg);
                    viewHolder4.titleTv = (TextView) convertView.findViewById(R.id.toolTitle);
                    viewHolder4.toolRl = (RelativeLayout) convertView.findViewById(R.id.fortune_tool_rl);
                    convertView.setTag(viewHolder4);
                    break;

                case TYPE_COMMENT:
                    viewHolder5 = new ViewHolder5();
                    convertView = inflater.inflate(R.layout.item_fortune_comment_hot, null);
                    viewHolder5.ivHeadPortrait = (ImageView) convertView.findViewById(R.id.yunshi_iv_comment_icon_hot);
                    viewHolder5.tvName = (TextView) convertView.findViewById(R.id.yunshi_comment_title_hot);
                    viewHolder5.tvTime = (TextView) convertView.findViewById(R.id.yunshi_comment_time_hot);
                    viewHolder5.tvContent = (TextView) convertView.findViewById(R.id.yunshi_tv_comment_hot);
                    viewHolder5.ivCommentLine = (ImageView) convertView.findViewById(R.id.fortune_comment_line_hot);
                    convertView.setTag(viewHolder5);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TIME:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;

                case TYPE_TEXT:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;

                case TYPE_SHARE:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;

                case TYPE_TOOL:
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                    break;

                case TYPE_COMMENT:
                    viewHolder5 = (ViewHolder5) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_TIME:
                // Each bind is wrapped so that a missing key or wrong value type only logs,
                // leaving the row partly bound instead of crashing the list.
                try {
                    Map<String, Object> map1 = dataList.get(position);
                    viewHolder1.tvData.setText((String) map1.get("dateStr"));
                } catch (Exception e) {
                    Lg.e(e.toString());
                }
                break;

            case TYPE_TEXT:
                try {
                    Map<String, Object> textMap = dataList.get(position);
                    // The unboxing cast throws if "flag" is absent or not an Integer, and the
                    // catch below turns that into a log entry.
                    int yunshiType = (int) textMap.get("flag"); // 运势类型（0时显示各项评分）

                    // Kept in a field because shareParams chooses the share title from it, so the
                    // last text row bound decides the title.
                    yunshiKind = (int) textMap.get("yunshiKind"); // 运势分类标号（0：今日，1:明日，2:本周，3:本月，其他:年度）

                    // Flag 0 shows the eight score and lucky-item rows and uses a fixed title; any
                    // other flag hides them and takes the title from the map's "title" entry.
                    if (yunshiType == 0) {
                        setYunshiType(View.VISIBLE, viewHolder2);
                        String zonghe = (String) textMap.get("zonghe");
                        // Scores arrive as strings that LittleUtils.percent2float converts into
                        // the rating bar's float value.
                        viewHolder2.zongheRb.setRating(LittleUtils.percent2float(zonghe));
                        String jiankang = (String) textMap.get("jiankang");
                        viewHolder2.jiankangRb.setRating(LittleUtils.percent2float(jiankang));

                        String aiqing = (String) textMap.get("aiqing");
                        viewHolder2.aiqingRb.setRating(LittleUtils.percent2float(aiqing));

                        String gongzuo = (String) textMap.get("gongzuo");
                        viewHolder2.workRb.setRating(LittleUtils.percent2float(gongzuo));

                        String caiyun = (String) textMap.get("caiyun");
                        viewHolder2.moneyRb.setRating(LittleUtils.percent2float(caiyun));

                        String xingyunse = (String) textMap.get("xingyunse");
                        viewHolder2.colorTv.setText(xingyunse);

                        String xingyunshu = (String) textMap.get("xingyunshu");
                        viewHolder2.numTv.setText(xingyunshu);

                        String supei = (String) textMap.get("supei");
                        viewHolder2.xzTv.setText(supei);

                        viewHolder2.titleTv.setText("运势");
                    } else {
                        setYunshiType(View.GONE, viewHolder2);
                        String title = (String) textMap.get("title");
                        viewHolder2.titleTv.setText(title);
                    }

                    // Also stored in the content field so that a later share sends this same text.
                    content = (String) textMap.get("content");
                    // Text and font size are applied on every bind, unlike the colour, which is
                    // set once at inflation.
                    viewHolder2.superTv._setText("", content);
                    viewHolder2.superTv._setFontSize(textSize);
                } catch (Exception e) {
                    Lg.e(e.toString());
                }
                break;

            case TYPE_SHARE:
                try {
                    Map<String, Object> shareMap = dataList.get(position);
                    // The share row displays no data; binding only records these values for the
                    // next icon tap.
                    shareUrl = (String) shareMap.get("shareUrl");
                    shareXzName = (String) shareMap.get("shareXzName");
                } catch (Exception e) {
                    Lg.e(e.toString());
                }
                break;

            case TYPE_TOOL:
                try {
                    Map<String, Object> toolMap = dataList.get(position);
                    // toolResoureId must be an Integer; it is turned into its decimal string so
                    // setToolStyleByType can match it, so 5 becomes "5".
                    setToolStyleByType(String.valueOf((int) toolMap.get("toolResoureId")), viewHolder4);
                } catch (Exception e) {
                    Lg.e(e.toString());
                }
                break;

            case TYPE_COMMENT:
                try {
                    Map<String, Object> commentMap = dataList.get(position);
                    // A null or empty map skips the rest of the binding.
                    if (commentMap == null || commentMap.size() == 0)
                        break;
                    viewHolder5.tvName.setText((String) commentMap.get("username"));

                    // dateline must be an Integer timestamp; DateUtils.timeStamp2Data formats it
                    // for display.
                    int time = (int) commentMap.get("dateline");
                    viewHolder5.tvTime.setText(DateUtils.timeStamp2Data(time));

                    String theString = (String) commentMap.get("message");
                    // Emoticon codes in the message become spans sized to the content view's text
                    // size, so inline images match the surrounding text.
                    SpannableStringBuilder sb = ExpressionUtil.prase(context, theString, (int) viewHolder5.tvContent.getTextSize());
                    viewHolder5.tvContent.setText(sb);

                    String authorUrl = (String) commentMap.get("avatar");
                    // Loads the avatar as a 25dp circle and passes a default face drawable to the
                    // loader.
                    GlideUtils.loadCircle(context, authorUrl, DeviceUtils.dip2px(context, 25), R.drawable.user_face_img217, viewHolder5.ivHeadPortrait);

                    // The separator is hidden only under the last row of the whole list, so with
                    // 10 rows position 9 hides it; INVISIBLE keeps its space so the row height
                    // does not change.
                    if (position + 1 == dataList.size()) {
                        viewHolder5.ivCommentLine.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder5.ivCommentLine.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Lg.e(e.toString());
                }
                break;
        }

        return convertView;
    }

    class ViewHolder1 {
        TextView tvData;
    }

    /**
     * Holder for the fortune text row, with five rating bars, three lucky-item text views, the
     * eight rows that wrap them, a title and the rich-text body.
     */
    class ViewHolder2 {
        RatingBar zongheRb;

        RatingBar jiankangRb;

        RatingBar aiqingRb;

        TextView colorTv;

        RatingBar workRb;

        TextView numTv;

        RatingBar moneyRb;

        TextView xzTv;

        /**
         * These eight wrapper rows are shown or hidden together by setYunshiType.
         */
        LinearLayout zongheLayout;

        LinearLayout jiankangLayout;

        LinearLayout aiqingLayout;

        LinearLayout colorLayout;

        LinearLayout workLayout;

        LinearLayout numLayout;

        LinearLayout moneyLayout;

        LinearLayout xzLayout;

        TextView titleTv;

        SuperTextView superTv;
    }

    /**
     * Holder for the share row; every icon in it is routed to onClick.
     */
    class ViewHolder3 {
        ImageView commentIv;

        ImageView qqIv;

        ImageView sinaIv;

        ImageView friendsIv;

        ImageView wechatIv;
    }

    /**
     * Holder for a tool card, styled by setToolStyleByType.
     */
    class ViewHolder4 {
        ImageView toolIv;

        TextView titleTv;

        RelativeLayout toolRl;
    }

    /**
     * Holder for a comment row, bound from the username, dateline, message and avatar keys.
     */
    class ViewHolder5 {
        LinearLayout commentLayout;

        ImageView ivHeadPortrait;

        TextView tvName;

        TextView tvTime;

        TextView tvContent;

        ImageView ivCommentLine;

        ImageView ivComment;
    }

    /**
     * 添加数据
     *
     * @param list
     */
    public void addDataList(List<Map<String, Object>> list) {
        // A null list is ignored and the current rows are kept; otherwise the rows are replaced
        // rather than appended, and the overridden notifyDataSetChanged also fires the listener.
        if (list != null) {
            dataList.clear();
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    // 获取所有数据
    public List<Map<String, Object>> getAllDataList() {
        // Returns the live backing list, so any change a caller makes to it alters the adapter and
        // needs a notifyDataSetChanged call.
        return dataList;
    }

    /**
     * Created on the first share, then shown and dismissed by onShare.
     */
    private LoadingDialog shareDialog;

    private EditText input;

    private FaceEditText faceEditText;

    /**
     * True while a comment request is in flight; onClick drops further sends until the callback
     * clears it.
     */
    private boolean isSendComment;

    /**
     * Records that the popup was built, so that initCommentWindow runs only once for this adapter.
     */
    private boolean isCommentWindow;

    private LoginDialog loginDialog;

    private PopupWindow commentWindow;

    @Override
    public void onClick(View v) {
        // The share icons, the comment icon and the popup's send button all arrive here and are
        // told apart by view id.
        switch (v.getId()) {
            case R.id.fortune_share_qq:
                shareParams(ShareHelper.Platfrom.NAME_QZone);
                Lg.e("shareUrl:=========: " + shareUrl);
                break;

            case R.id.fortune_share_sina:
                shareParams(ShareHelper.Platfrom.NAME_SinaWeibo);
                break;

            case R.id.fortune_share_wechat:
                shareParams(ShareHelper.Platfrom.NAME_Wechat);
                break;

            case R.id.fortune_share_friends:
                shareParams(ShareHelper.Platfrom.NAME_WechatMoments);
                break;

            case R.id.fortune_comment_iv:
                // The popup is built on the first tap, and after that the same popup switches
                // between shown and dismissed.
                if (!isCommentWindow) {
                    initCommentWindow();
                    isCommentWindow = true;
                }
                if (commentWindow.isShowing()) {
                    commentWindow.dismiss();
                } else {
                    commentWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    // Posting delays the keyboard request until the current message finishes,
                    // after the popup has been shown.
                    faceEditText.post(new Runnable() {
                        public void run() {
                            faceEditText.performInputKeyboard();
                        }
                    });
                }
                break;

            case R.id.input_send:
                // A user who is not logged in gets a login dialog, created on first need, and
                // nothing is sent.
                if (!UserUtils.isOnline(context)) {
                    if (loginDialog == null)
                        loginDialog = new LoginDialog(context);
                    loginDialog.show();
                    return;
                }

                // This local shadows the content field, so the fortune text used for sharing is
                // left untouched.
                String content = input.getText().toString();
                Lg.e(" StringUtils.isBlank(content): " + StringUtils.isBlank(content));
                if (StringUtils.isBlank(content)) {
                    TipUtils.ShowText(context, "请填写评论内容...");
                    return;
                } else {
                    // A send made while one is still pending is dropped without a message.
                    if (!isSendComment) {
                        Bundle bundle = setCommentParams(content);
                        sendComment(bundle);
                    }
                }
                break;
        }
    }

    /**
     * Builds the share payload from state left by getView: yunshiKind picks the period word (0
     * today, 1 tomorrow, 2 week, 3 month, anything else year), shareXzName goes into the title,
     * and shareUrl and content fill the link and body.
     */
    private void shareParams(ShareHelper.Platfrom platFrom) {
        // The dialog is created and the listener registered together on the first share only, so
        // shareDialog exists for every later onShare call.
        if (shareDialog == null) {
            shareDialog = new LoadingDialog(context);
            ShareHelper.getInstance(context).setOnShareListener(this);
        }

        String titleText;
        if (yunshiKind == 0) {
            titleText = "九点星座" + shareXzName + "今日运势";
        } else if (yunshiKind == 1) {
            titleText = "九点星座" + shareXzName + "明日运势";
        } else if (yunshiKind == 2) {
            titleText = "九点星座" + shareXzName + "本周运势";
        } else if (yunshiKind == 3) {
            titleText = "九点星座" + shareXzName + "本月运势";
        } else {
            titleText = "九点星座" + shareXzName + "年度运势";
        }

        HashMap<String, String> params = new HashMap<>();
        // 分享链接
        params.put("titleUrl", shareUrl);
        // 分享标题
        params.put("titleText", titleText);
        // 分享文本
        params.put("content", content);

        // The constellation name is converted to an id that ShareHelper receives together with the
        // "luck" category.
        String xzId = XzName2IdUtils.xingwenNameToId(shareXzName);

        ShareHelper.getInstance(context).onShare(platFrom, params,"luck",xzId);
    }

    @Override
    public void onShare(ShareHelper.RESULT msg) {
        // Once recycle has cleared the context, late share results do nothing.
        if (context != null) {
            if (msg == ShareHelper.RESULT.Start_NAME) {
                if (shareDialog != null && !shareDialog.isShowing()) {
                    shareDialog.show();
                }
            } else if (msg == ShareHelper.RESULT.Success_NAME) {
                if (shareDialog != null)
                    shareDialog.dismiss();

                TipUtils.showImage(context, R.drawable.intro_share2_img);
            } else {
                if (shareDialog != null)
                    shareDialog.dismiss();

                TipUtils.showImage(context, R.drawable.intro_share1_img);
            }
        }
    }

    // 初始化评论的弹窗
    private void initCommentWindow() {
        // Builds nothing once recycle has cleared the context.
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.widget_edittext, null);
            view.findViewById(R.id.input_bg).setVisibility(View.VISIBLE);

            // Focusable lets the edit text take keyboard input, and a background drawable together
            // with outside-touchable lets a tap outside the popup dismiss it.
            commentWindow = new PopupWindow(view);
            commentWindow.setFocusable(true);
            commentWindow.setBackgroundDrawable(new BitmapDrawable());
            commentWindow.setOutsideTouchable(true);
            // Makes the popup fill the screen in both directions.
            commentWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            initCommentWindowView(view);
        }
    }

    private void initCommentWindowView(View windowView) {
        // The send button routes back into onClick under R.id.input_send, which reads this input
        // field.
        input = (EditText) windowView.findViewById(R.id.input_editText);
        ImageView input_send = (ImageView) windowView.findViewById(R.id.input_send);
        input_send.setOnClickListener(this);

        faceEditText = (FaceEditText) windowView.findViewById(R.id.face_edittext);
        // Closing the face input panel also dismisses the whole popup.
        faceEditText.setOnClosedListener(new FaceEditText.OnClosedListener() {
            @Override
            public void onClosed() {
                if (commentWindow != null) commentWindow.dismiss();
            }
        });
    }

    private void sendComment(Bundle bundle) {
        // Set before the request so repeat taps are ignored, and cleared first in the callback
        // whatever the result.
        isSendComment = true;
        ApiClient.addComment(context, new ApiClient.ApiClientCallback() {
            @Override
            public void onPostReturn(Map<String, Object> result) {
                isSendComment = false;

                // On a null result the input and the popup are left as they were, so the user can
                // try again.
                if (result != null && context != null) {
                    input.setText("");
                    faceEditText.closeInput();

                    if (commentWindow != null && commentWindow.isShowing())
                        commentWindow.dismiss();

                    // status must be an Integer; 200 is reported as success and any other value as
                    // failure.
                    if ((int) result.get("status") == 200) {
                        TipUtils.ShowText(context, "评论成功");
                    } else {
                        TipUtils.ShowText(context, "评论失败");
                    }
                }
            }
        }, bundle);
    }

    /**
     * Packs the fields passed to ApiClient.addComment: the signed-in user's id and name, the
     * "luck" idtype, the comment text, and "0" for uid, id and pcid.
     */
    private Bundle setCommentParams(String content) {
        Bundle bundle = new Bundle();

        String authorid = UserUtils.getUserId(context);
        String authorName = UserUtils.getUserName(context);

        bundle.putString("uid", "0");

        bundle.putString("authorid", authorid);
        bundle.putString("author", authorName);

        bundle.putString("id", "0");

        bundle.putString("idtype", "luck");

        bundle.putString("pcid", "0");
        bundle.putString("content", content);

        return bundle;
    }

    /**
     * A null holder is ignored; otherwise the same visibility goes to all eight wrapper rows.
     */
    private void setYunshiType(int visible, ViewHolder2 viewHolder2) {
        if (viewHolder2 != null) {
            viewHolder2.zongheLayout.setVisibility(visible);
            viewHolder2.jiankangLayout.setVisibility(visible);
            viewHolder2.aiqingLayout.setVisibility(visible);
            viewHolder2.colorLayout.setVisibility(visible);
            viewHolder2.workLayout.setVisibility(visible);
            viewHolder2.numLayout.setVisibility(visible);
            viewHolder2.moneyLayout.setVisibility(visible);
            viewHolder2.xzLayout.setVisibility(visible);
        }
    }

    /**
     * Maps tool ids "1" to "10" to an icon, caption and card background, with ids 1 to 4 sharing
     * one card, 5 to 8 another, and 9 and 10 a third; any other id leaves the recycled holder
     * unchanged.
     */
    private void setToolStyleByType(String type, ViewHolder4 viewHolder4) {
        if ("1".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_xingpei_img);
            viewHolder4.titleTv.setText("星座里的缘分 快来看看");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_2_btn);
        } else if ("2".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_xiaopei_img);
            viewHolder4.titleTv.setText("姻缘生肖定 命运你决定");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_2_btn);
        } else if ("3".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_xuepei_img);
            viewHolder4.titleTv.setText("血型配对 天生一对");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_2_btn);
        } else if ("4".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_mingpei_img);
            viewHolder4.titleTv.setText("姓名配对 你俩是天生一对吗");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_2_btn);
        } else if ("5".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_zhisuan_img);
            viewHolder4.titleTv.setText("指纹占卜 准到让你欲罢不能");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_3_btn);
        } else if ("6".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_zhusuan_img);
            viewHolder4.titleTv.setText("诸葛神数 快速测字神神神");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_3_btn);
        } else if ("7".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_shengsuan_img);
            viewHolder4.titleTv.setText("全宇宙最准的生日密码测算");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_3_btn);
        } else if ("8".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_gusuan_img);
            viewHolder4.titleTv.setText("称骨测算 为你而算");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_3_btn);
        } else if ("9".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_ta_img);
            viewHolder4.titleTv.setText("塔罗占卜 遇事靠谱");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_1_btn);
        } else if ("10".equals(type)) {
            viewHolder4.toolIv.setBackgroundResource(R.drawable.broadcast_qian_img);
            viewHolder4.titleTv.setText("遇事求事 摇上一签");
            viewHolder4.toolRl.setBackgroundResource(R.drawable.broadcast_card_1_btn);
        }
    }

    /**
     * 用来更新数据
     */
    OnNotifyDataLinstener mNotifyDataLinstener;

    /**
     * Only one listener is kept, so a new call replaces it and null removes it.
     */
    public void setOnNotifyDataSetChanged(OnNotifyDataLinstener dataLinstener) {
        mNotifyDataLinstener = dataLinstener;
    }

    /**
     * The listener runs after the base notification on every data change, including the change
     * made by addDataList.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mNotifyDataLinstener != null) {
            mNotifyDataLinstener.onNotifyListener();
        }
    }

    /**
     * Lets the host react after the list has been told to refresh.
     */
    public interface OnNotifyDataLinstener {
        // 界面更新后通知
        void onNotifyListener();
    }

    /**
     * Meant for when the host is finished: it clears and drops the rows, dismisses a share dialog
     * that is showing, and drops the context so that the context checks in onShare and
     * initCommentWindow skip late callbacks.
     */
    public void recycle() {
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        context = null;
    }
}
