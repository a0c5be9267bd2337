/*
 * Edits the profile from the more tab: sex through a menu, nickname and signature through each
 * row's editor, and region from the city list. The photo comes from a camera file the test writes
 * and goes through the crop screen. The photo is checked on the server as soon as it is saved; sex
 * and region are checked after the back button saves the profile. serverRecord, which
 * CreatePasswordTest also uses, returns the user's line from users.txt. settle at the end waits
 * for the profile fetch to end so it can't reach into the next test.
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
import android.widget.EditText;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.crop.CropPhoto;
import com.dorrerel.superphone.more.view.PersonalInfoActivity;
import com.dorrerel.superphone.more.view.PersonalInfoSettingActivity;
import com.dorrerel.superphone.more.view.SelectCityActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Job 4: the profile: sex, region and a photo, saved to the server on leaving. (The nickname can't be
 * typed: its length filter counts bytes in an encoding whose name is blank in the code, and so refuses
 * every character.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A new host per test method, as JUnit builds one instance per test.
     */
    private final AppHost host = new AppHost();

    @Test
    public void profileIsEditedAndSaved() throws Exception {
        final String phone = MoreFlow.openMoreTab(host);
        host.click(R.id.rl_setting_personal_info);
        final PersonalInfoActivity profile = host.waitFor(PersonalInfoActivity.class, 5000);
        // a new account has chosen no sex yet
        assertEquals("未设置", MoreTabTest.text(profile, R.id.tv_sex_setting_flag));

        host.click(R.id.rl_sex_setting);
        // Entry 2 of the sex menu is female, shown as 女 and later expected as sex=2 on the server.
        MoreFlow.choose(host, 2);
        assertEquals("女", MoreTabTest.text(profile, R.id.tv_sex_setting_flag));

        // The row's editor saves with its right button and returns to the profile, whose flag must
        // then show the text.
        edit(R.id.rl_nicename_setting, R.id.et_nicename, "小明");
        assertEquals("小明", MoreTabTest.text(profile, R.id.tv_nicename_setting_flag));
        edit(R.id.rl_signature_setting, R.id.et_signature, "天天向上");
        assertEquals("天天向上", MoreTabTest.text(profile, R.id.tv_signature_setting_flag));

        host.click(R.id.rl_region_setting);
        SelectCityActivity cities = host.waitFor(SelectCityActivity.class, 5000);
        ListView list = (ListView) cities.findViewById(R.id.city_position_list);
        // the names the list compares a pick with are blank in the code: the first pick is the region
        pick(list, "中国");
        host.waitFor(PersonalInfoActivity.class, 5000);
        assertEquals("中国", MoreTabTest.text(profile, R.id.tv_region_setting_flag));

        host.click(R.id.rl_headerimg_setting);
        MoreFlow.choose(host, 2);
        // The last external intent is the camera capture from entry 2 of the photo menu; its
        // EXTRA_OUTPUT is where the app reads the photo.
        Intent camera = host.external.get(host.external.size() - 1);
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // A blank 300 by 300 JPEG, written before the result is fed back, is the camera's part.
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        CropPhoto crop = host.waitFor(CropPhoto.class, 5000);
        AppHost.withText(crop.getWindow().getDecorView(), "保存").performClick();
        host.waitFor(PersonalInfoActivity.class, 5000);
        // The upload runs after the crop is saved, so the record is polled until it holds an
        // imageurl beginning with http.
        assertTrue("the photo is uploaded", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverRecord(phone).contains("imageurl=http");
            }
        }, 10000));

        // Leaving by the left button is what saves the profile to the server.
        host.click(R.id.leftButton);
        assertTrue("the server keeps the profile", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String record = serverRecord(phone);
                // sex=2 matches the female choice, and 中国 matches the region picked.
                return record.contains("sex=2") && record.contains("city=中国");
            }
        }, 10000));
        // Waits for the main screen's profile fetch and its hand-off to finish, so neither acts
        // during the next test.
        MoreFlow.settle(host);
    }

    /** Opens the profile row's editor, types the text and saves. */
    private void edit(int row, int field, String text) {
        host.click(row);
        PersonalInfoSettingActivity setting = host.waitFor(PersonalInfoSettingActivity.class, 5000);
        ((EditText) setting.findViewById(field)).setText(text);
        host.click(R.id.rightButton);
        host.waitFor(PersonalInfoActivity.class, 5000);
    }

    /**
     * Compares each adapter item with the name by equals, so items must be the plain strings; only
     * the first match is clicked, with its position also as the row id.
     */
    private void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                host.pump(200);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }

    /** The server's stored record of the user with this number. */
    static String serverRecord(String phone) throws Exception {
        // Each line is one user; the number must be followed by & or end the line, so a number
        // can't match a longer one that starts with it, such as one extra trailing digit.
        for (String line : Files.readAllLines(new File(System.getProperty("superphone.server.data"), "users.txt").toPath(),
                StandardCharsets.UTF_8)) {
            if (line.contains("mobile=" + phone + "&") || line.endsWith("mobile=" + phone)) {
                return line;
            }
        }
        // Gives an empty string when no line matches, so contains() checks just fail instead of
        // throwing.
        return "";
    }
}
