/*
 * Checks that, once a signed-in user opens the contacts tab, the app has read the contacts seeded
 * by @PhoneBook from the phone's provider and built its own data from them: groups, birthdays,
 * phone areas and the T9 index. That work ends in the background, so each test polls with
 * host.until for up to ten seconds before it asserts. The second test changes the provider through
 * the content resolver while the tab is open and waits for the list to match. keys turns letters
 * into T9 digits, runs the native search and maps each hit back to contact keys through
 * T9MappingManager.
 */
package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.testing.AppHost;
import com.t9search.SWIGTYPE_p_std__vectorT_int_t;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 7: the phone's contacts are loaded and indexed (T9, groups, birthdays) when the app starts. */
@RunWith(PhoneRunner.class)
public class PhoneBookLoadTest {
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({ "张三 13700000001 org=超级公司 note=老同学 birthday=1990-05-03 group=朋友", "李四 13700000002 13800000002" })
    public void phoneBookLoadedAndIndexedAtStart() {
        // The count passed with the host is the number of contacts seeded above, two here.
        ContactSteps.openAsSignedInUser(host, 2);
        // The test reads this object once and then polls its fields, so it relies on the app
        // filling in this same instance rather than replacing it.
        final ContactInfo zhang = ContactSteps.contact("张三");
        // the four default groups, the phone's own "朋友" taken as it is
        assertEquals(Arrays.asList("朋友", "家庭", "同事", "同学"),
                PhoneContactsProvider.current.column("SELECT title FROM groups ORDER BY _id"));
        // The wait ends only when all three are there: a birthday, at least one group id and a
        // type-3 hit for these letters. birthday.content and groupIds.get(0) below would throw
        // without them.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return zhang.birthday != null && !zhang.groupIds.isEmpty() && !keys("cjgs", 3).isEmpty();
            }
        }, 10000));
        assertEquals("1990-05-03", zhang.birthday.content);
        // The contact's group id must be the provider's own _id for the seeded title, so the app
        // reuses that row instead of adding a group of the same name.
        assertEquals(PhoneContactsProvider.current.column("SELECT _id FROM groups WHERE title = '朋友'"),
                Arrays.asList(String.valueOf(zhang.groupIds.get(0))));
        // The second seeded line carries two numbers, so that contact has two phone entries.
        assertEquals(2, ContactSteps.contact("李四").phoneList.size());
        // The provider stores only the number, so this area text comes from the app's own lookup.
        assertEquals("北京移动", zhang.phoneList.get(0).area);
        // T9 index: name, company and note, for each number
        assertEquals(Arrays.asList(zhang.getContactKey()), keys("zs", 1));
        assertEquals(Arrays.asList(zhang.getContactKey()), keys("cjgs", 3));
        assertEquals(Arrays.asList(zhang.getContactKey()), keys("ltx", 2));
        // One mapping per number: the contact with two numbers has two.
        assertEquals(2, T9MappingManager.getInstance().findTidsByContactKey(ContactSteps.contact("李四").getContactKey()).size());
    }

    @Test
    @PhoneBook({ "张三 13700000001", "李四 13700000002" })
    public void changesInThePhoneBookAreLoadedAgain() {
        final ContactsFragment tab = ContactSteps.openAsSignedInUser(host, 2);
        // another app adds a contact and removes one: the app reads the phone book again
        PhoneContactsProvider.add("王五", "13700000003");
        // Deleted by raw contact _id; the provider's delete removes that contact's data rows
        // first.
        RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                "_id = ?", new String[] { PhoneContactsProvider.current.column("SELECT _id FROM v_raw WHERE display_name = '李四'").get(0) });
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ContactSteps.names(tab).equals(Arrays.asList("王五", "张三"));
            }
        }, 10000));
        assertEquals("13700000003", ContactSteps.contact("王五").phoneList.get(0).content);
    }

    /** The contact keys the T9 index gives for these letters, among its entries of this type. */
    static List<String> keys(String letters, int type) {
        // Receives the T9 ids that match; the third vector is also filled by search, but the test
        // does not read it.
        SWIGTYPE_p_std__vectorT_int_t names = new SWIGTYPE_p_std__vectorT_int_t();
        AppState.t9Search.search(StringUtils.toT9Digits(letters), names, new SWIGTYPE_p_std__vectorT_int_t());
        List<String> keys = new ArrayList<String>();
        for (int tid : SWIGTYPE_p_std__vectorT_int_t.toIntArray(names)) {
            T9Mapping m = T9MappingManager.getInstance().getMapping(tid);
            // Skips ids with no mapping, mappings of another type and keys already listed, so a
            // contact with several numbers appears once.
            if (m != null && m.type == type && !keys.contains(m.contactKey)) {
                keys.add(m.contactKey);
            }
        }
        return keys;
    }
}
