/*
 * Walks the sign-in screens against Stub.server. It covers login, method choice, and the code and
 * password screens in both orders, plus the web-page path that reads a token from the redirect
 * URL's fragment. At each step the test clicks a button, uses next to wait for the activity the
 * screen starts and check its class, and builds that activity from the intent with open. Success
 * means the token and user id are saved in the mysettings preferences, the token maps back to the
 * user on the server, and the last screen is finishing.
 */
package com.dorvaza.onlinemp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorvaza.testsupport.Stub;
import com.dorvaza.vk.LoginActivityVk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vkstub.SignInHandler;
import vkstub.VkStubServer;

/** Sign-in through the login screens against the replacement server, and through the web page. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final VkStubServer server = Stub.server();

    @Test
    public void codeThenPasswordSignsIn() {
        Activity methods = startFlow("anna@example.com");
        methods.findViewById(R.id.btn_method_sms).performClick();
        Activity code = open(next(methods, LoginCodeActivity.class));

        // Picks a six-digit code that cannot equal the one the server last issued, so the
        // rejection is certain.
        String wrong = SignInHandler.lastCode.equals("000000") ? "111111" : "000000";
        code.<EditText>findViewById(R.id.et_code).setText(wrong);
        code.findViewById(R.id.btn_submit_code).performClick();
        String wrongText = code.getString(R.string.auth_wrong_code);
        // Matches the toast by prefix, so extra text after the wrong-code string still passes.
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().toString().startsWith(wrongText));

        // The code screen stays open after a wrong code, so the correct code is entered in the
        // same activity.
        code.<EditText>findViewById(R.id.et_code).setText(SignInHandler.lastCode);
        code.findViewById(R.id.btn_submit_code).performClick();
        Activity password = open(next(code, LoginPasswordActivity.class));
        password.<EditText>findViewById(R.id.et_password).setText("anna2024");
        password.findViewById(R.id.btn_submit_password).performClick();
        next(password, MainActivity.class);
        assertSignedIn(password, "1001");
    }

    @Test
    public void passwordThenTwoFactorCodeSignsIn() {
        Activity methods = startFlow("boris@example.com");
        methods.findViewById(R.id.btn_method_password).performClick();
        Activity password = open(next(methods, LoginPasswordActivity.class));
        password.<EditText>findViewById(R.id.et_password).setText("boris2024");
        password.findViewById(R.id.btn_submit_password).performClick();
        // For this account, the accepted password leads to a second code step before sign-in
        // completes.
        Activity code = open(next(password, LoginCodeActivity.class));
        code.<EditText>findViewById(R.id.et_code).setText(SignInHandler.lastCode);
        code.findViewById(R.id.btn_submit_code).performClick();
        next(code, MainActivity.class);
        assertSignedIn(code, "1002");
    }

    @Test
    public void webPageTokenIsStoredAndLeadsHome() {
        String token = server.issueToken("1003");
        // The redirect carries the token, expires_in 0 and the user id in the URL fragment.
        Intent intent = new Intent().putExtra("redirecturl",
                server.baseUrl() + "/blank.html#access_token=" + token + "&expires_in=0&user_id=1003");
        Activity web = Robolectric.buildActivity(LoginActivityVk.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webView1);
        // Robolectric's WebView loads nothing, so onPageFinished is called directly with the last
        // URL the screen asked it to load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // The web screen hands off to LoginActivity, which then starts MainActivity.
        Activity login = open(next(web, LoginActivity.class));
        next(login, MainActivity.class);
        assertEquals(token, prefs(web).getString("Token", ""));
        assertEquals("1003", prefs(web).getString("UserID", ""));
    }

    /** Login screen: enters the login and returns the verification-method screen it opens. */
    private Activity startFlow(String login) {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.<EditText>findViewById(R.id.et_login).setText(login);
        activity.findViewById(R.id.btn_login).performClick();
        return open(next(activity, LoginVerifyMethodActivity.class));
    }

    /**
     * A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
     * removes the intent it returns, so the first non-null result must be saved.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent[] started = new Intent[1];
        Stub.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static Activity open(Intent intent) {
        try {
            // Builds whichever activity the intent names; next has already checked that it is the
            // expected class.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void assertSignedIn(Activity a, String userId) {
        String token = prefs(a).getString("Token", "");
        assertEquals(userId, server.userIdForToken(token));
        assertEquals(userId, prefs(a).getString("UserID", ""));
        // isFinishing shows that the last screen closed itself after starting MainActivity.
        assertTrue(a.isFinishing());
    }

    private static SharedPreferences prefs(Context c) {
        // The app's preference file; a missing Token or UserID reads as an empty string in the
        // checks above.
        return c.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
    }
}
