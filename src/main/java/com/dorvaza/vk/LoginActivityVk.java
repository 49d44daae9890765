/*
 * Shows a WebView that opens an authorization page, taken from the "redirecturl" extra or a fixed
 * default, and inspects the URL of each page that finishes loading. When that URL carries an
 * access_token, it saves the token and user_id in the "mysettings" preferences. If the user id
 * changed, it first clears the per-user music caches. It then flags the app as logged in and
 * returns to LoginActivity. An error_reason in the URL removes all WebView cookies and also
 * returns to LoginActivity.
 */
package com.dorvaza.vk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvaza.onlinemp3.BaseActivity;
import com.dorvaza.onlinemp3.LoginActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.AppSettings;

public class LoginActivityVk extends BaseActivity {

    public static final String APP_PREFERENCES_USER_ID = "UserID";
    /**
     * PlaylistsFragment opens this same preferences file to read the token and user id stored
     * under the two keys beside it.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_TOKEN = "Token";
    ProgressBar Progressbar;
    String RedirectUrl;
    private AppSettings appSettings;
    private WebView mWebView;
    SharedPreferences mSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getIntent().getExtras();

        setContentView(R.layout.activity_login_vk);
        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        appSettings = new AppSettings(this);

        if (arguments != null) {
            // When any extras are present they must contain "redirecturl"; a missing key makes get
            // return null and toString throw.
            RedirectUrl = arguments.get("redirecturl").toString();
        } else {
            // Used only when the activity is started with no extras at all.
            RedirectUrl = "https://oauth.vk.com/authorize?client_id=YOUR_VK_CLIENT_ID&scope=65544&redirect_uri=https://oauth.vk.com/blank.html&display=page&response_type=token&revoke=1";

        }

        mWebView = findViewById(R.id.webView1);
        Progressbar = findViewById(R.id.progressBar3);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(RedirectUrl);
        // From here on, link navigation and page-finished events go through MyWebViewClient, which
        // is where the token is picked up.
        mWebView.setWebViewClient(new MyWebViewClient());
    }


    @Override
    protected ActivityType getActivityType() {
        return ActivityType.LoginVk;
    }

    /**
     * Removes every WebView cookie before leaving, so the next authorization page opens without
     * the previous session, then replaces this screen with LoginActivity.
     */
    public void ClearAllWebview() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        final Intent intent = new Intent(this, LoginActivity.class);
        ActivityManager.startActivity(this, ActivityType.Login, intent);
        finish();
    }

    public void goToLogin() {
        final Intent intent = new Intent(this, LoginActivity.class);
        ActivityManager.startActivity(this, ActivityType.Login, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check guards against a second call, since the field is cleared after destroy.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation stays inside this WebView; returning true tells the WebView the URL
            // was handled here, so the final redirect still reaches onPageFinished.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The token arrives after '#', which Uri treats as a fragment. Turning it into '?'
            // makes those pairs query parameters, so "blank.html#access_token=abc&user_id=7"
            // yields "abc" and "7".
            String NewURL = url.replace('#', '?');
            Uri uri = Uri.parse(NewURL);
            String access_token = uri.getQueryParameter("access_token");
            String user_id = uri.getQueryParameter("user_id");
            String error_reason = uri.getQueryParameter("error_reason");
            // The error and token checks are independent, so a URL holding both would run both
            // branches.
            if (error_reason != null) {
                ClearAllWebview();
            }
            if (access_token != null) {
                // A different user has logged in: wipe the previous user's cached data.
                String previousUserId = mSettings.getString(APP_PREFERENCES_USER_ID, "");
                // On a first login the stored id is "", so any non-null user_id counts as a change
                // and clears the caches. A null user_id skips clearing, and null is then stored.
                if (user_id != null && !user_id.equals(previousUserId)) {
                    VkSongsCache.invalidateAllUsers(LoginActivityVk.this);
                    MyMusicIdsHolder.clear();
                    Constant.addedSongIds.clear();
                }

                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_PREFERENCES_TOKEN, access_token);
                editor.putString(APP_PREFERENCES_USER_ID, user_id);
                editor.apply(); //save the token

                // Then it returns to the login screen
                goToLogin();
                // goToLogin only calls finish(), which does not stop this method, so the logged-in
                // flag is still set after the new activity is started.
                appSettings.setIsLogged(true);
            }
            // Runs after every finished page, with or without a token, to swap the loading
            // indicator and text for the WebView.
            Progressbar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            findViewById(R.id.load_text).setVisibility(View.GONE);
        }
    }
}
