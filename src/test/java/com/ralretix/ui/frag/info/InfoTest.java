/*
 * Tests the information tab of MainActivity. It waits for the tab's two child FragInfoList pages,
 * the flash timeline and the news list, then checks their row counts, the older entries' time
 * colour, the expanding flash text, the news content, and the pairing of radio buttons with the
 * pager. Native graphics mode gives views real measured heights, which the expand check compares.
 * Refreshing the flash page must load the same rows again.
 */
package com.ralretix.ui.frag.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.view.ExpandableTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The information tab: the flash news timeline and the news list from the stand-in, the buttons and
 * the pager in step, pull-to-refresh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoTest {
    @Rule
    public Backend backend = new Backend();

    private static int rows(FragInfoList page) {
        // Only headers are subtracted here, since this list's count includes header views.
        return page.listView.getCount() - page.listView.getHeaderViewsCount();
    }

    @Test
    public void flashNewsAndNewsShowInStepWithTheButtons() {
        // The "tab_item_key" extra of 3 opens MainActivity on the information tab, whose fragment
        // is tagged "3".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("tab_item_key", 3)).setup().get();
        FragInformation info = (FragInformation) main.getSupportFragmentManager().findFragmentByTag("3");
        // The child pages are created after the tab, so the test waits for both pages before
        // reading them in order: flash first, then news.
        Backend.waitFor(() -> info.getChildFragmentManager().getFragments().size() == 2);
        FragInfoList flash = (FragInfoList) info.getChildFragmentManager().getFragments().get(0);
        FragInfoList news = (FragInfoList) info.getChildFragmentManager().getFragments().get(1);
        Backend.waitFor(() -> rows(flash) == 5 && rows(news) == 11);

        // The last visible flash entry must draw its time in the secondary text colour.
        View older = flash.listView.getChildAt(flash.listView.getChildCount() - 1);
        assertEquals(ContextCompat.getColor(main, R.color.text_second), ((TextView) older.findViewById(R.id.tv_time)).getCurrentTextColor());
        ExpandableTextView content = flash.listView.getChildAt(1).findViewById(R.id.tv_content);
        int collapsed = content.getHeight();
        assertTrue(((TextView) content.findViewById(R.id.expandable_content)).getText().toString().startsWith("【"));
        // Expanding is animated, so the looper runs one second of time before the height is
        // compared with the collapsed height.
        content.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(content.getHeight() > collapsed);
        assertTrue(((TextView) news.listView.getChildAt(1).findViewById(R.id.tv_content)).getText().toString().contains("收"));

        // The news radio selects pager page 1, and moving the pager to 0 checks the flash radio
        // and unchecks news.
        info.rbNews.performClick();
        assertEquals(1, info.vpInfo.getCurrentItem());
        info.vpInfo.setCurrentItem(0);
        assertTrue(info.rbHour.isChecked());
        assertFalse(info.rbNews.isChecked());

        flash.onRefresh();
        // After a refresh the flash page must again hold five rows and have laid out children
        // beyond the header.
        Backend.waitFor(() -> rows(flash) == 5 && flash.listView.getChildCount() > 1);
    }
}
