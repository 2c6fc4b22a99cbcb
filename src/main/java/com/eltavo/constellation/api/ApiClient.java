/*
 * Wraps the app's server calls as static methods. Each one builds a parameter map or URL path and
 * constructs an anonymous PostMapRequest subclass. No reference to the request is kept, and the
 * reply arrives later in its overridden onPostReturn. Replies reach the ApiClientCallback in one
 * of three ways: passed on raw, filtered by dispatchData (callback only on a success code), or
 * filtered by dispatchDataForPostReturn (callback always, with null on failure). The two delete
 * methods and startSquarePushMsg sign their fields, with ApiToken or HMACSHA1, and put the
 * timestamp and token into the URL path.
 */
package com.eltavo.constellation.api;

import android.content.Context;
import android.os.Bundle;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.HMACSHA1;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.http.PostMapRequest;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has no fields, so calls share no state. Each method depends only on its arguments, the Context
 * and the user and device ids read when it runs.
 */
public class ApiClient {

    /**
     * Sends type, subType and pagesize with pagenum fixed at "1", so only the first page of tags
     * comes back. The reply goes through dispatchData: the callback runs only on a success code,
     * and a failure shows the server message instead.
     */
    public static void listGetTags(final Context context, final String type, final String subType,
                                   final String pagesize,
                                   final ApiClientCallback callback) {
        new PostMapRequest(context, PATH.Url_listTag, new HashMap<String, String>() {
            {
                put("type", type);
                put("subType", subType);
                put("pagenum", "1");
                put("pagesize", pagesize);
            }
        }, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                ApiClient.dispatchData(context, result, callback);

            }
        };
    }

    /**
     * Posts with no parameters and hands the raw result, null included, to the callback without
     * checking any status code.
     */
    public static void listGetEmoji(final Context context,
                                    final ApiClientCallback callback) {
        new PostMapRequest(context, PATH.Url_listEmoji, null) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * Sends the sign name under the key xz; the callback gets the unchecked result, which may be
     * null.
     */
    public static void getAllYunshiTrend(final Context context, final String xzName, final ApiClientCallback callback) {
        new PostMapRequest(context, PATH.Url_getAllYunshiTrend, new HashMap<String, String>() {
            {
                put("xz", xzName);
            }
        }) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };

    }


    public static void getDayYunshi(final Context context, final String xingzuoName,
                                    final String flag, final ApiClientCallback callback) {
        // Logs a path-style string for debugging only; the request itself sends flag and xz as map
        // parameters, not as URL segments.
        Lg.e("=======   url:" + PATH.Url_getDayYunshi + "/xz" + xingzuoName + "/flag" + flag);
        new PostMapRequest(context, PATH.Url_getDayYunshi, new HashMap<String, String>() {
            {
                put("flag", flag);
                put("xz", xingzuoName);
            }
        }) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * Sends the same xz field as getWeekTendency, but the endpoint comes from the caller's path
     * argument, so one method serves whichever week endpoint is passed in.
     */
    public static void getWeekYunshi(Context context, final String xzName, final ApiClientCallback callback, final String path) {
        Lg.e("===  获取周运势   －－－－  path：" + path);
        new PostMapRequest(context, path, new HashMap<String, String>() {
            {
                put("xz", xzName);
            }
        }) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };

    }


    /**
     * 获取本周运势
     */
    public static void getWeekTendency(Context context, final String xzName, final ApiClientCallback callback) {

        // Same single xz field as getWeekYunshi, fixed to the Url_getWeekTendency endpoint; the
        // result is passed through unchecked.
        new PostMapRequest(context, PATH.Url_getWeekTendency, new HashMap<String, String>() {
            {
                put("xz", xzName);
            }
        }) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * 获取运势评论
     *
     * @param context
     * @param callback
     */
    public static void getCommentYunshi(Context context, boolean isCache, final String pageNum, final ApiClientCallback callback) {
        // Comments are fetched with idtype fixed to luck and the page size fixed at 10, so pageNum
        // "3" sends pagenum=3 with pagesize=10.
        new PostMapRequest(context, PATH.Url_getCommentYunshi, new HashMap<String, String>() {
            {
                put("idtype", "luck");
                put("pagenum", pageNum);
                put("pagesize", "10");
            }
        }) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                // Logs only whether the result is null, then passes it on unchanged.
                Lg.e("result:" + (result == null));
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    //for Fortune
    public static void getFortuneMastersList(Context context, final String type, final ApiClientCallback callback) {
        // Sends a single type field; the result goes to the callback without a success check.
        new PostMapRequest(context, PATH.Url_getMasters, new HashMap<String, String>() {
            {
                put("type", type);
            }
        }) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                Lg.e("onPostReturn");
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }


    //for Expert list
    public static void getFortuneBaseSpecialistList(Context context, final String type, final String idType, final String pageNum, final String pageSize,
                                                    final ApiClientCallback callback) {
        // All four fields are caller-supplied strings with no checks or defaults, so a null
        // argument is stored as a null map value.
        new PostMapRequest(context, PATH.Url_getExpertContentlist, new HashMap<String, String>() {
            {
                put("idtype", idType);
                put("pagenum", pageNum);
                put("pagesize", pageSize);
                put("type", type);//1-占卜大师；2-运势大师；3-专业解析
            }
        }) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }


    //for Bible Detials
    public static void getFortuneBibleNature(Context context, final String categoryId, final String type, final String pageNum, final String pageSize,
                                             final ApiClientCallback callback) {
        // Uses the same endpoint as getFortuneBaseSpecialistList, but idtype is fixed to powerkm
        // and a categoryId field is added.
        new PostMapRequest(context, PATH.Url_getExpertContentlist, new HashMap<String, String>() {
            {
                put("idtype", "powerkm");
                put("categoryId", categoryId);
                put("pagenum", pageNum);
                put("pagesize", pageSize);
                put("type", type);//1-占卜大师；2-运势大师；3-专业解析
            }
        }) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * Unlike dispatchData, this accepts message code 10007 as well as a success code, so the
     * callback runs for both. Any other code shows the server message. A null result or a null
     * callback does nothing at all.
     */
    public static void sendUserZan(Context context, final String uid, final String username, final String idtype, final String articleId, final String operationId,
                                   final String authorId, final ApiClientCallback callback) {
        PostMapRequest o;
        o = new PostMapRequest(context, PATH.Url_sendZan, new HashMap<String, String>() {
            {
                put("id", articleId); // 文章id
                put("idtype", idtype);
                put("uid", uid);
                put("username", username);
                put("clickid", operationId);// 0=="点赞";1=="取消点赞"
                // An authorId of "-1" leaves puid out of the request entirely; any other value,
                // null included, is sent as puid.
                if (!"-1".equals(authorId)) {
                    put("puid", authorId);
                }
            }
        }, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null && result != null) {
                    // A missing message key becomes the text "null" through string concatenation
                    // and then goes through the same success check.
                    String msg = result.get(ConstantsUtils.MsgKey) + "";
                    if (ConstantsUtils.isSuccess(msg) || String.valueOf(10007).equals(msg)) {
                        if (callback != null) {
                            // Exceptions thrown by the callback are caught and logged, so a
                            // parsing error in caller code does not escape the response handler.
                            try {
                                callback.onPostReturn(result);
                            } catch (Exception e) {
                                Lg.e("解析数据出错----->>>>>:" + e.toString());
                            }
                        }
                    } else {
                        HttpMsg.showMsg(context, msg);
                    }
                }
            }
        };

    }


    /**
     * Builds the map up front rather than with an initializer. As in sendUserZan, success and code
     * 10007 reach the callback, other codes show the server message, and a null result is ignored.
     */
    public static void sendUserPoll(Context context, final String uid, final String username, final String idtype, final String articleId, final String operationId,
                                    final ApiClientCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("username", username);
        params.put("pid", articleId);//文章id
        params.put("oid", operationId);// . //1==取消投票 2 投票


        new PostMapRequest(context, PATH.Url_sendPoll, params, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null && result != null) {
                    String msg = result.get(ConstantsUtils.MsgKey) + "";
                    if (ConstantsUtils.isSuccess(msg) || String.valueOf(10007).equals(msg)) {
                        if (callback != null) {
                            try {
                                callback.onPostReturn(result);
                            } catch (Exception e) {
                                Lg.e("解析数据出错----->>>>>:" + e.toString());
                            }
                        }
                    } else {
                        HttpMsg.showMsg(context, msg);
                    }
                }
            }
        };

    }

    /**
     * The single receiver for every request here. Depending on the method, result may be the raw
     * reply, a reply already checked for success, or null.
     */
    public interface ApiClientCallback {
        void onPostReturn(Map<String, Object> result);
    }

    /**
     * Fetches the upload token with no parameters. dispatchData is reached only when a callback is
     * given, so with a null callback a failure shows no message.
     */
    public static void getUploadToken(Context context, final ApiClientCallback callback) {
        new PostMapRequest(context, PATH.Url_7niu, null, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    dispatchData(context, result, callback);
                }
            }
        };

    }

    /**
     * Shared success filter. A null result shows a no-data tip; a success code hands the map to
     * the callback and logs any exception it throws; any other code is shown through HttpMsg. The
     * callback is never called on failure, so a caller waiting for an outcome hears nothing in
     * that case.
     */
    public static void dispatchData(Context context, Map<String, Object> result, final ApiClientCallback callback) {
        if (result == null) {
            TipUtils.ShowText(context, "未加载到数据...");
        } else {
            String msg = result.get(ConstantsUtils.MsgKey) + "";
            if (ConstantsUtils.isSuccess(msg)) {
                if (callback != null) {
                    try {
                        callback.onPostReturn(result);
                    } catch (Exception e) {
                        Lg.e("解析数据出错----->>>>>:" + e.toString());
                    }
                }
            } else {
                HttpMsg.showMsg(context, msg);
            }
        }

    }

    /**
     * Reads the seven comment fields from the Bundle, with no null check on the Bundle itself. uid
     * is read with an unchecked cast, so a non-String value throws ClassCastException before any
     * request is made. A missing key becomes a null value in the body.
     */
    public static void addComment(final Context context, final ApiClientCallback callback, Bundle datas) {
        final String uid = (String) datas.get("uid");
        final String authorid = datas.getString("authorid");
        final String author = datas.getString("author");
        final String id = datas.getString("id");
        final String idtype = datas.getString("idtype");
        final String pcid = datas.getString("pcid");
        final String content = datas.getString("content");

        // Passes two false flags, as sendMessageReply and startSquarePublish do; the result goes
        // to the callback unchecked.
        new PostMapRequest(context, PATH.Url_addComment, new HashMap<String, String>() {
            {
                put("uid", uid);
                put("authorid", authorid);
                put("author", author);
                put("id", id);
                put("idtype", idtype);
                put("pcid", pcid);
                put("content", content);
            }
        }, false, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }


    /**
     * Posts to the same add-comment endpoint as addComment with the same seven fields plus
     * noticeId.
     */
    public static void sendMessageReply(final Context context, final ApiClientCallback callback, Bundle datas) {
        final String uid = (String) datas.get("uid");
        final String authorid = datas.getString("authorid");
        final String author = datas.getString("author");
        final String id = datas.getString("id");
        final String idtype = datas.getString("idtype");
        final String pcid = datas.getString("pcid");
        final String content = datas.getString("content");
        final String noticeId = datas.getString("noticeId");

        new PostMapRequest(context, PATH.Url_addComment, new HashMap<String, String>() {
            {
                put("uid", uid);
                put("authorid", authorid);
                put("author", author);
                put("id", id);
                put("idtype", idtype);
                put("pcid", pcid);
                put("content", content);
                put("noticeId", noticeId);
            }
        }, false, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }


    /**
     * Generic request for any uri with params built by the caller. The caller's cache flag becomes
     * the fourth constructor argument. The callback is skipped when context is null, even if a
     * result arrived.
     */
    public static void getBroadcaseData(final Context context, final String uri, final HashMap<String, String> params, final ApiClientCallback callback, boolean cache) {
        new PostMapRequest(context, uri, params, cache) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null && context != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * Posts to a caller-given url with no parameters, using the five-argument constructor with 0
     * as its last value; the result goes through unchecked.
     */
    public static void getIsComment(final Context context, String url, final ApiClientCallback callback) {
        new PostMapRequest(context, url, null, false, 0) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * A deleteOrEmpty of 0 sends only the Bundle's id. Any other value, such as 1, sends uid and
     * type instead. The Bundle must not be null, because it is read inside the map initializer.
     */
    public static void deleteMessageNotification(Context context, final int deleteOrEmpty, final Bundle bundle, final ApiClientCallback callback) {
        new PostMapRequest(context, PATH.Url_messageDeleteNotification, new HashMap<String, String>() {
            {
                if (deleteOrEmpty == 0) {
                    put("id", bundle.getString("id"));
                } else {
                    //清空
                    put("uid", bundle.getString("uid"));
                    put("type", bundle.getString("type"));
                }

            }
        }, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };

    }

    /**
     * Both the endpoint and the id come from the Bundle, under url and id, so the caller picks the
     * target; a missing url key yields a null path.
     */
    public static void deleteMessage(Context context, final Bundle bundle, final ApiClientCallback callback) {
        String urlPath = bundle.getString("url");
        final String id = bundle.getString("id");

        new PostMapRequest(context, urlPath, new HashMap<String, String>() {
            {
                put("id", id);
            }
        }, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * Like deleteMessage, the endpoint comes from the Bundle's url key, but the only field sent is
     * type.
     */
    public static void removeAllMessages(Context context, final Bundle bundle, final ApiClientCallback callback) {
        String urlPath = bundle.getString("url");
        final String type = bundle.getString("type");

        new PostMapRequest(context, urlPath, new HashMap<String, String>() {
            {
                put("type", type);
            }
        }, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * Builds the path as Url_jubao/idtype/picid with no body; for example, idtype blog and picid
     * 42 give Url_jubao + "/blog/42". The reply goes through dispatchDataForPostReturn, so
     * failures reach the callback as null.
     */
    public static void jubao(final Context context, String idtype, String picid, final ApiClientCallback callback) {
        Lg.d("====  举报  idtype:" + idtype + " picid:" + picid);
        new PostMapRequest(context, PATH.Url_jubao + "/" + idtype + "/" + picid, null, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    dispatchDataForPostReturn(context, result, callback);
                }
            }
        };
    }


    /**
     * Signs a map of timestamp, deviceId, uid and blogid with ApiToken.getToken. It then sends the
     * same values as path segments, in the order timestamp, token, deviceId, uid, blogid, with no
     * body.
     */
    public static void deleUserPublishBlog(final Context context, String blogid, final ApiClientCallback callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        // The timestamp is taken once, so the signed value and the path segment are the same
        // string.
        String timestamp = System.currentTimeMillis() + "";
        params.put("timestamp", timestamp);
        params.put("deviceId", DeviceUtils.getIMEI(context));
        params.put("uid", UserUtils.getUserId(context));
        params.put("blogid", blogid);
        String token = ApiToken.getToken(context, params);

        // Device and user ids are read again here rather than taken from the map, so they must
        // return the same values as a moment earlier or the path will not match what was signed.
        String url = PATH.Url_DELBLOG + "/" + timestamp + "/" + token + "/" + DeviceUtils.getIMEI(context) + "/" + UserUtils.getUserId(context) + "/" + blogid;
        new PostMapRequest(context, url, null) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * Same signed-path scheme as deleUserPublishBlog, with picid as both the last signed field and
     * the last segment.
     */
    public static void deleUserPublishPic(final Context context, String picid, final ApiClientCallback callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        String timestamp = System.currentTimeMillis() + "";
        params.put("timestamp", timestamp);
        params.put("deviceId", DeviceUtils.getIMEI(context));
        params.put("uid", UserUtils.getUserId(context));
        params.put("picid", picid);
        String token = ApiToken.getToken(context, params);

        String url = PATH.Url_DELPIC + "/" + timestamp + "/" + token + "/" + DeviceUtils.getIMEI(context) + "/" + UserUtils.getUserId(context) + "/" + picid;
        new PostMapRequest(context, url, null) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * Has no callback and only logs the reply. A null result returns early, and success is logged
     * only when status is the Integer 200.
     */
    public static void updatePushInfo(Context context, String url, HashMap<String, String> params) {
        new PostMapRequest(context, url, null) {

            @Override
            public void onPostReturn(Map<String, Object> result, boolean mIsGet) {
                Lg.e("result: " + result);
                if (result == null) {
                    return;
                }
                Integer status = (Integer) result.get("status");
                if (status != null && status == 200) {
                    Lg.e("上传推送信息成功");
                }

            }
        };

    }

    /**
     * Sends only blogid; the result is passed through unchecked.
     */
    public static void getBlogDetails(final Context context, String blogid, final ApiClientCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("blogid", blogid);
        new PostMapRequest(context, PATH.Url_GetBlog, params) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    /**
     * Sends only picid; the result is passed through unchecked.
     */
    public static void getSquareDetails(final Context context, String picid, final ApiClientCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("picid", picid);
        new PostMapRequest(context, PATH.Url_getSquareDetail, params) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

    //广场发表----获取标签
    public static void startSquarePublishGetTags(final Context context, int pagenum, int pagesize, final ApiClientCallback callback) {
        // Uses the same tag endpoint as listGetTags with type fixed to square and subType to 0.
        // The paging ints are turned into strings, so pagenum 2 and pagesize 20 send "2" and "20".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "square");
        params.put("subType", "0");
        params.put("pagenum", pagenum + "");
        params.put("pagesize", pagesize + "");

        new PostMapRequest(context, PATH.Url_listTag, params, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    dispatchDataForPostReturn(context, result, callback);
                }
            }
        };

    }

    // 广场发表
    public static void startSquarePublish(final Context context, String eventid, String imgUrl, String scale, String content, String tags,
                                          String canMatch, final ApiClientCallback callback) {
        // uid and username are read from UserUtils when the call is made rather than passed in;
        // the other fields are sent exactly as given.
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = UserUtils.getUserId(context);
        String username = UserUtils.getUserName(context);
        params.put("uid", uid);
        params.put("username", username);
        params.put("eventid", eventid);
        params.put("imgUrl", imgUrl);
        params.put("scale", scale);
        params.put("content", content);
        params.put("tags", tags);
        params.put("canMatch", canMatch);// 是否参与星广场匹配 0：否 1：是

        Lg.e("=====  星广场发表----- url:" + PATH.Url_StartSquare_PublishPic + " params:" + params.toString());
        new PostMapRequest(context, PATH.Url_StartSquare_PublishPic, params, false, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    dispatchDataForPostReturn(context, result, callback);
                }

            }
        };
    }

    // 广场发表后  获取匹配数据
    public static void startSquareGetMatchValue(final Context context, final String picid, final String puid, final String imgUrl,
                                                final ApiClientCallback callback) {

        // Sends the current user's uid with the given picid, puid and imgUrl. The callback always
        // runs and receives null on failure.
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = UserUtils.getUserId(context);
        params.put("uid", uid);
        params.put("picid", picid);
        params.put("puid", puid);
        params.put("imgUrl", imgUrl);

        new PostMapRequest(context, PATH.Url_StartSquare_GetMatch, params, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    dispatchDataForPostReturn(context, result, callback);
                }
            }
        };
    }


    //星广场 消息接口
    public static void startSquarePushMsg(final Context context, final String puid, String mid, final ApiClientCallback callback) {

        // These five fields are used only for signing. Copying them into a TreeMap orders them by
        // key (id, idtype, puid, timestamp, uid) before HMACSHA1 signs them, with the timestamp as
        // the second argument.
        HashMap<String, String> params = new HashMap<String, String>();
        String timestamp = System.currentTimeMillis() + "";
        String uid = UserUtils.getUserId(context);
        String username = UserUtils.getUserName(context);

        params.put("timestamp", timestamp);
        params.put("puid", puid);
        params.put("uid", uid);
        params.put("id", mid);
        params.put("idtype", "match");
        String token = HMACSHA1.HmacSHA1Encrypt(new TreeMap<String, String>(params), timestamp);
        // The signing map is cleared after use; the request body is built separately in params1.
        params.clear();

        // The path order is token, timestamp, puid, uid, the literal match, then mid, matching the
        // signed idtype and id values.
        String url = PATH.Url_Common_PushMsg + "/" + token + "/" + timestamp + "/" + puid + "/" + uid + "/" + "match" + "/" + mid;
        // The body carries a title, a description, type system and the sender's username, none of
        // which are part of the signature.
        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("title", "爱情匹配度测试");
        params1.put("desc", "看样子你的颜值报表啊，有星友和你做了匹配度测试，看看你们的匹配指数吧！");
        params1.put("type", "system");
        params1.put("username", username);

        new PostMapRequest(context, url, params1, false) {

            @Override
            public void onPostReturn(Map<String, Object> result, boolean mIsGet) {
                if (callback != null) {
                    dispatchDataForPostReturn(context, result, callback);
                }
            }
        };
    }


    // 发表星友说
    public static void publishBlog(final Context context, String userId, String nickName, String imageUrl, String content, String tag, String classId) {
        // Has no callback: the outcome appears only as a toast, which is a success tip, the server
        // message, or the no-data tip for a null result.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("username", nickName);
        params.put("imgUrl", imageUrl);
        params.put("content", content);
        params.put("tag", tag);
        params.put("classid", classId);// 发表博客；图片分享；转发; 微信返回码
        // 201是普通发表 202是分享 203是转发 利用classid计数
        Lg.d("发表星友说:" + PATH.Url_publishBlog + " params:" + params.toString());
        new PostMapRequest(context, PATH.Url_publishBlog, params, false, false) {

            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                {
                    if (result == null) {
                        TipUtils.ShowText(context, "未加载到数据...");
                    } else {
                        String msg = result.get(ConstantsUtils.MsgKey) + "";
                        if (ConstantsUtils.isSuccess(msg)) {
                            TipUtils.ShowText(context, "发表成功...");
                        } else {
                            HttpMsg.showMsg(context, msg);
                        }
                    }
                }
            }
        };

    }

    //在 dispatchData之上加了个callback.onPostReturn(null);主要针对星广场使用
    private static void dispatchDataForPostReturn(final Context context, Map<String, Object> result, final ApiClientCallback callback) {
        // Unlike dispatchData, every path ends in a callback call, with null for both a missing
        // result and a failure code. callback must not be null, since it is called without a
        // check; each caller here checks it first. Exceptions from the callback are not caught
        // here.
        if (result == null) {
            TipUtils.ShowText(context, "未加载到数据...");
            callback.onPostReturn(null);
        } else {
            String msg = result.get(ConstantsUtils.MsgKey) + "";
            if (ConstantsUtils.isSuccess(msg)) {
                callback.onPostReturn(result);

            } else {
                HttpMsg.showMsg(context, msg);
                callback.onPostReturn(null);
            }
        }

    }

    /**
     * 星广场
     * 微猫商城
     *
     */
    public static void startSquareGetWMShopList(final Context context,
                                                final ApiClientCallback callback) {
        // Shop list request with classid fixed to 1 and the current user's uid read from
        // UserUtils.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("classid", "1");
        String uid = UserUtils.getUserId(context);
        params.put("uid", uid);

        new PostMapRequest(context, PATH.Url_WMShop_list, params, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    dispatchDataForPostReturn(context, result, callback);
                }
            }
        };
    }

    // 星广场  获取微猫商城广场信息
    public static void starSquareGetWMShopInfo(final Context context, String resid,
                                               final ApiClientCallback callback) {
        // Sends only resid; on failure the callback receives null.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("resid", resid);

        new PostMapRequest(context, PATH.Url_WMShop_Info, params, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {

                if (callback != null) {
                    dispatchDataForPostReturn(context, result, callback);
                }
            }
        };
    }

    // 星广场 获取星广场匹配信息
    public static void starSquareGetMatchInfo(final Context context, final String mid, final ApiClientCallback callback) {

        // mid becomes the last path segment and no body is sent.
        new PostMapRequest(context, PATH.Url_StarSquare_MatchInfo + "/" + mid, null, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    dispatchDataForPostReturn(context, result, callback);
                }
            }
        };
    }


    /**
     * deviceId and uid go into the path as Url_settingPostFeedback/deviceId/uid, while username
     * and message go in the body.
     */
    public static void saveFeedBack(final Context context, final String deviceId, final String uid, String username, String message, final ApiClientCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("message", message);
        new PostMapRequest(context, PATH.Url_settingPostFeedback + "/" + deviceId + "/" + uid, params, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    dispatchDataForPostReturn(context, result, callback);
                }
            }
        };
    }

    public static void statisticShare(final Context context, final String idType, String id, final ApiClientCallback callback) {
        // idType is appended to Url_staticShare with no separator, followed by a slash and id, so
        // any separator before idType has to be part of Url_staticShare itself.
        new PostMapRequest(context, PATH.Url_staticShare + idType + "/" + id, null, false) {
            @Override
            public void onPostReturn(Map<String, Object> result, boolean isGet) {
                if (callback != null) {
                    callback.onPostReturn(result);
                }
            }
        };
    }

}
