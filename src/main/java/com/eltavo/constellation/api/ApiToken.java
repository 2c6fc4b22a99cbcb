/*
 * Builds HMAC-SHA1 request tokens from a parameter map and the user's secret key. The secret key
 * is read from local storage, and fetched from the server when it is absent. The synchronous
 * getToken signs with whatever key is stored right now. The listener version goes through
 * getEncryptKey, so it can wait for a server round trip before signing.
 */
package com.eltavo.constellation.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.HMACSHA1;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.http.PostMapRequest;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求数据的TOKEN获取
 */
public class ApiToken {

    /**
     * @param context
     * @param param
     * @return String 用参数和本地用户密钥生成的token
     */
    public static String getToken(Context context, Map<String, String> param) {
        // Signs with the locally stored key as it is, even when none has been fetched yet. The
        // TreeMap gives the same key order for the same parameters.
        String token = HMACSHA1.HmacSHA1Encrypt(new TreeMap<String, String>(param), UserUtils.getUserSelectKey(context));
        return token;
    }

    /**
     * @param context
     * @param param
     * @param onTokenlistener 回调接口 传递生成的token
     */
    public static void getToken(final Context context, final Map<String, String> param, final OnTokenlistener onTokenlistener) {
        getEncryptKey(context, new afterGetEncryptKey() {
            @Override
            public void performCallback(String secretKey) {
                // Runs either at once, when a key is already stored, or after the server returns
                // one. If fetching the key fails, this callback, and so onSuccess, never runs.
                String token = HMACSHA1.HmacSHA1Encrypt(new TreeMap<String, String>(param), secretKey);
                if (onTokenlistener != null) {
                    onTokenlistener.onSuccess(token);
                }
            }
        });
    }

    public interface OnTokenlistener {
        public void onSuccess(String token);
    }

    /**
     * 获取密钥的回调接口
     */
    public interface afterGetEncryptKey {
        public void performCallback(String secretKey);
    }

    public static void getEncryptKey(final Context context, afterGetEncryptKey callback) {
        Lg.d("======= 获取用户密钥   ======= ");
        // A stored non-empty key is used directly and the callback runs synchronously, before this
        // method returns.
        if (!TextUtils.isEmpty(UserUtils.getUserSelectKey(context))) {
            Lg.d("=====  从本地获取密钥成功  =======");
            if (callback != null) {
                callback.performCallback(UserUtils.getUserSelectKey(context));
            }
        } else {
            Lg.d("=====  暂无用户密钥  请求服务器返回密钥 ======");
            String deviceId = DeviceUtils.getIMEI(context);
            // The local user id is sent twice, as deviceBrand and as uid.
            String deviceBrand = UserUtils.getUserId(context);
            String timestamp = String.valueOf(System.currentTimeMillis());
            HashMap<String, String> keyMap = new HashMap<String, String>();
            keyMap.put("deviceId", deviceId);
            keyMap.put("os", "android");
            keyMap.put("osVersion", Build.VERSION.RELEASE);
            keyMap.put("deviceBrand", deviceBrand);
            keyMap.put("timestamp", timestamp);
            String uid = deviceBrand;
            keyMap.put("uid", uid);
            // This request is signed with its own timestamp as the key, since no secret exists
            // yet. The token is added to the map after signing, so it is not part of its own
            // signature.
            String token = HMACSHA1.HmacSHA1Encrypt(new TreeMap<String, String>(keyMap), timestamp);
            keyMap.put("token", token);
            new PostMapRequest(context, PATH.Url_getToken, keyMap, false) {
                @Override
                public void onPostReturn(Map<String, Object> mData, boolean isLock) {
                    if (null == context) {
                        Lg.d("=====  数据为空  无法更新密钥  ======");
                    } else {
                        // 返回状态 成功
                        if (mData != null && ConstantsUtils.isSuccess(mData.get(ConstantsUtils.MsgKey))) {
                            Lg.d("====  更新用户密钥  成功  ======");
                            String secretKey = (String) mData.get("secretKey");
                            UserUtils.setUserSelectKey(context, secretKey);
                            if (callback != null) {
                                callback.performCallback((String) mData.get("secretKey"));
                            }
                        } else {
                            Lg.d("=======  用户密钥更新失败  ＝＝＝＝＝＝");
                        }
                    }
                }
            };
        }
    }

}
