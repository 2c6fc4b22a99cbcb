/*
 * Converts the server's user map into a User. It returns null when the map is null or when any
 * step throws.
 */
package com.eltavo.constellation.api;

import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.constants.User;

import java.util.Map;

public class ApiParse {

    public static User parseUserInfo(Map<String, Object> userInfoMap) {
        User user = null;
        if (userInfoMap == null) {
            return user;
        }
        try {
            user = new User();
            // Concatenation turns a missing field into the text "null" rather than a null value.
            user.setAvastar(userInfoMap.get("avatar") + "");
            String year = String.valueOf(userInfoMap.get("birthyear"));
            String month = String.valueOf(userInfoMap.get("birthmonth"));
            String day = String.valueOf(userInfoMap.get("birthday"));
            // Pads one-character month and day to two digits: year 1990, month 3, day 7 gives
            // "1990-03-07". A missing value becomes "null", which has four characters and so is
            // not padded.
            if (month.length() <= 1) {
                month = "0" + month;
            }
            if (day.length() <= 1) {
                day = "0" + day;
            }
            user.setBirthday(year + "-" + month
                    + "-" + day);
            user.setBloodType(userInfoMap.get("blood") + "");
            user.setEmail(userInfoMap.get("email") + "");
            user.setNickName(userInfoMap.get("username") + "");
            user.setUserId(userInfoMap.get("uid") + "");
            user.setSex(userInfoMap.get("sex") + "");
            user.setTag(userInfoMap.get("tags") + "");
            user.setIsLocked(String.valueOf(userInfoMap.get("isLock")));
            user.setIsNew(String.valueOf(userInfoMap.get("isNew")));

        } catch (Exception e) {
            Lg.e(e.toString());
            // Any exception discards the partly filled User, so callers get either a full object
            // or null.
            user = null;
        }
        return user;
    }
}
