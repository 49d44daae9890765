/*
 * Starts sign-in from a login the user types: an anonymous token is fetched, the login is
 * validated with it, and the server's answer goes to the verification screen as extras. A user
 * already signed in skips straight to MainActivity before any layout is set. A failed step either
 * hands over to the web sign-in, when the error names a redirect or asks for a captcha, or shows a
 * toast. The static helpers are shared with the other sign-in screens so that they all end the
 * same way: a redirect to the web page, or a stored token and the home screen.
 */
package com.dorvaza.onlinemp3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.AppSettings;
import com.dorvaza.vk.Constant;
import com.dorvaza.vk.LoginActivityVk;
import com.dorvaza.vk.MyMusicIdsHolder;
import com.dorvaza.vk.VkSongsCache;
import com.dorvaza.vk.auth.LogBuffer;
import com.dorvaza.vk.auth.VkAuthApi;
import com.dorvaza.vk.auth.VkAuthException;
import com.dorvaza.vk.auth.model.AccessToken;
import com.dorvaza.vk.auth.model.ValidateAccountResponse;

/**
 * Sign-in entry. A signed-in user goes on to MainActivity; otherwise the login is checked and the
 * code/password steps start in LoginVerifyMethodActivity, or the VK web page opens.
 */
public class LoginActivity extends BaseActivity {

    private EditText editTextLogin;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so no views exist on this path and submitLogin cannot
        // run.
        if (new AppSettings(this).isLogged()) {
            goHome(this);
            return;
        }
        setContentView(R.layout.activity_login);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so the user waits until each network step finishes or fails.
        progressDialog.setCancelable(false);

        editTextLogin = findViewById(R.id.et_login);
        findViewById(R.id.btn_login).setOnClickListener(v -> submitLogin());
        findViewById(R.id.btn_login_web).setOnClickListener(v ->
                ActivityManager.startActivity(this, ActivityType.LoginVk, new Intent(this, LoginActivityVk.class)));
    }

    private void submitLogin() {
        // Trimmed, so a login made only of spaces is rejected as empty.
        String login = editTextLogin.getText().toString().trim();
        if (TextUtils.isEmpty(login)) {
            editTextLogin.setError(getString(R.string.cannot_empty));
            editTextLogin.requestFocus();
            return;
        }
        // Stays up across both requests; it is dismissed only when validateAccount succeeds or a
        // step fails.
        progressDialog.show();
        VkAuthApi.getAnonymousToken(this, new VkAuthApi.Callback<String>() {
            @Override
            public void onSuccess(String anonToken) {
                // The account can only be validated with the anonymous token, hence the nested
                // calls.
                validateAccount(login, anonToken);
            }

            @Override
            public void onError(VkAuthException e) {
                onStepFailed("anonymous token", e);
            }
        });
    }

    private void validateAccount(String login, String anonToken) {
        VkAuthApi.validateAccount(this, login, anonToken, new VkAuthApi.Callback<ValidateAccountResponse>() {
            @Override
            public void onSuccess(ValidateAccountResponse result) {
                dismissProgress();
                // Everything the later steps use goes as extras: the login, the anonymous token,
                // the session id, whether a password is required, and the flow names the server
                // returned.
                Intent intent = new Intent(LoginActivity.this, LoginVerifyMethodActivity.class);
                intent.putExtra("vk_auth.login", login);
                intent.putExtra("vk_auth.anon_token", anonToken);
                intent.putExtra("vk_auth.sid", result.sid);
                intent.putExtra("vk_auth.requires_password", result.requiresPassword);
                intent.putStringArrayListExtra("vk_auth.flow_names", result.flowNames);
                // Unlike redirectToWebView, this does not finish, so this screen stays under the
                // verification screen.
                ActivityManager.startActivity(LoginActivity.this, ActivityType.LoginVerifyMethod, intent);
            }

            @Override
            public void onError(VkAuthException e) {
                onStepFailed("validateAccount", e);
            }
        });
    }

    private void onStepFailed(String step, VkAuthException e) {
        dismissProgress();
        // The step name tells which request failed; the code and message come from the exception.
        LogBuffer.w(step + " failed: code=" + e.getCode() + " msg=" + e.getMessage());
        if (shouldRedirectToWebView(e)) {
            redirectToWebView(this, e);
            return;
        }
        // An error whose message is "timeout" shows the unknown-reason text followed by ":
        // timeout"; an empty message shows the text alone.
        Toast.makeText(this, getString(R.string.fallback_reason_unknown)
                + (TextUtils.isEmpty(e.getMessage()) ? "" : ": " + e.getMessage()), Toast.LENGTH_LONG).show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The server names a page to continue on (security check), or wants a captcha (code 14). */
    static boolean shouldRedirectToWebView(VkAuthException e) {
        return !TextUtils.isEmpty(e.getRedirectUri()) || e.getCode() == 14;
    }

    /** Opens the web sign-in (the server's page when it names one) in place of the given screen. */
    static void redirectToWebView(Activity activity, VkAuthException e) {
        Intent intent = new Intent(activity, LoginActivityVk.class);
        // Without a redirect uri, as in the captcha case, the web screen opens with no extra.
        if (!TextUtils.isEmpty(e.getRedirectUri())) intent.putExtra("redirecturl", e.getRedirectUri());
        ActivityManager.startActivity(activity, ActivityType.LoginVk, intent);
        activity.finish();
    }

    /** Stores the token as the web sign-in does, and opens the home screen in a new task. */
    static void saveTokenAndGoHome(Activity activity, AccessToken token) {
        SharedPreferences prefs = activity.getSharedPreferences(LoginActivityVk.APP_PREFERENCES, Context.MODE_PRIVATE);
        String previousUserId = prefs.getString(LoginActivityVk.APP_PREFERENCES_USER_ID, "");
        // A user other than the stored one clears the per-user caches before the new token is
        // written. With nothing stored yet, previousUserId is "" and any non-null id counts as
        // different.
        if (token.userId != null && !token.userId.equals(previousUserId)) {
            VkSongsCache.invalidateAllUsers(activity);
            MyMusicIdsHolder.clear();
            Constant.addedSongIds.clear();
        }
        prefs.edit()
                .putString(LoginActivityVk.APP_PREFERENCES_TOKEN, token.accessToken)
                .putString(LoginActivityVk.APP_PREFERENCES_USER_ID, token.userId)
                .apply();
        // Marks the user as signed in, which makes a later onCreate go straight home.
        new AppSettings(activity).setIsLogged(true);
        goHome(activity);
    }

    private static void goHome(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops every screen of the old task, so pressing back on the
        // home screen does not return to sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityManager.startActivity(activity, ActivityType.Main, intent);
        activity.finish();
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.Login;
    }
}
