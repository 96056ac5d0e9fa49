/*
 * Robolectric tests of the start-up routing, with the Backend rule supplying the server. Each
 * launch builds StartActivity, waits for it to finish and reads the intent it started. The "mark"
 * value in the "index" preferences and the static appChannel decide between the guide, the E
 * screens and main, and a token saved under "login" makes start-up fetch the user. The guide tests
 * drive GuidanceActivity's skip and enter buttons directly.
 */
package com.ralretix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralretix.ui.act.welcome.GuidanceActivity;
import com.ralretix.ui.act.welcome.StartActivity;
import com.ralretix.ui.empty.EGuidanceActivity;
import com.ralretix.ui.empty.EMainActivity;
import com.ralretix.view.BottomBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Advances the looper clock 500ms per round until start finishes, so delayed posts run; gives
     * up after waitFor's ten seconds.
     */
    private static Intent launch(Activity start) {
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return start.isFinishing();
        });
        // The first activity start recorded for start, or null if none.
        return shadowOf(start).getNextStartedActivity();
    }

    private static void preference(String file, String key, String value) {
        // commit writes synchronously, so the value is in place before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    @Test
    public void firstLaunchOpensGuideAndMarksIt() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = launch(start);
        assertEquals(GuidanceActivity.class.getName(), next.getComponent().getClassName());
        // A first launch stores "YGW" under mark, which later launches find.
        assertEquals("YGW", RuntimeEnvironment.getApplication()
                .getSharedPreferences("index", Context.MODE_PRIVATE).getString("mark", ""));
    }

    @Test
    public void guideSkipAndEnterOpenMain() {
        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        View enter = guide.findViewById(R.id.btn_guide_enter);
        View skip = guide.findViewById(R.id.tv_guide_skip);
        // On the first page only skip is shown.
        assertEquals(View.GONE, enter.getVisibility());
        skip.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        // The pager is the first child of the banner layout.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) guide.findViewById(R.id.banner_guide_foreground)).getChildAt(0);
        // Item 2 is the third page, where enter appears and skip hides.
        pager.setCurrentItem(2);
        enter = guide.findViewById(R.id.btn_guide_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.tv_guide_skip).getVisibility());
        enter.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherChannelOpensTheEGuideThenEMain() {
        // Set before the launch; with this channel both the first and the later launch route to E
        // screens.
        RalreTixLocation.appChannel = "other";
        Intent next = launch(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(EGuidanceActivity.class.getName(), next.getComponent().getClassName());
        EGuidanceActivity guide = Robolectric.buildActivity(EGuidanceActivity.class, next).setup().get();
        guide.findViewById(R.id.tv_guide_skip).performClick();
        assertEquals(EMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The mark stored by the first launch sends this launch straight to EMainActivity.
        next = launch(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(EMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void namedChannelOpensTheRegularGuideThenMain() {
        RalreTixLocation.appChannel = "baidu";
        Intent next = launch(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(GuidanceActivity.class.getName(), next.getComponent().getClassName());
        // The second launch in the same test: the stored mark skips the guide.
        next = launch(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainShowsBottomBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.bottom_bar));
        assertTrue(main.findViewById(R.id.bottom_bar) instanceof BottomBar);
    }

    @Test
    public void laterLaunchWithoutLoginOpensMain() {
        // Presetting the mark makes this a later launch.
        preference("index", "mark", "YGW");
        Intent next = launch(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedTokenFetchesAndStoresUser() {
        String token = backend.server.createAccount("13800000001", "abc123");
        preference("index", "mark", "YGW");
        // A saved token makes start-up ask the server for the user before opening main.
        preference("login", "name", token);
        Intent next = launch(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The phone is checked through a newly built RalreTixLocation, the token through the
        // shared one.
        assertEquals("13800000001", new RalreTixLocation().getInfoModel().getPhone());
        assertEquals(token, RalreTixLocation.getInstance().getToken());
    }

    @Test
    public void unknownSavedTokenShowsMessageAndOpensMain() {
        backend.server.createAccount("13800000002", "abc123");
        preference("index", "mark", "YGW");
        // A token the server never issued, while some account exists.
        preference("login", "name", "no-such-token");
        Intent next = launch(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The toast may come after main has been started, so it is awaited.
        Backend.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // No user is kept after the rejected token.
        assertEquals(null, RalreTixLocation.getInstance().getInfoModel());
    }
}
