/*
 * Drives ActOptional, the favourites screen, against the favourites list of the server account for
 * PHONE. Favourites are added the way a user adds them, through KlineChartActivity's collect
 * button for the code set in RalreTixLocation.orgCode. The tests then pin and delete from the
 * RecyclerView's swipe menu or from CompileOptionActivity, and compare the server's list order
 * after each step. Lists fill from the server, so each check first polls with Backend.waitFor.
 */
package com.ralretix.optional;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretix.app.Backend;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.OptionModel;
import com.ralretix.ui.empty.EStockSeekActivity;
import com.ralretix.ui.frag.stock.ActOptional;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/**
 * The favourites screen as FragStock opens it: the list with its quotes and index tiles, pin and
 * delete from the swipe menu, the recommended grid, the login prompt, and the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Account kept apart from the other tests' numbers; it starts with no favourites, as the
     * recommended-grid test shows.
     */
    private static final String PHONE = "13800000009";
    @Rule
    public Backend backend = new Backend();

    /**
     * The server's list in order, so pin and delete checks can compare whole lists.
     */
    private List<String> favorites() {
        return backend.server.account(PHONE).favorites;
    }

    private void logIn() {
        backend.logIn(PHONE, "0");
    }

    /** Adds a favourite with the stock detail's collect button. */
    private void addThroughDetail(String code) {
        // The stock detail screen reads this static code, so it must be set before the screen is
        // built.
        RalreTixLocation.orgCode = code;
        KlineChartActivity detail = Robolectric.buildActivity(KlineChartActivity.class).setup().get();
        // The stock's name must have loaded before collect is tapped.
        Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.name)).getText().length() > 0);
        detail.findViewById(R.id.collect).performClick();
        // Returns only once the server has stored the code.
        Backend.waitFor(() -> favorites().contains(code));
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String code(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.stock_code)).getText().toString();
    }

    /** Opens a row's swipe menu and taps its button: 0 pins, 1 deletes. */
    private static void swipe(RecyclerView list, int row, int button) {
        // Scrolls the item by the menu's width to open the menu before its button is tapped.
        SwipeMenuLayout item = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(row).itemView;
        ViewGroup menu = (ViewGroup) item.findViewById(R.id.swipe_right);
        item.scrollTo(menu.getWidth(), 0);
        menu.getChildAt(button).performClick();
    }

    @Test
    public void favouritesListPinDeleteDetailAndSearch() {
        logIn();
        addThroughDetail("600000");
        addThroughDetail("000002");
        ActOptional screen = Robolectric.buildActivity(ActOptional.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.listview);
        // Waits for both rows and for the third index tile's text.
        Backend.waitFor(() -> list.getChildCount() == 2 && ((TextView) screen.findViewById(R.id.exchange3)).length() > 0);
        // Favourites keep the order they were added in: 600000 came first.
        assertEquals("600000", code(list, 0));
        assertEquals("浦发银行", ((TextView) list.getChildAt(0).findViewById(R.id.stock_name)).getText().toString());
        assertEquals("上证指数", ((TextView) screen.findViewById(R.id.exchange1)).getText().toString());

        // Pinning row 1 (000002) moves it to the top, both on the server and in the list.
        swipe(list, 1, 0);
        Backend.waitFor(() -> "000002".equals(code(list, 0)));
        assertEquals(Arrays.asList("000002", "600000"), favorites());
        // Row 1 is now 600000, which is deleted.
        swipe(list, 1, 1);
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("000002"), favorites());

        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        assertEquals(KlineChartActivity.class.getName(), started(screen));
        // Tapping a row sets orgCode to that row's code before the detail screen opens.
        assertEquals("000002", RalreTixLocation.orgCode);
        screen.findViewById(R.id.layout_sz).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(EStockSeekActivity.class.getName(), search.getComponent().getClassName());
        // The search screen opened from layout_sz gets a codeList of three entries.
        assertEquals(3, search.getParcelableArrayListExtra("codeList").size());
        screen.findViewById(R.id.seek_right).performClick();
        assertEquals(EStockSeekActivity.class.getName(), started(screen));
    }

    @Test
    public void noFavouritesShowsSixRecommendedStocks() {
        logIn();
        ActOptional screen = Robolectric.buildActivity(ActOptional.class).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.option_grid);
        // The adapter is set once the six recommended stocks have loaded.
        Backend.waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_option).getVisibility());
        assertEquals(6, grid.getAdapter().getCount());
        // Tapping grid item 2 opens the stock detail for that item's code.
        grid.performItemClick(null, 2, 2);
        assertEquals(KlineChartActivity.class.getName(), started(screen));
        assertEquals(RalreTixLocation.orgCode, ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.stock_code)).getText().toString());
    }

    @Test
    public void signedOutShowsTheLoginPrompt() {
        // Signed out, the list layout is gone and only the login prompt shows.
        ActOptional screen = Robolectric.buildActivity(ActOptional.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nologin_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.optional_slayout).getVisibility());
        screen.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), started(screen));
    }

    @Test
    public void editScreenPinsAndDeletes() {
        logIn();
        addThroughDetail("600000");
        addThroughDetail("600036");
        addThroughDetail("000333");
        ActivityController<ActOptional> controller = Robolectric.buildActivity(ActOptional.class).setup();
        ActOptional screen = controller.get();
        View edit = screen.findViewById(R.id.compile_left);
        // The edit button shows only once the favourites have loaded.
        Backend.waitFor(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        controller.pause();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompileOptionActivity.class.getName(), intent.getComponent().getClassName());
        CompileOptionActivity compile = Robolectric.buildActivity(CompileOptionActivity.class, intent).setup().get();
        ListView list = (ListView) compile.findViewById(R.id.compile_list);
        // Item 2 is 000333; tv_top pins it to the front.
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_top).performClick();
        Backend.waitFor(() -> "000333".equals(((OptionModel) list.getAdapter().getItem(0)).getCode()));
        assertEquals(Arrays.asList("000333", "600000", "600036"), favorites());
        // Item 1 is now 600000, which is deleted.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("000333", "600036"), favorites());
        // Returning to the list must reload it from the server in its new order.
        controller.resume();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.listview);
        Backend.waitFor(() -> rows.getChildCount() == 2 && "000333".equals(code(rows, 0)));
    }
}
