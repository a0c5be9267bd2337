/*
 * Opens the birthday picker from the profile's 生日 row and works its year, month and day wheels in
 * solar and lunar mode, then reads the confirmed text back from the profile. The year wheel's
 * index counts years from 1900, and month and day indexes start at 0. Switching between the type1
 * and type2 buttons converts the picked date between the calendars, and the year wheel's label,
 * read from WheelView's private field, names the lunar year. The helpers register, navigate to the
 * profile, open the dialog and confirm it, in that order.
 */
package com.dorrerel.superphone.eventalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.eventalarm.view.widget.datetimepicker.WheelView;
import com.dorrerel.superphone.more.view.PersonalInfoActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorrerel.superphone.contacts.PhoneRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * Job 6: the solar and lunar date picker (DateTimePicker, shown by DatePickerHelper) on the
 * profile's birthday row (更多, the profile, 生日).
 */
@RunWith(PhoneRunner.class)
public class DateTimePickerTest {
    private final AppHost host = new AppHost();

    @Test
    public void birthdayPickedOnSolarThenLunarWheels() {
        PersonalInfoActivity profile = openProfile();
        AlertDialog picker = openPicker();
        // Index 85 is 1900 + 85, so an unset birthday opens on 1985.
        assertEquals("an unset birthday starts at 1985-01-01", 85, wheel(picker, R.id.year).getCurrentItem());
        // Index 124 is 2024 and month index 1 is February, so the day wheel must offer 29 days;
        // day index 9 is the 10th.
        wheel(picker, R.id.year).setCurrentItem(2024 - 1900);
        wheel(picker, R.id.month).setCurrentItem(1);
        assertEquals("February of a leap year", 29, wheel(picker, R.id.day).getAdapter().getItemCount());
        wheel(picker, R.id.day).setCurrentItem(9);
        confirm(picker);
        assertEquals("2024年2月10日", birthday(profile));

        picker = openPicker();
        // Switching to lunar converts the picked solar day, here landing on the first day of the
        // first lunar month, indexes 0 and 0.
        picker.findViewById(R.id.type2).performClick();
        assertEquals(0, wheel(picker, R.id.lunar_month).getCurrentItem());
        assertEquals(0, wheel(picker, R.id.lunar_day).getCurrentItem());
        // The cyclic year name comes from the wheel's label.
        assertEquals("甲辰年", label(wheel(picker, R.id.year)));
        confirm(picker);
        assertEquals("农历 2024年正月初一", birthday(profile));
    }

    @Test
    public void lunarDateBeforeTheNewYearKeepsItsYearBothWays() {
        PersonalInfoActivity profile = openProfile();
        AlertDialog picker = openPicker();
        picker.findViewById(R.id.type2).performClick();
        // Month index 11 and day index 19 are the twelfth month's twentieth day; the year is set
        // after them.
        wheel(picker, R.id.lunar_month).setCurrentItem(11);
        wheel(picker, R.id.lunar_day).setCurrentItem(19);
        wheel(picker, R.id.year).setCurrentItem(2023 - 1900);
        assertEquals("腊月二十 of 2023 falls in January 2024, still the year 癸卯", "癸卯年", label(wheel(picker, R.id.year)));

        picker.findViewById(R.id.type1).performClick();
        // In solar terms that day is index 124, month 0, day index 29, the 30th of January of the
        // next year, yet going back to lunar must restore 2023 and not 2024.
        assertEquals(2024 - 1900, wheel(picker, R.id.year).getCurrentItem());
        assertEquals(0, wheel(picker, R.id.month).getCurrentItem());
        assertEquals(29, wheel(picker, R.id.day).getCurrentItem());
        picker.findViewById(R.id.type2).performClick();
        confirm(picker);
        assertEquals("农历 2023年腊月二十", birthday(profile));
    }

    private PersonalInfoActivity openProfile() {
        Accounts.register(host);
        // Registering comes first; the more tab then opens the personal info row.
        host.click(R.id.tab_more).click(R.id.rl_setting_personal_info);
        return host.waitFor(PersonalInfoActivity.class, 5000);
    }

    private AlertDialog openPicker() {
        host.click(R.id.rl_birthday_setting);
        // The picker is the most recent AlertDialog and has to be showing before its wheels are
        // used.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void confirm(AlertDialog picker) {
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pumping the main looper for 100 ms lets the profile update its birthday text before it
        // is read.
        host.pump(100);
    }

    private static WheelView wheel(AlertDialog picker, int id) {
        // Each wheel is looked up by id inside the dialog, so ids of lunar and solar wheels both
        // resolve there.
        return (WheelView) picker.findViewById(id);
    }

    private static String birthday(PersonalInfoActivity profile) {
        return ((TextView) profile.findViewById(R.id.tv_birthday_setting_flag)).getText().toString();
    }

    /** The label the wheel draws beside its items. */
    private static String label(WheelView wheel) {
        // The label is a private field, so reflection reads it; any failure turns into an
        // AssertionError that fails the test.
        try {
            Field f = WheelView.class.getDeclaredField("label");
            f.setAccessible(true);
            return (String) f.get(wheel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
