/*
 * Keeps the current user in two places: the User held by UIApplication, read through getUser_2,
 * and a JSON copy under key "user" in the "user_sp" preference file. writeUserInfo serializes to
 * that file, sends "updateUserAction" and then updates UIApplication; deleteUserInfo clears
 * "user_sp" and "userOperation", resets UIApplication to a new User and sends "logoutUserAction".
 * isOnline compares the in-memory user id with User.default_uid. The class also stores a select
 * key and per-item first-launch flags.
 */
package com.eltavo.constellation.utils;

import android.content.Context;

import com.belvatix.utils.JacksonUtil;
import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.UIApplication;
import com.eltavo.constellation.api.ApiParse;
import com.eltavo.constellation.constants.User;

import java.io.IOException;
import java.util.Map;

public class UserUtils {
    private static UserUtils instance;
    /**
     * The user JSON is read and written with MODE_MULTI_PROCESS, while the select key and
     * deleteUserInfo open the same "user_sp" file with MODE_PRIVATE.
     */
    private final static int mode_sp = Context.MODE_MULTI_PROCESS;

    private UserUtils() {

    }

    public static UserUtils getInstance() {
        // The outer check skips locking once the singleton exists, and the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (UserUtils.class) {
                if (instance == null) {
                    instance = new UserUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 判断用户是否在线
     */
    public static boolean isOnline(Context context) {
        Lg.d("===  判断用户是否在线 =====");
        // The context is only null-checked; the user id always comes from the UIApplication
        // singleton.
        if (context != null) {
            String uid = UIApplication.getInstance().getUser_2().getUserId();
            boolean isOnLine = !uid.equals(User.default_uid);
            Lg.d("===  用户在线 " + isOnLine + " 用户id为:" + uid + "  默认用户id即用户不在线id为:" + User.default_uid);
            return isOnLine;
        } else {
            Lg.d("====  context == null 返回不在线 ====");
            return false;
        }
    }

    /**
     * 获取用户用户信息
     *
     * @param context
     * @return User
     */
    public User getUserInfo(Context context) {
        Lg.e("UIApplication.mUser------:" + UIApplication.getInstance().getUser_2());
        return UIApplication.getInstance().getUser_2();
    }

    /**
     * 直接从User文件中获取User数据  Application中的数据有延迟现象
     * 一般作为刚注册  ， 刚登录界面获取数据用
     *
     * @param context
     * @return
     */
    public User getUserInfoFromDisk(Context context) {
        // Reads the disk copy directly, bypassing the UIApplication copy.
        String json = new SpUtils(context, "user_sp", mode_sp).getMessString("user");
        User mUser;
        Lg.d("====  context :" + context);
        Lg.d("-----  用户信息 ----- json:" + json);
        // A blank string or a JSON parse failure both yield a new User instead of propagating the
        // error.
        if (StringUtils.isBlank(json)) {
            mUser = new User();
        } else {
            try {
                mUser = JacksonUtil.getInstance().jsonToObject(json, User.class);
            } catch (IOException e) {
                mUser = new User();
                Lg.e(e.toString());
                e.printStackTrace();
            }
        }
        return mUser;
    }


    /**
     * 获取当前用户 Uid，无用户时返回默认 Uid
     *
     * @param conetxt
     * @return
     */
    public static String getUserId(Context conetxt) {
        // When UIApplication holds no user, the id falls back to User.default_uid, the same id
        // isOnline treats as logged out.
        return UIApplication.getInstance().getUser_2() != null ? UIApplication.getInstance().getUser_2().getUserId() : User.default_uid;
    }

    /**
     * 获取当前用户 UserName，无用户时返回空串
     *
     * @param conetxt
     * @return
     */
    public static String getUserName(Context conetxt) {
        return UIApplication.getInstance().getUser_2() != null ? UIApplication.getInstance().getUser_2().getNickName() : "";
    }

    /**
     * 获取客户端保存的用户的Selected key
     *
     * @param context
     * @return
     */
    public static String getUserSelectKey(Context context) {
        return new SpUtils(context, "user_sp", Context.MODE_PRIVATE).getMessString("user_selectKey");
    }

    public static void setUserSelectKey(Context context, String selectKey) {
        new SpUtils(context, "user_sp", Context.MODE_PRIVATE).addMess("user_selectKey", selectKey);
    }

    /**
     * 将user数据保存至手机
     */
    public boolean writeUserInfo(Context context, User mUser) {
        try {
            String json = JacksonUtil.getInstance().objectToJson(mUser);
            // The disk copy is written first, then listeners are notified, then the in-memory user
            // is replaced.
            new SpUtils(context, "user_sp", mode_sp).addMess("user", json);
            BroadcastUtils.sendBroadcast(context, "updateUserAction");
            UIApplication.getInstance().updateUser(mUser);
            return true;
        } catch (IOException e) {
            Lg.e(e.toString());
            return false;
        }
    }

    /**
     * 将HashMap user数据保存至手机
     */
    public boolean writeUserInfo(Context context, Map<String, Object> userMap) {
        // Converts the server map with ApiParse.parseUserInfo and then follows the same save path
        // as the User overload.
        User mUser = ApiParse.parseUserInfo(userMap);
        return writeUserInfo(context, mUser);
    }

    /**
     * 清除用户信息缓存
     *
     * @param context
     */
    public void deleteUserInfo(Context context) {
        SpUtils mSpUtils = new SpUtils(context, "user_sp", Context.MODE_PRIVATE);
        SpUtils mSpUtils2 = new SpUtils(context, "userOperation", Context.MODE_PRIVATE);
        mSpUtils.deteletMess();
        // Clearing "userOperation" drops the logged-in like and vote records, while guest records
        // in "deviceOperation" are kept.
        mSpUtils2.deteletMess();
        UIApplication.getInstance().updateUser(new User());
        BroadcastUtils.sendBroadcast(context, "logoutUserAction");
    }

    public static enum FirstStart {
        /**
         * Each constant's name, through String.valueOf, is the preference key used by isFirst.
         */
        Welcome, App, HomePage, LeftMenu, CommonConstellation, MessageNotification, UserCenterList, Square      // 广场启动
    }

    /**
     * 判断该项是否首次启动（未记录时为true），并将其记为已启动
     *
     * @param context
     * @param key
     * @return 是否首次启动
     */
    public static boolean isFirst(Context context, FirstStart key) {
        SpUtils mSpUtils = new SpUtils(context, "app_state", -1);
        // A missing key reads as true, and the next line then stores false, so the first call for
        // a key returns true and every later call returns false.
        boolean value = mSpUtils.getMessBoolean(String.valueOf(key), true);
        mSpUtils.addMess(String.valueOf(key), false);
        return value;
    }

}
