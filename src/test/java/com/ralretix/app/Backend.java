/*
 * JUnit rule: before starts the StandInServer, points both base URLs at it and registers a
 * lifecycle tracker that keeps the currently resumed activities. after idles the main looper,
 * pauses those activities, stops the server and waits until ApiClient's OkHttp dispatcher has no
 * running calls. logIn and waitFor serve the tests while the rule is active.
 */
package com.ralretix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.ralretix.base.ApiClient;
import com.ralretix.config.ApiUrls;
import com.ralretix.json.ResponseParser;
import com.ralretix.server.StandInServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in for a test and points the app at it; waits for replies. At the end
 * it pauses the screens the test left resumed, so their refresh timers stop as they do in the app,
 * and lets the requests still under way end.
 */
public class Backend extends ExternalResource {
    public StandInServer server;
    /**
     * Filled and emptied only by tracker, in resume and pause order.
     */
    private final List<Activity> resumed = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle state) { }
        public void onActivityStarted(Activity activity) { }
        public void onActivityResumed(Activity activity) { resumed.add(activity); }
        public void onActivityPaused(Activity activity) { resumed.remove(activity); }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        public void onActivityDestroyed(Activity activity) { }
    };

    @Override
    protected void before() {
        server = StandInServer.start(0);
        ApiUrls.mobileTacticsUrl = server.url();
        ApiUrls.optionsPortalUrl = server.url();
        // Registered before the test opens any activity, so every resume is seen.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
    }

    @Override
    protected void after() {
        // Runs what the test left queued, e.g. the re-enabling of bound click listeners.
        shadowOf(Looper.getMainLooper()).idle();
        // Iterates a copy: pausing fires onActivityPaused, which removes the activity from
        // resumed.
        for (Activity activity : new ArrayList<>(resumed)) {
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        }
        server.stop();
        // Requests still under way fail now; their replies are delivered in this test, not in the
        // start of the next one, whose application is not set up yet.
        try {
            // Reads ApiClient's private okHttpClient through reflection; a missing field fails the
            // test as an AssertionError.
            Field field = ApiClient.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) field.get(ApiClient.getInstance(RuntimeEnvironment.getApplication()))).dispatcher();
            // Polls runningCallsCount through waitFor, failing the test if calls still run after
            // ten seconds.
            waitFor(() -> dispatcher.runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates an account with this balance and stores it as the app's logged-in user; returns its token. */
    public String logIn(String phone, String balance) {
        String token = server.createAccount(phone, "abc123");
        server.setBalance(phone, new BigDecimal(balance));
        // balance goes into the JSON unquoted, so it must be a number literal such as 12.5; the
        // same string also sets the server's BigDecimal balance.
        RalreTixLocation.getInstance().saveUser(ResponseParser.parseInfo("{\"code\":\"200\",\"result\":{\"token\":\""
                + token + "\",\"availableBalance\":" + balance + ",\"balance\":" + balance + ",\"phone\":\"" + phone + "\"}}"));
        return token;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check lets callbacks posted to the main thread run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The check comes before the deadline test, so a condition that turns true on the last
            // round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The sleep gives background threads, such as OkHttp's, time to post their
                // results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
