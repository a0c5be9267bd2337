/*
 * Covers the dial pad background, starting from the settings screen. The first grid tile starts a
 * camera capture; the test writes a JPEG to the path the camera intent names, feeds RESULT_OK back
 * and saves in the crop screen. The preferences must then mark a custom background whose file is
 * not empty. Tapping the second tile and using it must bring back built-in picture 0 and hide the
 * preview. tapCell and prefs are the helpers each step goes through.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.crop.CropPhoto;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.view.KeyBackgroundActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Job 3: the dial pad background: an own photo taken with the camera and cropped, then the built-in picture again. */
@RunWith(RobolectricTestRunner.class)
public class KeyBackgroundTest {
    private final AppHost host = new AppHost();

    @Test
    public void ownPhotoThenTheBuiltInPicture() throws Exception {
        MoreFlow.openMoreTab(host);
        MoreFlow.openSettings(host);
        host.click(R.id.rl_setting_key_background_layout);
        KeyBackgroundActivity screen = host.waitFor(KeyBackgroundActivity.class, 5000);
        GridView grid = (GridView) screen.findViewById(R.id.skill_resource_manager_keybord_grid);
        View tile = grid.getChildAt(0);
        // The tiles must already be laid out and square: width above 0 and height equal to width.
        assertTrue("the tiles are square", tile.getWidth() > 0 && tile.getHeight() == tile.getWidth());

        tapCell(grid, 0);
        // Entry 2 of the tile's menu is the camera.
        MoreFlow.choose(host, 2);
        Intent camera = host.external.get(host.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT names the file the app will read; no camera runs under Robolectric, so the
        // test writes the photo there itself.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent folder may not exist yet, and FileOutputStream would throw without it.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // A blank 200 by 300 bitmap at JPEG quality 90 gives the crop screen a non-square image.
        Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Delivers the camera result as if the camera had returned OK with an empty data intent.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        CropPhoto crop = host.waitFor(CropPhoto.class, 5000);
        AppHost.withText(crop.getWindow().getDecorView(), "保存").performClick();
        host.waitFor(KeyBackgroundActivity.class, 5000);
        // -1 in currentKeyBordBackGround marks a custom photo; it is polled because the save may
        // finish after the screen is back.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs().getInt("currentKeyBordBackGround") == -1;
            }
        }, 5000));
        // The stored URI must point at a non-empty file, so the cropped image was really written.
        assertTrue(new File(Uri.parse(prefs().getString("currentCustomerKeyBordBack")).getPath()).length() > 0);

        // Tile 1 is the built-in picture; tapping it shows a preview whose use button must be
        // enabled.
        tapCell(grid, 1);
        View use = screen.findViewById(R.id.tv_enable_use);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_preview_layout).getVisibility());
        assertTrue(use.isEnabled());
        use.performClick();
        host.pump(200);
        // Index 0 is the built-in picture, and the preview closes once it is used.
        assertEquals(0, prefs().getInt("currentKeyBordBackGround"));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_preview_layout).getVisibility());
    }

    /**
     * Clicks the square layout inside the tile the adapter builds for that position, then pumps
     * 200 ms so the click's work runs.
     */
    private void tapCell(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.control_background_item_squareLayout).performClick();
        host.pump(200);
    }

    private static PrefsStore prefs() {
        return new PrefsStore(RuntimeEnvironment.getApplication());
    }
}
