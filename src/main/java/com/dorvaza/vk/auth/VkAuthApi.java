/*
 * Sends each sign-in step as a form POST through one shared OkHttp client. Public methods only
 * build the form and a parser. post sends it, errorOf turns an error answer into a
 * VkAuthException, the parser reads a success, and deliver hands either one to the callback.
 * Grants start from grant(), which carries the client credentials and API version. Method calls
 * start from method(), which carries the anonymous token. The order is: anonymous token, account
 * check, code request and check, then a token grant with the returned sid.
 */
package com.dorvaza.vk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvaza.utils.ApiRedirectInterceptor;
import com.dorvaza.vk.auth.model.AccessToken;
import com.dorvaza.vk.auth.model.SendOtp;
import com.dorvaza.vk.auth.model.ValidateAccountResponse;
import com.dorvaza.vk.auth.model.ValidatePhoneResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The sign-in calls: grants go to oauth.vk.com/token, the other steps to api.vk.com/method/...
 * Every call answers its callback exactly once, on the main thread; network, parse and server
 * failures all arrive in onError.
 */
public final class VkAuthApi {

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(VkAuthException e);
    }

    /**
     * Turns a parsed JSON answer into the result type. Any exception it throws is reported as code
     * -2.
     */
    private interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    /**
     * Sent by grant() with every request to the token endpoint.
     */
    private static final String CLIENT_ID = "YOUR_VK_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_VK_CLIENT_SECRET";
    private static final String API_VERSION = "5.274";
    /**
     * Sent as the user-agent header on every request.
     */
    private static final String USER_AGENT = "VKAndroidApp/8.169-49749";
    private static final String TOKEN_URL = "https://oauth.vk.com/token";
    private static final String METHOD_URL = "https://api.vk.com/method/";

    /**
     * One client serves all calls, and ApiRedirectInterceptor is applied to each request.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new ApiRedirectInterceptor())
            .build();

    private VkAuthApi() {
    }

    /** Anonymous token with which the steps before the grant are made. */
    public static void getAnonymousToken(Context ctx, Callback<String> cb) {
        post(TOKEN_URL, grant("client_credentials"), json -> {
            // getString throws when access_token is missing, and an empty token is rejected the
            // same way, so both cases arrive as error -2.
            String token = json.getString("access_token");
            if (token.isEmpty()) throw new JSONException("empty access_token");
            return token;
        }, cb);
    }

    public static void validateAccount(Context ctx, String login, String anonToken,
                                       Callback<ValidateAccountResponse> cb) {
        // method() sends an empty access token when anonToken is null.
        post(METHOD_URL + "auth.validateAccount", method(anonToken).add("login", login),
                response(r -> {
                    ValidateAccountResponse v = new ValidateAccountResponse();
                    v.sid = r.getString("sid");
                    JSONArray flows = r.optJSONArray("flow_names");
                    // A missing flow_names array leaves flowNames empty instead of failing.
                    for (int i = 0; flows != null && i < flows.length(); i++) {
                        v.flowNames.add(flows.getString(i));
                    }
                    // If requires_password is absent, no password step is assumed.
                    v.requiresPassword = r.optBoolean("requires_password", false);
                    return v;
                }), cb);
    }

    public static void sendOtpSms(Context ctx, String sid, String anonToken, Callback<SendOtp> cb) {
        sendOtp("ecosystem.sendOtpSms", sid, anonToken, cb);
    }

    public static void sendOtpCallReset(Context ctx, String sid, String anonToken, Callback<SendOtp> cb) {
        sendOtp("ecosystem.sendOtpCallReset", sid, anonToken, cb);
    }

    public static void sendOtpPush(Context ctx, String sid, String anonToken, Callback<SendOtp> cb) {
        sendOtp("ecosystem.sendOtpPush", sid, anonToken, cb);
    }

    /** Answers the confirmed sid that the following grant uses. */
    public static void checkOtp(Context ctx, String sid, String code, String method, String anonToken,
                                Callback<String> cb) {
        // The code is checked against sid with the named verification method. The answer's sid is
        // required, and if it is missing the call fails with error -2.
        post(METHOD_URL + "ecosystem.checkOtp", method(anonToken).add("sid", sid).add("code", code)
                .add("verification_method", method), response(r -> r.getString("sid")), cb);
    }

    public static void getTokenWithoutPassword(Context ctx, String login, String sid, String anonToken,
                                               Callback<AccessToken> cb) {
        // This grant sends the sid confirmed by checkOtp and no password.
        post(TOKEN_URL, grant("without_password").add("anonymous_token", anonToken)
                .add("username", login).add("sid", sid), VkAuthApi::accessToken, cb);
    }

    public static void getTokenPassword(Context ctx, String login, String password, String sid,
                                        String anonToken, Callback<AccessToken> cb) {
        post(TOKEN_URL, grant("password").add("anonymous_token", anonToken)
                .add("username", login).add("password", password).add("sid", sid), VkAuthApi::accessToken, cb);
    }

    public static void getTokenPhoneConfirmationSid(Context ctx, String login, String password, String sid,
                                                    String anonToken, Callback<AccessToken> cb) {
        post(TOKEN_URL, grant("phone_confirmation_sid").add("anonymous_token", anonToken)
                .add("username", login).add("password", password).add("sid", sid), VkAuthApi::accessToken, cb);
    }

    public static void getTokenPasswordWithCode(Context ctx, String username, String password, String code,
                                                String sid, String anonToken, Callback<AccessToken> cb) {
        // The same password grant as getTokenPassword, plus the code the user typed.
        post(TOKEN_URL, grant("password").add("anonymous_token", anonToken).add("username", username)
                .add("password", password).add("sid", sid).add("code", code), VkAuthApi::accessToken, cb);
    }

    /** Sends the 2FA code again, by SMS where the account allows it. */
    public static void validatePhone(Context ctx, String validationSid, String anonToken,
                                     Callback<ValidatePhoneResponse> cb) {
        post(METHOD_URL + "auth.validatePhone", method(anonToken).add("sid", validationSid),
                response(r -> {
                    ValidatePhoneResponse v = new ValidatePhoneResponse();
                    // Missing fields become "", "" and 0 rather than errors, and a length of 0
                    // means unknown.
                    v.sid = r.optString("sid", "");
                    v.validationType = r.optString("validation_type", "");
                    v.codeLength = r.optInt("code_length", 0);
                    return v;
                }), cb);
    }

    private static void sendOtp(String name, String sid, String anonToken, Callback<SendOtp> cb) {
        // The three code channels differ only in the method name. A missing sid or code length
        // defaults to "" or 0.
        post(METHOD_URL + name, method(anonToken).add("sid", sid), response(r -> {
            SendOtp s = new SendOtp();
            s.sid = r.optString("sid", "");
            s.codeLength = r.optInt("code_length", 0);
            return s;
        }), cb);
    }

    private static FormBody.Builder grant(String type) {
        // Every grant carries the client credentials, the 2FA flag and the API version. Callers
        // then add the grant-specific fields.
        return new FormBody.Builder().add("grant_type", type).add("client_id", CLIENT_ID)
                .add("client_secret", CLIENT_SECRET).add("2fa_supported", "1").add("v", API_VERSION);
    }

    private static FormBody.Builder method(String anonToken) {
        // A null token becomes an empty access_token field rather than a null form value.
        return new FormBody.Builder().add("access_token", anonToken == null ? "" : anonToken)
                .add("v", API_VERSION);
    }

    private static <T> Parser<T> response(Parser<T> inner) {
        // Method answers wrap their data in a "response" object. If it is missing, getJSONObject
        // throws and the call ends as error -2.
        return json -> inner.parse(json.getJSONObject("response"));
    }

    private static AccessToken accessToken(JSONObject json) throws JSONException {
        String token = json.getString("access_token");
        // user_id is read with get and toString, so a numeric or a string id both become text. A
        // missing user_id throws.
        String userId = json.get("user_id").toString();
        if (token.isEmpty()) throw new JSONException("empty access_token");
        return new AccessToken(token, userId);
    }

    private static <T> void post(String url, FormBody.Builder body, Parser<T> parser, Callback<T> cb) {
        Request request = new Request.Builder().url(url).addHeader("user-agent", USER_AGENT)
                .post(body.build()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code -1 marks a transport failure, and the exception's message becomes the error
                // text.
                deliver(cb, null, new VkAuthException(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                VkAuthException error;
                try (Response r = response) {
                    JSONObject json = new JSONObject(r.body().string());
                    // The error check runs before the parser, so an error answer is never parsed
                    // as a result. Any HTTP status with a JSON body reaches this point.
                    error = errorOf(json);
                    if (error == null) result = parser.parse(json);
                } catch (Exception e) {
                    // Code -2 covers an unreadable body, non-JSON text and any parser exception.
                    error = new VkAuthException(-2, "bad response: " + e.getMessage());
                }
                deliver(cb, result, error);
            }
        });
    }

    /**
     * API errors: {"error":{"error_code","error_msg","redirect_uri"}}. OAuth errors:
     * {"error":"...","error_code"?,"error_description","redirect_uri","validation_sid","validation_type"}.
     */
    private static VkAuthException errorOf(JSONObject json) {
        if (!json.has("error")) return null;
        // optJSONObject gives null when "error" is a plain string, which selects the OAuth shape
        // below.
        JSONObject api = json.optJSONObject("error");
        if (api != null) {
            return new VkAuthException(api.optInt("error_code", 0), api.optString("error_msg", ""),
                    api.optString("redirect_uri", null), null, null);
        }
        // The description is preferred. Without it, the bare error string becomes the message, or
        // "" if that is missing too.
        String message = json.optString("error_description", json.optString("error", ""));
        return new VkAuthException(json.optInt("error_code", 0), message,
                json.optString("redirect_uri", null), json.optString("validation_sid", null),
                json.optString("validation_type", null));
    }

    private static <T> void deliver(Callback<T> cb, T result, VkAuthException error) {
        // OkHttp answers on its own thread, so the callback is moved to the main looper. OkHttp
        // calls only one of onFailure and onResponse, so each call delivers once.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) cb.onError(error);
            else cb.onSuccess(result);
        });
    }
}
