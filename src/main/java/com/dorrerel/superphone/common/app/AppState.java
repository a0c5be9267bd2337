/*
 * Holds process-wide static state shared by the app's screens: contacts, friends, call records,
 * load and sync flags, search text, badge counts and login state, plus helpers that read the
 * default display's size in pixels. Every field is public and static, so any code can read or
 * replace it without a lock. The contact and friend lists are CopyOnWriteArrayList, so code
 * iterating them sees a fixed snapshot while another thread changes them. The buffer, call-record
 * and badge collections are plain ArrayList and HashMap.
 */
package com.dorrerel.superphone.common.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppState {
    /**
     * Readers may iterate this while setContacts runs on another thread; iteration never throws
     * ConcurrentModificationException.
     */
    public static List<ContactInfo> contacts = new CopyOnWriteArrayList<>();
    /**
     * Plain ArrayList, so it has none of the snapshot behaviour of contacts.
     */
    public static List<ContactInfo> contactsBuffer = new ArrayList<>();
    public static boolean isLoadingContacts = false;
    public static boolean isContactsReady = false;
    public static boolean isSyncing = false;

    public static List<DorrerelFriend> friends = new CopyOnWriteArrayList<>();
    public static boolean isFriendsLoaded = false;
    public static boolean isRecordsLoaded = false;
    public static boolean isNetworkReady = false;

    public static com.t9search.T9Searcher t9Search;
    public static String searchText = "";


    /**
     * Not a concurrent list, unlike contacts and friends.
     */
    public static ArrayList<PtopCallRecordsInfo> callRecords = new ArrayList<>();
    public static ArrayList<PtopCallRecordsInfo> callRecordsBuffer = new ArrayList<>();

    public static boolean isFirstRun = true;


    public static int unreadCount = 0;



    public static boolean isLoggedIn = false;

    /** Most members a group call or a group may have, the local user counted. */
    public static int maxGroupMembers = 10;

    public static Map<String, Integer> badgeCounts = new HashMap<>();
    public static boolean isNotifyEnabled = true;

    /**
     * Width of the default display in pixels, read through the application context each time it is
     * called.
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) SuperphoneApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) SuperphoneApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);

        manager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Locks on the list object itself, so it waits only for other code that also synchronizes on
     * contacts.
     */
    public static int getContactCount() {
        synchronized (contacts) {
            return contacts.size();
        }
    }


    /**
     * Returns a snapshot copy of the contact list.
     */
    public static List<ContactInfo> getContactsCopy() {

        // addAll copies from one snapshot of contacts, so the copy is internally consistent even
        // during a concurrent update.
        List<ContactInfo> contactInfoList = new ArrayList<>();
        contactInfoList.addAll(contacts);
        return contactInfoList;
    }

    /**
     * Clear and add are two separate steps, so a reader between them sees an empty list. A null
     * outList throws from addAll after the list has already been cleared.
     */
    public static void setContacts(List<ContactInfo> outList) {
        contacts.clear();
        contacts.addAll(outList);
    }
}
