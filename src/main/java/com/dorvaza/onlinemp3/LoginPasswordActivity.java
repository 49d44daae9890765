/*
 * Collects the account password and exchanges it for an access token through VkAuthApi, together
 * with the login and sid from LoginCodeActivity's extras. The EXTRA_NO_SMS flag picks one of two
 * token calls, and both calls share one callback that saves the token and goes home on success. An
 * error with code 500010, a validation sid and a known 2FA type reopens LoginCodeActivity in
 * password-grant retry mode, carrying the typed password. Other errors redirect to the WebView
 * when LoginActivity says so; otherwise the message is shown on the field and in a toast.
 */
package com.dorvaza.onlinemp3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.Methods;
import com.dorvaza.vk.LoginActivityVk;
import com.dorvaza.vk.auth.LogBuffer;
import com.dorvaza.vk.auth.VkAuthApi;
import com.dorvaza.vk.auth.VkAuthException;
import com.dorvaza.vk.auth.model.AccessToken;

public class LoginPasswordActivity extends BaseActivity {

    /** true — обмен через обычный password-grant, иначе через phone_confirmation_sid. */
    public static final String EXTRA_NO_SMS = "no_sms";

    private String login;
    private String sid;
    private String anonymousToken;
    /**
     * Read once in onCreate; it chooses both the token call and the flow label written to the log.
     */
    private boolean noSms;

    private ProgressDialog progressDialog;
    private EditText editTextPassword;
    private MaterialButton buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);

        Methods methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow());

        Intent in = getIntent();
        login = in.getStringExtra(LoginCodeActivity.EXTRA_LOGIN);
        anonymousToken = in.getStringExtra(LoginCodeActivity.EXTRA_ANON_TOKEN);
        sid = in.getStringExtra(LoginCodeActivity.EXTRA_SID);
        noSms = in.getBooleanExtra(EXTRA_NO_SMS, false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        editTextPassword = findViewById(R.id.et_password);
        buttonSubmit = findViewById(R.id.btn_submit_password);
        buttonSubmit.setOnClickListener(v -> submitPassword());
        findViewById(R.id.btn_webview_fallback).setOnClickListener(v -> goToWebViewLogin());

        // Sign-in cannot proceed without these values, so the screen closes with a toast; a
        // missing EXTRA_NO_SMS simply defaults to false.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(anonymousToken) || TextUtils.isEmpty(sid)) {
            toast(getString(R.string.fallback_reason_bad_response));
            finish();
        }
    }

    private void submitPassword() {
        editTextPassword.setError(null);
        // Not trimmed, unlike the code screen: surrounding spaces stay part of the password and
        // only a zero-length string is rejected.
        String password = editTextPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError(getString(R.string.cannot_empty));
            editTextPassword.requestFocus();
            return;
        }
        hideKeyboard();
        progressDialog.show();

        // Used only in the log line; it is effectively final, which lets the anonymous callback
        // capture it along with password.
        String flow = noSms ? "password" : "phone_confirmation_sid";
        VkAuthApi.Callback<AccessToken> callback = new VkAuthApi.Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                dismissProgress();
                LoginActivity.saveTokenAndGoHome(LoginPasswordActivity.this, token);
            }

            @Override
            public void onError(VkAuthException e) {
                dismissProgress();
                LogBuffer.w("token (" + flow + ") failed: code=" + e.getCode()
                        + " msg=" + e.getMessage()
                        + " validationType=" + e.getValidationType());
                // Если VK требует 2FA (код 500010), переходим на LoginCodeActivity
                // и продолжаем через password-grant retry.
                if (e.getCode() == 500010 && !TextUtils.isEmpty(e.getValidationSid())
                        && isRetryableValidationType(e.getValidationType())) {
                    // The retry screen gets the typed password so it can resend it with the code;
                    // e.g. code 500010 with type 2fa_otp opens that screen with method push.
                    openCodeRetryScreen(password, e);
                    return;
                }
                if (LoginActivity.shouldRedirectToWebView(e)) {
                    LoginActivity.redirectToWebView(LoginPasswordActivity.this, e);
                    return;
                }
                // safeMessage swaps an empty message for the generic unknown-reason text, so
                // neither the field error nor the toast is blank.
                editTextPassword.setError(safeMessage(e));
                toast(getString(R.string.login_wrong_credentials) + ": " + safeMessage(e));
            }
        };

        if (noSms) {
            VkAuthApi.getTokenPassword(this, login, password, sid, anonymousToken, callback);
        } else {
            VkAuthApi.getTokenPhoneConfirmationSid(this, login, password, sid, anonymousToken, callback);
        }
    }

    /**
     * Only exact, case-sensitive matches pass; null or any other type, e.g. "2FA_SMS" in upper
     * case, is not retried and falls through to the usual error handling.
     */
    private static boolean isRetryableValidationType(String type) {
        if (type == null) return false;
        return "2fa_push".equals(type) || "2fa_sms".equals(type) || "2fa_otp".equals(type);
    }

    private void openCodeRetryScreen(String password, VkAuthException e) {
        String type = e.getValidationType();
        String method;
        if ("2fa_sms".equals(type)) {
            method = "sms";
        } else {
            // 2fa_push / 2fa_otp — по умолчанию push; на экране кода
            // можно переключиться на SMS.
            method = "push";
        }
        Intent intent = new Intent(this, LoginCodeActivity.class);
        intent.putExtra(LoginCodeActivity.EXTRA_LOGIN, login);
        intent.putExtra(LoginCodeActivity.EXTRA_ANON_TOKEN, anonymousToken);
        // The same sid this screen used is passed on and sent back with the code by
        // getTokenPasswordWithCode.
        intent.putExtra(LoginCodeActivity.EXTRA_SID, sid);
        intent.putExtra(LoginCodeActivity.EXTRA_VALIDATION_SID, e.getValidationSid());
        intent.putExtra(LoginCodeActivity.EXTRA_METHOD, method);
        // The fixed length of 6 becomes the input length filter on the code screen.
        intent.putExtra(LoginCodeActivity.EXTRA_CODE_LENGTH, 6);
        intent.putExtra(LoginCodeActivity.EXTRA_PASSWORD_GRANT_RETRY, true);
        intent.putExtra(LoginCodeActivity.EXTRA_USERNAME, login);
        intent.putExtra(LoginCodeActivity.EXTRA_PASSWORD, password);
        ActivityManager.startActivity(this, ActivityType.LoginCode, intent);
        finish();
    }

    /**
     * Gives the unknown-reason text for a null or empty message, otherwise the message itself.
     */
    private String safeMessage(VkAuthException e) {
        String m = e.getMessage();
        return TextUtils.isEmpty(m) ? getString(R.string.fallback_reason_unknown) : m;
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void hideKeyboard() {
        View focus = getCurrentFocus();
        // With nothing focused, the submit button's window token is used to hide the keyboard.
        if (focus == null) focus = buttonSubmit;
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void goToWebViewLogin() {
        Intent intent = new Intent(this, LoginActivityVk.class);
        ActivityManager.startActivity(this, ActivityType.LoginVk, intent);
        finish();
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.LoginPassword;
    }
}
