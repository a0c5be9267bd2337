package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.dorrerel.superphone.common.json.ContactBackUpJsonParser;
import com.dorrerel.superphone.contacts.backup.ContactBackUpConverter;
import com.dorrerel.superphone.contacts.entity.ContactAddressInfo;
import com.dorrerel.superphone.contacts.entity.ContactBackUpListInfo;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backup's form (the rules job 6 rests on): each number, mail and address keeps its kind through
 * backup and restore (the backup names the kind, the restore maps the name back), an unknown kind
 * comes back as a custom one with the name as its label, a name the backup holds as "null" or a
 * contact without a name comes back as 未知, and the other contacts with it; an address written
 * without an empty field's key is read with that field empty.
 */
@RunWith(PhoneRunner.class)
public class BackupFormatTest {

    @Test
    public void kindsAndNamesSurviveBackupAndRestore() {
        ContactInfo zhang = new ContactInfo();
        zhang.contactId = 7;
        zhang.contactShowName = "张三";
        zhang.phoneList = items(ContactItemInfo.ItemInfoType.PHONE, Phone.TYPE_MOBILE, "13700000001", Phone.TYPE_WORK, "01012345678",
                Phone.TYPE_FAX_HOME, "01087654321", Phone.TYPE_PAGER, "95555");
        zhang.emailList = items(ContactItemInfo.ItemInfoType.EMAIL, Email.TYPE_WORK, "zhang@work.example", Email.TYPE_HOME, "zhang@home.example");
        zhang.addressList = items(ContactItemInfo.ItemInfoType.ADDRESS, StructuredPostal.TYPE_HOME, "北京路1号");
        zhang.companys = items(ContactItemInfo.ItemInfoType.COMPANY, 1, "超级公司");
        ContactInfo nobody = new ContactInfo();
        nobody.contactShowName = "null";
        nobody.phoneList = items(ContactItemInfo.ItemInfoType.PHONE, Phone.TYPE_MOBILE, "13700000002");
        nobody.phoneList.get(0).type = 99;
        nobody.phoneList.get(0).keyName = "秘书";
        ContactInfo unnamed = new ContactInfo();
        unnamed.contactShowName = null;
        unnamed.phoneList = items(ContactItemInfo.ItemInfoType.PHONE, Phone.TYPE_MOBILE, "13700000003");

        ContactBackUpJsonParser json = new ContactBackUpJsonParser();
        List<ContactInfo> back = ContactBackUpConverter.convertFromBackUp(
                json.parseContactBackUpList(json.toJson(ContactBackUpConverter.convertToBackUp(Arrays.asList(zhang, nobody, unnamed)))));

        assertEquals(3, back.size());
        ContactInfo z = back.get(0);
        assertEquals("张三", z.contactShowName);
        assertEquals(7, z.contactId);
        assertEquals(Arrays.asList("2 13700000001", "3 01012345678", "5 01087654321", "6 95555"), kinds(z.phoneList));
        assertEquals(Arrays.asList("2 zhang@work.example", "1 zhang@home.example"), kinds(z.emailList));
        assertEquals(Arrays.asList("1 北京路1号"), kinds(z.addressList));
        assertEquals("超级公司", z.companys.get(0).content);
        ContactInfo n = back.get(1);
        assertEquals("未知", n.contactShowName);
        assertEquals(Arrays.asList("0 13700000002"), kinds(n.phoneList));
        assertEquals("秘书", n.phoneList.get(0).keyName);
        assertEquals("未知", back.get(2).contactShowName);
        assertEquals(Arrays.asList("2 13700000003"), kinds(back.get(2).phoneList));

        // an address written without an empty field's key still parses, and the contacts with it
        ContactBackUpListInfo withoutKey = ContactBackUpConverter.convertToBackUp(Arrays.asList(zhang, unnamed));
        withoutKey.getArrayList().get(0).getAddressList().set(0, new ContactAddressInfo("", "", "", "北京路1号", null, ""));
        back = ContactBackUpConverter.convertFromBackUp(json.parseContactBackUpList(json.toJson(withoutKey)));
        assertEquals(2, back.size());
        assertEquals(Arrays.asList("1 北京路1号"), kinds(back.get(0).addressList));
    }

    private static List<ContactItemInfo> items(ContactItemInfo.ItemInfoType kind, Object... typesAndValues) {
        List<ContactItemInfo> list = new ArrayList<ContactItemInfo>();
        for (int i = 0; i < typesAndValues.length; i += 2) {
            ContactItemInfo item = new ContactItemInfo();
            item.itemInfoType = kind;
            item.type = (Integer) typesAndValues[i];
            item.content = (String) typesAndValues[i + 1];
            list.add(item);
        }
        return list;
    }

    private static List<String> kinds(List<ContactItemInfo> items) {
        List<String> out = new ArrayList<String>();
        for (ContactItemInfo item : items) {
            out.add(item.type + " " + item.content);
        }
        return out;
    }
}
