package com.dorvaza.onlinemp3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.Methods;
import com.dorvaza.vk.LoginActivityVk;
import com.dorvaza.vk.auth.LogBuffer;
import com.dorvaza.vk.auth.VkAuthApi;
import com.dorvaza.vk.auth.VkAuthException;
import com.dorvaza.vk.auth.model.SendOtp;

import java.util.List;

/**
 * Lets the user choose which channel they want to receive the verification
 * code on. The set of buttons corresponds to the flow names passed in the
 * intent extras:
 *
 * <ul>
 *   <li>{@code "sms"}      -&gt; code sent by SMS</li>
 *   <li>{@code "callreset"}-&gt; code delivered via call reset</li>
 *   <li>{@code "otp"} / {@code "push"} -&gt; code delivered as a push</li>
 *   <li>{@code "password"} -&gt; skip OTP and authenticate with the account
 *       password instead</li>
 * </ul>
 *
 * Every button posts an async request to {@link VkAuthApi} and the response is
 * relayed to {@link LoginCodeActivity} via {@link Intent} extras.
 */
public class LoginVerifyMethodActivity extends BaseActivity {

    private String login;
    private String anonymousToken;
    private String sid;
    private String defaultMethod;
    private boolean requiresPassword;
    private List<String> flowNames;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verify_method);
        Methods methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow());
        Intent in = getIntent();
        login = in.getStringExtra("vk_auth.login");
        anonymousToken = in.getStringExtra("vk_auth.anon_token");
        sid = in.getStringExtra("vk_auth.sid");
        defaultMethod = in.getStringExtra("vk_auth.method");
        requiresPassword = in.getBooleanExtra("vk_auth.requires_password", false);
        flowNames = in.getStringArrayListExtra("vk_auth.flow_names");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // The dialog cannot be dismissed with back. It stays until a callback calls
        // dismissProgress, so only one request runs at a time.
        progressDialog.setCancelable(false);

        MaterialButton btnSms = findViewById(R.id.btn_method_sms);
        MaterialButton btnCall = findViewById(R.id.btn_method_callreset);
        MaterialButton btnPush = findViewById(R.id.btn_method_push);
        MaterialButton btnPwd = findViewById(R.id.btn_method_password);
        MaterialButton btnWeb = findViewById(R.id.btn_method_webview);

        // Decide which buttons to show based on what VK says it supports.
        boolean showSms = isSupported("sms");
        boolean showCall = isSupported("callreset");
        // The push button stands for either flow name. Its request later reports the method as
        // "push", even when VK offered "otp".
        boolean showPush = isSupported("otp") || isSupported("push");
        boolean showPwd = isSupported("password");

        btnSms.setVisibility(showSms ? View.VISIBLE : View.GONE);
        btnCall.setVisibility(showCall ? View.VISIBLE : View.GONE);
        btnPush.setVisibility(showPush ? View.VISIBLE : View.GONE);
        btnPwd.setVisibility(showPwd ? View.VISIBLE : View.GONE);

        // If only the password flow is offered, skip straight to that
        // screen without showing the channel picker.
        if (!showSms && !showCall && !showPush && showPwd) {
            // The shortcut runs before the click listeners are set and before the login/token/sid
            // check below, so it makes that check itself.
            if (!ensureReady()) return;
            Intent intent = new Intent(this, LoginPasswordActivity.class);
            intent.putExtra("vk_auth.login", login);
            intent.putExtra("vk_auth.anon_token", anonymousToken);
            intent.putExtra("vk_auth.sid", sid);
            intent.putExtra("no_sms", true);
            ActivityManager.startActivity(this, ActivityType.LoginPassword, intent);
            finish();
            return;
        }

        btnSms.setOnClickListener(v -> requestSms());
        btnCall.setOnClickListener(v -> requestCallReset());
        btnPush.setOnClickListener(v -> requestPush());
        btnPwd.setOnClickListener(v -> goToPasswordEntry());
        btnWeb.setOnClickListener(v -> {
            // The web login starts with no auth extras and drops the current sid and token.
            Intent intent = new Intent(this, LoginActivityVk.class);
            ActivityManager.startActivity(this, ActivityType.LoginVk, intent);
            finish();
        });

        // Without login, anonymous token and sid no method can be used.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(anonymousToken)
                || TextUtils.isEmpty(sid)) {
            toast(getString(R.string.fallback_reason_bad_response));
            finish();
        }
    }

    private boolean isSupported(String flow) {
        // A null or empty list counts as "everything supported", so all four channel buttons are
        // shown.
        if (flowNames == null || flowNames.isEmpty()) {
            // No flow list given: allow every button.
            return true;
        }
        return flowNames.contains(flow);
    }

    // ------------------------------------------------------------------
    // Channel requests
    // ------------------------------------------------------------------

    private void requestSms() {
        // Every action re-checks the credentials because the SMS path can also be reached from the
        // call-reset fallback.
        if (!ensureReady()) return;
        progressDialog.show();
        VkAuthApi.sendOtpSms(this, sid, anonymousToken, new VkAuthApi.Callback<SendOtp>() {
            @Override
            public void onSuccess(SendOtp result) {
                dismissProgress();
                // An empty sid in the response keeps the current one. For example, a reply with
                // sid "" reuses the sid from the intent, while "abc" replaces it for the code
                // screen.
                String newSid = TextUtils.isEmpty(result.sid) ? sid : result.sid;
                openCodeScreen(newSid, "sms", result.codeLength);
            }

            @Override
            public void onError(VkAuthException e) {
                dismissProgress();
                LogBuffer.w("sendOtp failed: code=" + e.getCode() + " msg=" + e.getMessage());
                if (LoginActivity.shouldRedirectToWebView(e)) {
                    LoginActivity.redirectToWebView(LoginVerifyMethodActivity.this, e);
                    return;
                }
                toast(getString(R.string.fallback_reason_unknown)
                        + (TextUtils.isEmpty(e.getMessage()) ? "" : ": " + e.getMessage()));
            }
        });
    }

    private void requestCallReset() {
        if (!ensureReady()) return;
        progressDialog.show();
        VkAuthApi.sendOtpCallReset(this, sid, anonymousToken, new VkAuthApi.Callback<SendOtp>() {
            @Override
            public void onSuccess(SendOtp result) {
                dismissProgress();
                String newSid = TextUtils.isEmpty(result.sid) ? sid : result.sid;
                openCodeScreen(newSid, "callreset", result.codeLength);
            }

            @Override
            public void onError(VkAuthException e) {
                // The progress dialog is not dismissed here, unlike the SMS and push handlers,
                // because the code-8 branch below keeps it open for the SMS retry. Each exit path
                // dismisses it itself.
                LogBuffer.w("sendOtp failed: code=" + e.getCode() + " msg=" + e.getMessage());
                if (LoginActivity.shouldRedirectToWebView(e)) {
                    dismissProgress();
                    LoginActivity.redirectToWebView(LoginVerifyMethodActivity.this, e);
                    return;
                }
                // Call reset unavailable: fall back to plain SMS.
                if (e.getCode() == 8) {
                    // The progress dialog is left showing here on purpose; requestSms shows it
                    // again and its own callbacks dismiss it. The SMS request runs even when "sms"
                    // was not in the flow list and its button is hidden.
                    toast(getString(R.string.auth_callreset_unavailable));
                    requestSms();
                    return;
                }
                dismissProgress();
                toast(getString(R.string.fallback_reason_unknown)
                        + (TextUtils.isEmpty(e.getMessage()) ? "" : ": " + e.getMessage()));
            }
        });
    }

    private void requestPush() {
        if (!ensureReady()) return;
        progressDialog.show();
        VkAuthApi.sendOtpPush(this, sid, anonymousToken, new VkAuthApi.Callback<SendOtp>() {
            @Override
            public void onSuccess(SendOtp result) {
                dismissProgress();
                String newSid = TextUtils.isEmpty(result.sid) ? sid : result.sid;
                openCodeScreen(newSid, "push", result.codeLength);
            }

            @Override
            public void onError(VkAuthException e) {
                dismissProgress();
                LogBuffer.w("sendOtpPush failed: code=" + e.getCode() + " msg=" + e.getMessage());
                if (LoginActivity.shouldRedirectToWebView(e)) {
                    LoginActivity.redirectToWebView(LoginVerifyMethodActivity.this, e);
                    return;
                }
                toast(getString(R.string.fallback_reason_unknown)
                        + (TextUtils.isEmpty(e.getMessage()) ? "" : ": " + e.getMessage()));
            }
        });
    }

    private void goToPasswordEntry() {
        if (!ensureReady()) return;
        Intent intent = new Intent(this, LoginPasswordActivity.class);
        intent.putExtra("vk_auth.login", login);
        intent.putExtra("vk_auth.anon_token", anonymousToken);
        intent.putExtra("vk_auth.sid", sid);
        intent.putExtra("no_sms", true);
        ActivityManager.startActivity(this, ActivityType.LoginPassword, intent);
        finish();
    }

    /**
     * Returns false and closes the screen when any of login, anonymous token or sid is null or
     * empty. Callers must stop when it returns false.
     */
    private boolean ensureReady() {
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(anonymousToken)
                || TextUtils.isEmpty(sid)) {
            toast(getString(R.string.fallback_reason_bad_response));
            finish();
            return false;
        }
        return true;
    }

    /**
     * newSid replaces the sid from the intent. The login, token and password requirement are
     * passed on unchanged.
     */
    private void openCodeScreen(String newSid, String method, int codeLength) {
        Intent intent = new Intent(this, LoginCodeActivity.class);
        intent.putExtra("vk_auth.login", login);
        intent.putExtra("vk_auth.anon_token", anonymousToken);
        intent.putExtra("vk_auth.sid", newSid);
        intent.putExtra("vk_auth.method", method);
        intent.putExtra("vk_auth.code_length", codeLength);
        // requiresPassword is passed only to the code screen. The password screen gets "no_sms"
        // instead.
        intent.putExtra("vk_auth.requires_password", requiresPassword);
        ActivityManager.startActivity(this, ActivityType.LoginCode, intent);
        finish();
    }

    private void dismissProgress() {
        // Dismissing only when the dialog is showing makes repeated calls harmless, as in the
        // code-8 fallback path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.LoginVerifyMethod;
    }
}
