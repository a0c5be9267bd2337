/*
 * Sets and clears a one-touch dial number for key 2. The screen is laid out at 480 by 800 so the
 * grid has tiles to tap. enter() opens the key's menu, picks manual input and fills the dialog. An
 * empty name or a two-digit number each bring an error text and leave key 2 empty in UserStore. A
 * valid pair is stored and shows in the grid after another layout, and menu entry 3 then clears
 * the key.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.GridViewWithHeaderAndFooter;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.OneTouchNumber;
import com.dorrerel.superphone.more.view.OneTouchDialSettingActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: one-touch dial: a number typed for key 2 is kept; a missing name or a too short number is refused; clearing empties the key. */
@RunWith(RobolectricTestRunner.class)
public class OneTouchDialTest {
    /**
     * A new host per test method, as JUnit builds one instance per test.
     */
    private final AppHost host = new AppHost();

    @Test
    public void numberIsSetForAKeyAndCleared() {
        MoreFlow.openMoreTab(host);
        MoreFlow.openSettings(host);
        host.click(R.id.rl_setting_item_quckset_layout);
        OneTouchDialSettingActivity screen = host.waitFor(OneTouchDialSettingActivity.class, 5000);
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) screen.findViewById(R.id.view_quick_call_grid);
        // The grid has child tiles to tap only after a measure and layout, which layOut forces.
        layOut(screen);

        enter(grid, "", "10086");
        // With the name empty and a valid number, the error must ask for the name and nothing may
        // be stored.
        assertTrue(shows("请输入姓名"));
        assertTrue(empty(key(2)));
        // "10" is too short a number, so it is refused even with a name.
        enter(grid, "客服", "10");
        assertTrue(shows("号码格式不正确"));
        assertTrue(empty(key(2)));
        enter(grid, "客服", "10086");
        assertEquals("10086", key(2).getNumber());
        assertEquals("客服", key(2).getName());
        // Laid out again so the grid's tiles show the stored name.
        layOut(screen);
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("客服"));

        // Entry 3 of the key's menu clears it; afterwards the stored number must be null or empty.
        tapKey(grid, 2);
        MoreFlow.choose(host, 3);
        host.pump(200);
        assertTrue(empty(key(2)));
    }

    /** Key 2, 手动输入: types a name and a number and taps OK. */
    private void enter(GridViewWithHeaderAndFooter grid, String name, String number) {
        // Entry 2 of the key's menu is manual input, which shows a CustomizeDialog with name and
        // number fields.
        tapKey(grid, 2);
        MoreFlow.choose(host, 2);
        CustomizeDialog input = (CustomizeDialog) MoreFlow.dialog(host);
        ((EditText) input.findViewById(R.id.quick_input_name)).setText(name);
        ((EditText) input.findViewById(R.id.quick_input_number)).setText(number);
        input.findViewById(R.id.control_customize_dialog_button_ok).performClick();
        host.pump(200);
    }

    /**
     * Looks only at the latest dialog, so it must be called right after the input that should
     * fail.
     */
    private static boolean shows(String text) {
        return AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    private static boolean empty(OneTouchNumber key) {
        // A cleared or never-set key may give either null or an empty string, and both count as
        // empty.
        return key.getNumber() == null || key.getNumber().isEmpty();
    }

    /**
     * Reads the key from UserStore instead of the screen, so the checks test what was saved.
     */
    private static OneTouchNumber key(int key) {
        return new UserStore(RuntimeEnvironment.getApplication()).getOneTouchNumber(key);
    }

    /** Taps the key's tile, the key-th tile the grid shows below its header. */
    private void tapKey(GridViewWithHeaderAndFooter grid, int key) {
        // Only children holding ll_item_layout count, which skips header views: with a header,
        // tile A and tile B, A makes tiles 1 and B makes it 2, so key 2 clicks B; later children
        // push the count past key, so there is no second click.
        int tiles = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (tile.findViewById(R.id.ll_item_layout) != null && ++tiles == key) {
                grid.performItemClick(tile, grid.getPositionForView(tile), 0);
            }
        }
        host.pump(200);
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs fix the window size, so the grid lays out the same tiles on each
        // run.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
