/*
 * Stores the login token and the last account in MMKV under fixed keys; login state is just
 * whether a non-empty token is stored.
 */
package com.zaltetia.gamecenter.utils;

import android.text.TextUtils;

public class UserUtils {

    /**
     * 保存Token
     */
    public static void saveToken(String token) {
        MMKVUtils.getMmkv().encode("UserToken", token);
    }

    /**
     * 获取Token
     */
    public static String getToken() {
        return MMKVUtils.getMmkv().decodeString("UserToken", "");
    }

    /**
     * 清除token
     */
    public static void clearToken() {
        // Writes an empty string instead of removing the key, which isLoggedIn already treats as
        // logged out.
        saveToken("");
    }

    /**
     * 判断用户是否已经登录
     *
     * @return true为已登录
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 保存最后一次登录用户账号
     */
    public static void saveLastAccount(String account) {
        MMKVUtils.getMmkv().encode("LastUserAccount", account);
    }

    /**
     * 获取最后一次登录的用户账号
     */
    public static String getLastAccount() {
        try {
            // No default is given here, so this can be null when no account was ever saved.
            return MMKVUtils.getMmkv().decodeString("LastUserAccount");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
