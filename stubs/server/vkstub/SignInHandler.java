// Stands in for the VK sign-in endpoints (oauth.vk.com/token grants, account check, one-time codes, 2FA resend).
package vkstub;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain sign-in: a login from the data file gets a sid; a code (6 random digits, printed to the log and
 * kept in {@link #lastCode}) confirms it; the password is checked against the data file. A password grant
 * without a confirmed sid asks for a 2FA code (error 500010) first.
 */
public class SignInHandler {

    /** The code generated last, for tests. */
    public static volatile String lastCode;

    private static final class Flow {
        final String login;
        String code;
        boolean confirmed;

        Flow(String login) {
            this.login = login;
        }
    }

    private final VkStubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> anonTokens = new HashSet<>();
    private final Map<String, Flow> flows = new HashMap<>();
    private final Map<String, Flow> twoFactor = new HashMap<>();

    public SignInHandler(VkStubServer server) {
        this.server = server;
    }

    public boolean handles(String path) {
        return path.equals("/token") || path.equals("/method/auth.validateAccount")
                || path.equals("/method/auth.validatePhone") || path.startsWith("/method/ecosystem.");
    }

    public synchronized String handle(String path, Map<String, String> p) {
        try {
            if (path.equals("/token")) return grant(p);
            if (!anonTokens.contains(p.get("access_token"))) return apiError(5, "User authorization failed: invalid anonymous token");
            String name = path.substring("/method/".length());
            Flow flow = flows.get(p.get("sid"));
            switch (name) {
                case "auth.validateAccount": {
                    String login = p.getOrDefault("login", "");
                    if (!server.hasLogin(login)) return apiError(100, "Аккаунт не найден");
                    String sid = newId("sid");
                    flows.put(sid, new Flow(login));
                    return response(new JSONObject().put("sid", sid)
                            .put("flow_names", new JSONArray().put("sms").put("callreset").put("push").put("password"))
                            .put("requires_password", true));
                }
                case "ecosystem.sendOtpSms":
                case "ecosystem.sendOtpCallReset":
                case "ecosystem.sendOtpPush": {
                    if (flow == null || flow.confirmed) return apiError(104, "Сессия не найдена");
                    flow.code = newCode(flow.login, name);
                    return response(new JSONObject().put("sid", p.get("sid")).put("code_length", 6));
                }
                case "ecosystem.checkOtp": {
                    if (flow == null || flow.code == null) return apiError(104, "Сессия не найдена");
                    if (!flow.code.equals(p.get("code"))) return apiError(1110, "Неверный код");
                    String sid = newId("sid");
                    Flow confirmed = new Flow(flow.login);
                    confirmed.confirmed = true;
                    flows.remove(p.get("sid"));
                    flows.put(sid, confirmed);
                    return response(new JSONObject().put("sid", sid));
                }
                case "auth.validatePhone": {
                    Flow pending = twoFactor.get(p.get("sid"));
                    if (pending == null) return apiError(104, "Сессия не найдена");
                    pending.code = newCode(pending.login, name);
                    return response(new JSONObject().put("sid", p.get("sid")).put("validation_type", "2fa_sms").put("code_length", 6));
                }
                default:
                    return apiError(3, "Unknown method passed");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String grant(Map<String, String> p) throws JSONException {
        String type = p.getOrDefault("grant_type", "");
        String login = p.getOrDefault("username", "");
        Flow flow = flows.get(p.get("sid"));
        switch (type) {
            case "client_credentials": {
                String anon = newId("anon");
                anonTokens.add(anon);
                return new JSONObject().put("access_token", anon).put("expires_in", 86400).toString();
            }
            case "without_password":
                return oauthError("invalid_request", 0, "Для этого аккаунта нужен пароль");
            case "phone_confirmation_sid":
            case "password": {
                String userId = server.checkLogin(login, p.getOrDefault("password", ""));
                if (userId == null) return oauthError("invalid_client", 0, "Неверный логин или пароль");
                boolean phoneConfirmed = flow != null && flow.confirmed && flow.login.equals(login);
                if (type.equals("phone_confirmation_sid") && !phoneConfirmed) {
                    return oauthError("invalid_request", 0, "Телефон не подтверждён");
                }
                if (!phoneConfirmed) {
                    String code = p.get("code");
                    Flow pending = null;
                    String validationSid = null;
                    for (Map.Entry<String, Flow> e : twoFactor.entrySet()) {
                        if (e.getValue().login.equals(login)) {
                            validationSid = e.getKey();
                            pending = e.getValue();
                        }
                    }
                    if (code == null) {
                        if (validationSid != null) twoFactor.remove(validationSid);
                        validationSid = newId("vsid");
                        pending = new Flow(login);
                        pending.code = newCode(login, "2fa");
                        twoFactor.put(validationSid, pending);
                        return new JSONObject().put("error", "need_validation").put("error_code", 500010)
                                .put("error_description", "Нужен код подтверждения")
                                .put("validation_type", "2fa_sms").put("validation_sid", validationSid).toString();
                    }
                    if (pending == null || !code.equals(pending.code)) return oauthError("invalid_request", 1110, "Неверный код");
                    twoFactor.remove(validationSid);
                }
                if (flow != null) flows.remove(p.get("sid"));
                return new JSONObject().put("access_token", server.issueToken(userId))
                        .put("user_id", Long.parseLong(userId)).put("expires_in", 0).toString();
            }
            default:
                return oauthError("unsupported_grant_type", 0, "Unsupported grant type");
        }
    }

    /**
     * No code is ever sent to a phone here: each one goes only to the server log and lastCode,
     * whereas the real OTP and 2FA methods deliver it by SMS, call or push.
     */
    private String newCode(String login, String channel) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        lastCode = code;
        server.log("sign-in code for " + login + " (" + channel + "): " + code);
        return code;
    }

    private String newId(String prefix) {
        return prefix + "." + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static String response(JSONObject r) throws JSONException {
        return new JSONObject().put("response", r).toString();
    }

    private String apiError(int code, String msg) throws JSONException {
        server.log("sign-in error " + code + ": " + msg);
        return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", msg)).toString();
    }

    private String oauthError(String error, int code, String description) throws JSONException {
        server.log("sign-in " + error + ": " + description);
        JSONObject o = new JSONObject().put("error", error).put("error_description", description);
        if (code != 0) o.put("error_code", code);
        return o.toString();
    }
}
