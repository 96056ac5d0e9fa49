/*
 * Starts the StandInServer on the port from the standin.port property, or 0, and points both base
 * URLs at it. It then walks the chain of activities from the launcher intent. Each screen is
 * built, given up to 30 rounds of looper time, has its visible texts printed and hands over the
 * next intent it started. The walk ends at a screen that starts none, and then the server is
 * stopped.
 */
package com.ralretix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.config.ApiUrls;
import com.ralretix.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (mvn -B test -Dtest=StartApp): Robolectric as the host. Starts the backend
 * stand-in, points the app at it, launches the manifest's launcher activity, lets each screen run
 * for a while, follows every activity it starts and prints each screen's class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("standin.port", 0));
        ApiUrls.mobileTacticsUrl = server.url();
        ApiUrls.optionsPortalUrl = server.url();
        System.out.println("backend stand-in at " + server.url());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            // A launcher component that is not an Activity fails here with ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Each round advances the looper clock 100ms and sleeps 20ms for background threads:
            // at most about three simulated seconds, less once the screen finishes.
            for (int i = 0; i < 30 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen " + type.getName() + ":" + texts);
            // Only the first start is followed; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view is skipped with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Any TextView subclass with text counts, so buttons and edit fields print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
