/*
 * Starts the replacement server and points the API base at it. When start.user is set, it stores a
 * token and user id, then launches the manifest's launcher activity. It follows each started
 * activity until none remains, runs the main looper for about four seconds so that loads can
 * finish, prints the visible texts and renders the decor view to a PNG.
 */
package com.dorvaza.onlinemp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import vkstub.VkStubServer;

/**
 * The start: the replacement server, then the app under Robolectric from the manifest's launcher
 * activity. Prints the texts of the screen and saves target/start.png (at density 2, so that the
 * words on the controls read). Not part of the test run:
 * mvn test -Dtest=StartApp [-Dstart.user=ID to start signed in as a user of the server's data]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        VkStubServer server = VkStubServer.start();
        // Set before any activity is built, so the app's first requests already go to the server.
        System.setProperty("vk.api.base", server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        String user = System.getProperty("start.user");
        // A missing or empty start.user leaves the preferences untouched, so the app starts signed
        // out.
        if (user != null && !user.isEmpty()) {
            // commit() writes synchronously, so the values are in place before the launcher
            // activity reads them.
            context.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                    .putString("Token", server.issueToken(user)).putString("UserID", user).commit();
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Follows the chain of screens: each started intent with a component is built in turn. An
        // intent without a component cannot be built that way and ends the loop.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null; ) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Forty rounds of 100 ms: idleFor runs main-looper tasks due in shadow time, and the real
        // sleep gives background threads time to post their results, about four seconds in all.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("SCREEN " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's measured size under the xhdpi qualifier. Native
        // graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the module when Maven runs the
        // test.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT target/start.png " + root.getWidth() + "x" + root.getHeight());
        server.stop();
    }

    /**
     * Depth-first over the view tree. A hidden view stops the walk into its subtree, since
     * isShown() is false for everything under a hidden parent.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
