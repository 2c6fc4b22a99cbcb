/*
 * Handles likes and poll votes and records per article whether the current user has already acted.
 * onClickZan asks isAllowZan, which reads getClickState, and then either sends a server request or
 * handles the guest case. Records live in the "userOperation" preference file when a user is
 * logged in and in "deviceOperation" otherwise, keyed by getKey. For logged-in users the record is
 * written only in the ApiClient callback after the server replies; a guest like is written at once
 * by updateZanFile.
 */
package com.eltavo.constellation.utils;

import android.app.Activity;
import android.content.Context;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.ui.login.LoginActivity;

import java.util.Map;

/**
 * 用户点赞  投票  操作等
 */
public class UserOperation {

    /**
     * Gates every Lgd call; while true, each step below is logged through Lg.d.
     */
    private static boolean enableDebug = true;
    /**
     * 点击赞  投票操作
     *
     * @param context
     * @param idtype
     * @param articleId
     * @param operationId
     * @param callback
     * @return true 未重复点赞  成功   false  重复点赞或未登录
     */
    public static boolean onClickZan(Context context, String idtype, String articleId, String operationId, afterPollCallback callback) {
        Lgd("用户点赞 类型Id:" + idtype + " articleId:" + articleId + " 操作id：" + operationId);
        // REPET means a stored record exists, so no request is sent and false is returned.
        OPERATION_ZAN mZan = isAllowZan(context, idtype, articleId);
        if (mZan == OPERATION_ZAN.REPET) {  // 已经点过赞了
            Lgd("点赞失败  返回false  ");
            return false;
        } else if (mZan == OPERATION_ZAN.SUCCESS_ONLINE) {
            Lgd("当前用户在线  向服务器发送点赞请求  请求成功则更新点赞文件 ");
            User mUser = UserUtils.getInstance().getUserInfo(context);
            String username = mUser.getNickName();
            String uid = mUser.getUserId();
            // Only the idtype "pollvote" goes to sendPoll with the caller's callback; every other
            // type is a like sent with authorId "-1".
            if ("pollvote".equals(idtype)) { // 这是投票
                sendPoll(context, uid, username, idtype, articleId, operationId, callback);
            } else {
                sendZan(context, uid, username, idtype, articleId, operationId, "-1");
            }
        } else {
            Lgd("游客身份进行点赞  更新游客数据  ======");
            // Guests are sent to the login screen instead of being recorded, so the context must
            // be an Activity or the cast throws ClassCastException.
            Activity mActivity = (Activity) context;
            LittleUtils.startActivity(mActivity, LoginActivity.class, null);
            return false;
        }
        // True means the request was started, not that the server accepted it; the record is
        // stored only when the reply arrives.
        return true;
    }

    /**
     * 点击赞  投票操作
     *
     * @param context
     * @param idtype
     * @param articleId
     * @param operationId
     * @return true 未重复点赞  成功   false  重复点赞
     */
    public static boolean onClickZan(Context context, String idtype, String articleId, String operationId) {
        // Delegates with authorId "-1", so through this overload a guest click is stored locally
        // rather than opening the login screen.
        return onClickZan(context, idtype, articleId, operationId, "-1");
    }

    /**
     * 点击赞  投票操作
     *
     * @param context
     * @param idtype
     * @param articleId
     * @param operationId
     * @return true 未重复点赞  成功   false  重复点赞
     */
    public static boolean onClickZan(Context context, String idtype, String articleId, String operationId, String authorId) {
        Lgd("用户点赞 类型Id:" + idtype + " articleId:" + articleId + " 操作id：" + operationId);
        OPERATION_ZAN mZan = isAllowZan(context, idtype, articleId);
        if (mZan == OPERATION_ZAN.REPET) {  // 已经点过赞了
            Lgd("点赞失败  返回false  ");
            return false;
        } else if (mZan == OPERATION_ZAN.SUCCESS_ONLINE) {
            Lgd("当前用户在线  向服务器发送点赞请求  请求成功则更新点赞文件 ");
            User mUser = UserUtils.getInstance().getUserInfo(context);
            String username = mUser.getNickName();
            String uid = mUser.getUserId();
            if ("pollvote".equals(idtype)) { // 这是投票
                // Votes sent from this overload pass no callback, so the caller is not told about
                // the server result.
                sendPoll(context, uid, username, idtype, articleId, operationId, null);
            } else {
                sendZan(context, uid, username, idtype, articleId, operationId, authorId);
            }
        } else {
            Lgd("游客身份进行点赞  更新游客数据  ======");
            // Unlike the callback overload, a guest click is saved to "deviceOperation" and still
            // returns true.
            updateZanFile(context, idtype, articleId, operationId);
        }
        return true;
    }


    /**
     * 手机存储状态更新到点赞及投票文件
     *
     * @param context
     * @param idType
     * @param articleId
     * @param operationId
     */
    public static void updateZanFile(Context context, String idType, String articleId, String operationId) {
        Lgd("更新点赞及投票文件 idtype:" + idType + " articleId:" + articleId + " operationId:" + operationId);
        // "0" is the value getClickState returns for "not clicked", so storing null, blank or "0"
        // would record nothing distinguishable and is skipped.
        if (operationId == null || StringUtils.isBlank(operationId) || String.valueOf(0).equals(operationId)) {
            return;
        }
        SpUtils mSpUtils;
        // The file is picked by the same online test as in getClickState, so a record written here
        // is found by the next lookup under the same login state.
        if (UserUtils.isOnline(context)) {
            mSpUtils = new SpUtils(context, "userOperation", Context.MODE_PRIVATE);
        } else {
            mSpUtils = new SpUtils(context, "deviceOperation", Context.MODE_PRIVATE);
        }
        mSpUtils.addMess(getKey(idType, articleId), operationId);
    }

    /**
     * Builds the preference key, for example idType "pollvote" and articleId "42" give
     * "pollvote&42".
     */
    static String getKey(String idType, String articleId) {
        String key = new StringBuffer().append(idType).append("&").append(articleId).toString();
        return key;
    }

    private static OPERATION_ZAN isAllowZan(Context context, String idType, String articleId) {
        // Any stored value other than "0" counts as already clicked, including online like records
        // such as "5NO".
        boolean isRepetZan = "0".equals(getClickState(context, idType, articleId)) ? false : true;
        if (isRepetZan) {
            Lgd("已经为该文章点击过赞  不能在赞了 idtype:" + idType + " articleId:" + articleId);
            return OPERATION_ZAN.REPET;
        } else {
            Lgd("未点击过赞，可以点赞 idtype:" + idType + " articleId:" + articleId);
            // A click not yet made is split by login state, which decides whether onClickZan sends
            // a request or takes the guest path.
            return UserUtils.isOnline(context) ? OPERATION_ZAN.SUCCESS_ONLINE : OPERATION_ZAN.SUCCESS_OFFLINE;
        }
    }

    /**
     * 根据idType 和 articleId 查找操作文件中数据  获取点赞状态
     */
    public static String getClickState(Context context, String idType, String articleId) {
        Lgd("获取点赞状态  idtype:" + idType + " articleId:" + articleId);
        // A blank articleId is reported as "0", so isAllowZan treats it as not yet clicked.
        if (StringUtils.isBlank(articleId)) {
            Lg.e("=========== articleId不能为空 ======= ");
            return String.valueOf(0);
        }
        String fileName;
        if (UserUtils.isOnline(context)) {
            fileName = "userOperation";
            Lgd("用户上线  查找" + fileName + " 文件");
        } else {
            fileName = "deviceOperation";
            Lgd("用户未上线  查找" + fileName + " 文件");
        }
        SpUtils mSpUtils = new SpUtils(context, fileName, Context.MODE_PRIVATE);
        String result = mSpUtils.getMessString(getKey(idType, articleId));
        Lgd("查找结果 当前文件点赞状态为 :" + result);
        // A stored value that is empty after deleteBlank is reported as "0", the same as no
        // record.
        if (StringUtils.deleteBlank(result).length() > 0) {
            return result;
        } else {
            return String.valueOf(0);
        }
    }

    private static void sendZan(final Context context, String uid, String username, final String idtype, final String articleId, final String operationId, String authorId) {
        Lgd("请求点赞或投票:" + "\n" + PATH.Url_sendZan + "?id=" + articleId + "&" + "idtype=" + idtype + "&uid=" + uid + "&username=" + username + "&clickid=" + operationId);
        ApiClient.sendUserZan(context, uid, username, idtype, articleId, operationId, authorId, new ApiClient.ApiClientCallback() {
            @Override
            public void onPostReturn(Map<String, Object> result) {
                // The record is written whatever the result map holds, as long as the captured
                // context is non-null.
                if (context != null) {
                    Lgd("点赞结果已经返回,正在更新文件... :  " + result.toString());
                    SpUtils mSpUtils = new SpUtils(context, "userOperation", Context.MODE_PRIVATE);
                    // Likes are stored with "NO" appended, so operationId "5" is saved as "5NO";
                    // getClickState returns this string as the click state.
                    mSpUtils.addMess(getKey(idtype, articleId), operationId + "NO");
                }
            }
        });
    }

    private static void sendPoll(final Context context, String uid, String username, final String idtype, final String articleId, final String operationId, final afterPollCallback callback) {
        ApiClient.sendUserPoll(context, uid, username, idtype, articleId, operationId, new ApiClient.ApiClientCallback() {
            @Override
            public void onPostReturn(Map<String, Object> result) {
                if (context != null) {
                    Lgd("点赞结果已经返回,正在更新文件... :  " + result.toString());
                    SpUtils mSpUtils = new SpUtils(context, "userOperation", Context.MODE_PRIVATE);
                    // Votes are stored as the plain operationId, and the callback receives the
                    // server result only after the record is saved.
                    mSpUtils.addMess(getKey(idtype, articleId), operationId);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * Wraps Lg.d so all logging in this class can be switched off through enableDebug.
     */
    static void Lgd(String data) {
        if (enableDebug) {
            Lg.d(data);
        }
    }

    /**
     * The three outcomes of isAllowZan that onClickZan branches on.
     */
    static enum OPERATION_ZAN {
        REPET,                        // 已经点过赞了
        SUCCESS_ONLINE,
        SUCCESS_OFFLINE
    }

    /**
     * Receives the server result map of a vote once it has been stored locally.
     */
    public static interface afterPollCallback {
        void onResult(Map<String, Object> result);
    }

}
