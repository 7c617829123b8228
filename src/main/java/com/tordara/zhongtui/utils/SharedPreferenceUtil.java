/*
 * Stores single login and app-state values in private SharedPreferences, with each value in its
 * own preferences file named after its one key. Every save method opens that file, writes through
 * an editor and calls commit(), which writes synchronously on the calling thread. Getters return a
 * fixed default when nothing was saved, so an unsaved value cannot be told apart from a saved
 * value equal to that default.
 */
package com.tordara.zhongtui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 * 
 */
public class SharedPreferenceUtil {

    public static void saveUsername(Context mContext, String username) {
        // The file name and the key are both "username"; getUsername must use the same two
        // strings, or it reads a different entry and returns "".
        SharedPreferences sp = mContext.getSharedPreferences("username",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("username", username);
        // commit() blocks until the write finishes; its boolean result is not passed back to the
        // caller.
        ed.commit();
    }

    public static String getUsername(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("username",
                Context.MODE_PRIVATE);
        // Returns "" when no username has ever been saved.
        return sp.getString("username",
                "");
    }

    public static void savePassword(Context mContext, String password) {
        SharedPreferences sp = mContext.getSharedPreferences("password",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // The password string is written exactly as given, with no change.
        ed.putString("password", password);
        ed.commit();
    }

    public static String getPassword(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("password",
                Context.MODE_PRIVATE);
        return sp.getString("password", "");
    }

    public static void saveToken(Context mContext, String token) {
        SharedPreferences sp = mContext.getSharedPreferences("token",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("token", token);
        ed.commit();
    }

    public static String getToken(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("token",
                Context.MODE_PRIVATE);
        // Returns "" when no token has been saved.
        return sp.getString("token", "");
    }

    public static void saveUID(Context mContext, String UID) {
        SharedPreferences sp = mContext.getSharedPreferences("UID",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("UID", UID);
        ed.commit();
    }

    public static String getUID(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("UID",
                Context.MODE_PRIVATE);
        return sp.getString("UID", "");
    }

    /**
     * CID is stored as an int, unlike the other identifiers, so it must be read with getInt;
     * reading this key with getString throws ClassCastException.
     */
    public static void saveCID(Context mContext, int CID) {
        SharedPreferences sp = mContext.getSharedPreferences("CID",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("CID", CID);
        ed.commit();
    }

    public static int getCID(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("CID",
                Context.MODE_PRIVATE);
        // Returns 0 both when no CID was saved and when 0 was saved.
        return sp.getInt("CID", 0);
    }

    public static void saveTempPwd(Context mContext, String TempPwd) {
        SharedPreferences sp = mContext.getSharedPreferences("TempPwd",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("TempPwd", TempPwd);
        ed.commit();
    }

    public static String getTempPwd(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("TempPwd",
                Context.MODE_PRIVATE);
        return sp.getString("TempPwd", "");
    }

    /**
     * Stored as a boolean, so isQuick must read it with getBoolean.
     */
    public static void saveIsQuick(Context mContext, boolean isQuick) {
        SharedPreferences sp = mContext.getSharedPreferences("isQuick",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("isQuick", isQuick);
        ed.commit();
    }

    public static boolean isQuick(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("isQuick",
                Context.MODE_PRIVATE);
        // Returns false when saveIsQuick has never been called.
        return sp.getBoolean("isQuick", false);
    }


    public static void saveFirstOpen(Context mContext, boolean isFirstOpen) {
        SharedPreferences sp = mContext.getSharedPreferences("isFirstOpen",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("isFirstOpen", isFirstOpen);
        ed.commit();
    }

    public static boolean isFirstOpen(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("isFirstOpen",
                Context.MODE_PRIVATE);
        // Returns false while nothing has been saved, which includes the very first run.
        return sp.getBoolean("isFirstOpen", false);
    }



    /**
     * Returns "" when nothing has been saved; any structure inside the string is up to the caller.
     */
    public static String getCompanyInfo(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("companyInfo",
                Context.MODE_PRIVATE);
        return sp.getString("companyInfo", "");
    }

    public static void saveCompanyInfo(Context mContext, String companyInfo) {
        SharedPreferences sp = mContext.getSharedPreferences("companyInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("companyInfo", companyInfo);
        // The value is replaced as one whole string, so each save overwrites the earlier one.
        ed.commit();
    }
}
