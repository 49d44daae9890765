/*
 * Collects a one-time confirmation code and uses VkAuthApi to finish one of two sign-in branches.
 * In the default branch, checkOtp checks the code against the sid. The account is then either
 * handed to LoginPasswordActivity when it needs a password, or its new sid is exchanged straight
 * for a token. In the password-grant retry branch, opened by LoginPasswordActivity, the stored
 * login and password are resent together with the code. The values read from the launching Intent
 * in onCreate are the state every handler shares, and switchToSms can later rewrite method and
 * validationSid.
 */
package com.dorvaza.onlinemp3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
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
import com.dorvaza.vk.auth.model.ValidatePhoneResponse;

public class LoginCodeActivity extends BaseActivity {

    /**
     * Intent extra keys; LoginPasswordActivity uses the same keys to read its own inputs and to
     * build the retry Intent for this screen.
     */
    public static final String EXTRA_LOGIN = "vk_auth.login";
    public static final String EXTRA_SID = "vk_auth.sid";
    public static final String EXTRA_METHOD = "vk_auth.method";
    public static final String EXTRA_CODE_LENGTH = "vk_auth.code_length";
    public static final String EXTRA_ANON_TOKEN = "vk_auth.anon_token";
    public static final String EXTRA_REQUIRES_PASSWORD = "vk_auth.requires_password";
    public static final String EXTRA_PASSWORD_GRANT_RETRY = "vk_auth.password_grant_retry";
    public static final String EXTRA_VALIDATION_SID = "vk_auth.validation_sid";
    public static final String EXTRA_USERNAME = "vk_auth.username";
    public static final String EXTRA_PASSWORD = "vk_auth.password";
    public static final String EXTRA_FLOW = "vk_auth.flow";
    public static final String EXTRA_FLOW_NAMES = "vk_auth.flow_names";
    private String login;
    private String sid;
    /**
     * Delivery channel of the code: "callreset" and "push" select their own hint and anything else
     * shows the SMS hint. It is sent to checkOtp and rewritten by switchToSms.
     */
    private String method;
    private String anonymousToken;
    private boolean requiresPassword;

    /**
     * When true, submitCode skips checkOtp and resends retryUsername and retryPassword with the
     * code; it also decides whether the SMS switch button can appear.
     */
    private boolean passwordGrantRetry;
    /**
     * Sid used only by validatePhone in switchToSms; replaced by the sid in its response when that
     * is non-empty.
     */
    private String validationSid;
    private String retryUsername;
    private String retryPassword;

    private ProgressDialog progressDialog;
    private EditText editTextCode;
    private MaterialButton buttonSubmit;
    private MaterialButton buttonSwitchToSms;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);

        Methods methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow());

        Intent in = getIntent();
        login = in.getStringExtra(EXTRA_LOGIN);
        anonymousToken = in.getStringExtra(EXTRA_ANON_TOKEN);
        sid = in.getStringExtra(EXTRA_SID);
        method = in.getStringExtra(EXTRA_METHOD);
        // The default of 0 means no length filter is applied below.
        int codeLength = in.getIntExtra(EXTRA_CODE_LENGTH, 0);
        requiresPassword = in.getBooleanExtra(EXTRA_REQUIRES_PASSWORD, false);
        passwordGrantRetry = in.getBooleanExtra(EXTRA_PASSWORD_GRANT_RETRY, false);
        retryUsername = in.getStringExtra(EXTRA_USERNAME);
        retryPassword = in.getStringExtra(EXTRA_PASSWORD);
        validationSid = in.getStringExtra(EXTRA_VALIDATION_SID);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        editTextCode = findViewById(R.id.et_code);
        buttonSubmit = findViewById(R.id.btn_submit_code);
        buttonSwitchToSms = findViewById(R.id.btn_switch_to_sms);
        descriptionView = findViewById(R.id.tv_description);

        // A positive length only caps input, e.g. 6 stops typing after six characters; it does not
        // enforce a minimum.
        if (codeLength > 0) {
            editTextCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        }
        updateHintForMethod();
        updateSwitchToSmsVisibility();

        buttonSubmit.setOnClickListener(v -> submitCode());
        buttonSwitchToSms.setOnClickListener(v -> switchToSms());
        findViewById(R.id.btn_webview_fallback).setOnClickListener(v -> goToWebViewLogin());

        // Every branch needs these four values, so the screen closes with a toast if any is null
        // or empty.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(anonymousToken)
                || TextUtils.isEmpty(sid) || TextUtils.isEmpty(method)) {
            toast(getString(R.string.fallback_reason_bad_response));
            finish();
        }
    }

    private void submitCode() {
        editTextCode.setError(null);
        // Whitespace is trimmed, so input of only spaces counts as empty and is rejected with an
        // inline error.
        String code = editTextCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            editTextCode.setError(getString(R.string.cannot_empty));
            editTextCode.requestFocus();
            return;
        }
        hideKeyboard();
        // The dialog is not cancelable, so the user cannot submit again until one of the callbacks
        // dismisses it.
        progressDialog.show();

        // Повторный password-grant: логин/пароль вместе с кодом 2FA.
        if (passwordGrantRetry) {
            submitPasswordGrantRetry(code);
            return;
        }

        VkAuthApi.checkOtp(this, sid, code, method, anonymousToken,
                new VkAuthApi.Callback<String>() {
                    @Override
                    public void onSuccess(String newSid) {
                        // requiresPassword comes from the launching Intent, not from the checkOtp
                        // result.
                        if (requiresPassword) {
                            // У аккаунта есть пароль — нужно второе шаг.
                            dismissProgress();
                            openPasswordScreen(newSid);
                        } else {
                            // Пароля нет — сразу поменять sid на токены.
                            exchangeTokenWithoutPassword(newSid);
                        }
                    }

                    @Override
                    public void onError(VkAuthException e) {
                        dismissProgress();
                        LogBuffer.w("checkOtp failed: code=" + e.getCode()
                                + " msg=" + e.getMessage());
                        // Errors that LoginActivity classifies as needing the WebView leave this
                        // screen; all others keep the user here with a toast so the code can be
                        // retyped.
                        if (LoginActivity.shouldRedirectToWebView(e)) {
                            LoginActivity.redirectToWebView(LoginCodeActivity.this, e);
                            return;
                        }
                        toast(getString(R.string.auth_wrong_code) + ": "
                                + (TextUtils.isEmpty(e.getMessage())
                                ? getString(R.string.fallback_reason_unknown) : e.getMessage()));
                    }
                });
    }

    /**
     * Sends sid from the Intent as the sign-in session, not validationSid, which only serves
     * validatePhone.
     */
    private void submitPasswordGrantRetry(String code) {
        VkAuthApi.getTokenPasswordWithCode(this,
                retryUsername, retryPassword, code, sid, anonymousToken,
                new VkAuthApi.Callback<AccessToken>() {
                    @Override
                    public void onSuccess(AccessToken token) {
                        dismissProgress();
                        LoginActivity.saveTokenAndGoHome(LoginCodeActivity.this, token);
                    }

                    @Override
                    public void onError(VkAuthException e) {
                        dismissProgress();
                        LogBuffer.w("token (password+code) failed: code=" + e.getCode()
                                + " msg=" + e.getMessage());
                        if (LoginActivity.shouldRedirectToWebView(e)) {
                            LoginActivity.redirectToWebView(LoginCodeActivity.this, e);
                            return;
                        }
                        toast(getString(R.string.auth_wrong_code) + ": "
                                + (TextUtils.isEmpty(e.getMessage())
                                ? getString(R.string.fallback_reason_unknown) : e.getMessage()));
                    }
                });
    }

    private void switchToSms() {
        // Outside the retry branch, or without a validation sid, the click does nothing; when
        // passwordGrantRetry is false the button is also hidden by updateSwitchToSmsVisibility.
        if (!passwordGrantRetry || TextUtils.isEmpty(validationSid)) {
            // Переключение на SMS доступно только в password-grant ветке.
            return;
        }
        progressDialog.show();
        VkAuthApi.validatePhone(this, validationSid, anonymousToken,
                new VkAuthApi.Callback<ValidatePhoneResponse>() {
                    @Override
                    public void onSuccess(ValidatePhoneResponse result) {
                        dismissProgress();
                        // Keeps the old validationSid when the response carries none, so a later
                        // switch can still be requested.
                        if (!TextUtils.isEmpty(result.sid)) {
                            validationSid = result.sid;
                        }
                        // The match ignores case, so "2FA_PUSH" selects push; a null or unknown
                        // type falls back to sms, which leaves push only when the server reports
                        // 2fa_push.
                        if ("2fa_sms".equalsIgnoreCase(result.validationType)) {
                            method = "sms";
                        } else if ("2fa_push".equalsIgnoreCase(result.validationType)) {
                            method = "push";
                        } else {
                            method = "sms";
                        }
                        if (result.codeLength > 0) {
                            editTextCode.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(result.codeLength)});
                        }
                        updateHintForMethod();
                        // With method now sms the button hides; if the server answered 2fa_push it
                        // stays visible.
                        updateSwitchToSmsVisibility();
                        toast(getString(R.string.auth_switch_sms_sent));
                    }

                    @Override
                    public void onError(VkAuthException e) {
                        dismissProgress();
                        LogBuffer.w("validatePhone (2fa resend) failed: code=" + e.getCode()
                                + " msg=" + e.getMessage());
                        if (LoginActivity.shouldRedirectToWebView(e)) {
                            LoginActivity.redirectToWebView(LoginCodeActivity.this, e);
                            return;
                        }
                        toast(getString(R.string.auth_switch_sms_failed)
                                + (TextUtils.isEmpty(e.getMessage()) ? "" : (": " + e.getMessage())));
                    }
                });
    }

    /**
     * Any method other than callreset or push, including null, shows the SMS hint.
     */
    private void updateHintForMethod() {
        if (descriptionView == null) return;
        if ("callreset".equals(method)) {
            descriptionView.setText(getString(R.string.auth_code_hint_callreset));
        } else if ("push".equals(method)) {
            descriptionView.setText(getString(R.string.auth_code_hint_push));
        } else {
            descriptionView.setText(getString(R.string.auth_code_hint_sms));
        }
    }

    private void updateSwitchToSmsVisibility() {
        if (buttonSwitchToSms == null) return;
        // Кнопка «пришлите SMS» имеет смысл только в 2FA-перепроверке
        // при password-grant ветке, когда текущий метод именно push.
        boolean show = passwordGrantRetry && "push".equals(method);
        buttonSwitchToSms.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes on the sid returned by checkOtp in place of the original one, and finishes so the
     * used code screen is not left on the back stack.
     */
    private void openPasswordScreen(String newSid) {
        Intent intent = new Intent(this, LoginPasswordActivity.class);
        intent.putExtra(LoginCodeActivity.EXTRA_LOGIN, login);
        intent.putExtra(LoginCodeActivity.EXTRA_ANON_TOKEN, anonymousToken);
        intent.putExtra(LoginCodeActivity.EXTRA_SID, newSid);
        ActivityManager.startActivity(this, ActivityType.LoginPassword, intent);
        finish();
    }

    /**
     * Called only after a successful checkOtp without a password step; the log also records the
     * redirect URI from the error.
     */
    private void exchangeTokenWithoutPassword(String newSid) {
        VkAuthApi.getTokenWithoutPassword(this, login, newSid, anonymousToken,
                new VkAuthApi.Callback<AccessToken>() {
                    @Override
                    public void onSuccess(AccessToken token) {
                        dismissProgress();
                        LoginActivity.saveTokenAndGoHome(LoginCodeActivity.this, token);
                    }

                    @Override
                    public void onError(VkAuthException e) {
                        dismissProgress();
                        LogBuffer.w("token (without_password) failed: code=" + e.getCode()
                                + " msg=" + e.getMessage()
                                + " redirectUri=" + e.getRedirectUri());
                        if (LoginActivity.shouldRedirectToWebView(e)) {
                            LoginActivity.redirectToWebView(LoginCodeActivity.this, e);
                            return;
                        }
                        // Unlike the other handlers, an empty message leaves the toast ending in
                        // ": " after the unknown-reason text.
                        toast(getString(R.string.fallback_reason_unknown) + ": "
                                + (TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage()));
                    }
                });
    }

    private void dismissProgress() {
        // Checking isShowing makes repeated or late calls harmless when the dialog is already
        // gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void hideKeyboard() {
        View focus = getCurrentFocus();
        // With nothing focused, the submit button's window token is used, since it belongs to the
        // same activity window.
        if (focus == null) focus = buttonSubmit;
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Manual escape to the WebView login, available whatever state the code flow is in; this
     * screen is closed.
     */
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
        return ActivityType.LoginCode;
    }
}
