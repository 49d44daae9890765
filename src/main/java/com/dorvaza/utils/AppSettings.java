/*
 * Wraps two SharedPreferences files: "setting", written through one shared editor, and
 * APP_PREFERENCES, which is only read here for a token. Login details pass through
 * EncryptData.encrypt before storing, and the user ID and password pass through decrypt when read
 * back. Flags, night mode and social links are stored as plain values. Every setter commits with
 * apply, so its write reaches disk asynchronously.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_TOKEN = "Token";
    public static final String APP_PREFERENCES_USER_ID = "UserID";

    /**
     * Keys inside the "setting" file; the encrypted login fields and the plain flags share this
     * one file.
     */
    static String TAG_UID = "uid";
    static String TAG_USERNAME = "name";
    static String TAG_EMAIL = "email";
    static String TAG_MOBILE = "mobile";
    static String TAG_IMAGE = "proimage";
    static String TAG_AUTH_ID = "auth_id";
    static String TAG_IS_LOGGED = "islogged";
    static String TAG_PASSWORD = "pass";
    static String TAG_LOGIN_TYPE = "loginType";
    static String TAG_NIGHT_MODE = "nightmode";
    static String TAG_FB = "fb";
    static String TAG_INSTA = "insta";
    static String TAG_TWITTER = "twitter";
    static String TAG_YOUTUBE = "youtube";

    EncryptData encryptData;
    SharedPreferences sharedPreferences;
    /**
     * Created once per AppSettings and reused by every setter; each setter calls apply after its
     * puts.
     */
    SharedPreferences.Editor editor;
    SharedPreferences mSettings;

    public AppSettings(Context context) {
        encryptData = new EncryptData(context);
        sharedPreferences = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setIsFirstOpened(Boolean isFirstOpened) {
        editor.putBoolean("firstopen", isFirstOpened);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install reads as first opened until false is stored.
     */
    public Boolean isFirstOpened() {
        return sharedPreferences.getBoolean("firstopen", true);
    }

    public boolean isLogged() {
        // True if either the stored flag is set or APP_PREFERENCES holds a non-empty token, so
        // clearing the flag alone does not log out while a token remains.
        return (sharedPreferences.getBoolean(TAG_IS_LOGGED, false) || !mSettings.getString(APP_PREFERENCES_TOKEN, "").isEmpty());
    }

    public void setIsLogged(Boolean isLogged) {
        editor.putBoolean(TAG_IS_LOGGED, isLogged);
        editor.apply();
    }

    /**
     * Each value is encrypted before storing, so other readers of these keys must decrypt; all
     * eight puts share one apply.
     */
    public void setLoginDetails(String uid, String username, String mobile, String email, String image, String auth_id, String password, String loginType) {
        editor.putString(TAG_UID, encryptData.encrypt(uid));
        editor.putString(TAG_USERNAME, encryptData.encrypt(username));
        editor.putString(TAG_MOBILE, encryptData.encrypt(mobile));
        editor.putString(TAG_EMAIL, encryptData.encrypt(email));
        editor.putString(TAG_IMAGE, encryptData.encrypt(image));
        editor.putString(TAG_PASSWORD, encryptData.encrypt(password));
        editor.putString(TAG_LOGIN_TYPE, encryptData.encrypt(loginType));
        editor.putString(TAG_AUTH_ID, encryptData.encrypt(auth_id));
        editor.apply();
    }

    /**
     * Copies the current Constant URLs as plain strings; the social getters below return them, or
     * an empty string if this was never called.
     */
    public void setSocialDetails() {
        editor.putString(TAG_FB, Constant.urlFacebook);
        editor.putString(TAG_INSTA, Constant.urlInstagram);
        editor.putString(TAG_TWITTER, Constant.urlTwitter);
        editor.putString(TAG_YOUTUBE, Constant.urlYoutube);
        editor.apply();
    }

    public String getDarkMode() {
        // Defaults to "on" when no mode was saved.
        return sharedPreferences.getString(TAG_NIGHT_MODE, "on");
    }

    public void setDarkMode(String mode) {
        editor.putString(TAG_NIGHT_MODE, mode);
        editor.apply();
    }

    public String getUserID() {

        // An absent key is returned as an empty string without calling decrypt; only a stored
        // value is decrypted.
        String id = sharedPreferences.getString(TAG_UID, "");

        if (id.isEmpty()) return "";
        else return encryptData.decrypt(id);

    }

    public String getPassword() {

        String password = sharedPreferences.getString(TAG_PASSWORD, "");

        if (password.isEmpty()) return "";
        else return encryptData.decrypt(password);

    }

    public Boolean getIsNotification() {
        // Notifications default to enabled.
        return sharedPreferences.getBoolean("noti", true);
    }

    public void setIsNotification(Boolean isNotification) {
        editor.putBoolean("noti", isNotification);
        editor.apply();
    }

    public String getFB() {
        return sharedPreferences.getString(TAG_FB, "");
    }

    public String getTwitter() {
        return sharedPreferences.getString(TAG_TWITTER, "");
    }

    public String getInsta() {
        return sharedPreferences.getString(TAG_INSTA, "");
    }

    public String getYoutube() {
        return sharedPreferences.getString(TAG_YOUTUBE, "");
    }
}
