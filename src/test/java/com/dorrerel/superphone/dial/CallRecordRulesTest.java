package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.dial.database.InvitationCounter;
import com.dorrerel.superphone.dial.database.MissedCallNotifyStore;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.entity.ValueLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules under the call log, the invite prompt and the missed-call notification. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordRulesTest {

    private static PtopCallRecordsInfo record(String phone, String status, long start) {
        PtopCallRecordsInfo r = new PtopCallRecordsInfo();
        r.phone = phone;
        r.status = status;
        r.calltype = "voip";
        r.callid = "" + start;
        r.starttime = "" + start;
        return r;
    }

    /**
     * The call log as loaded at the start (getPtpSort): calls in a row to one number make one row
     * headed by the newest, counting the others; a missed call starts a row of its own; the oldest
     * run keeps its head too.
     */
    @Test
    public void callsToOneNumberGroupUntilAMissedCall() {
        new PrefsStore(RuntimeEnvironment.getApplication()).putString("username", "13800000002");
        ArrayList<PtopCallRecordsInfo> calls = new ArrayList<PtopCallRecordsInfo>();
        calls.add(record("13700000001", "callout", 1000));
        calls.add(record("13700000002", "callout", 6000));
        calls.add(record("13700000001", "miss", 3000));
        calls.add(record("13700000001", "callout", 5000));
        calls.add(record("13700000001", "callout", 4000));
        calls.add(record("13700000001", "callout", 2000));

        List<PtopCallRecordsInfo> rows = PtopCallRecordsInfo.getPtpSort(calls);
        assertEquals(4, rows.size());
        assertEquals("6000", rows.get(0).starttime);
        assertEquals("5000", rows.get(1).starttime);
        assertEquals(1, rows.get(1).callRecords.size());
        assertEquals("4000", rows.get(1).callRecords.get(0).starttime);
        assertEquals("miss", rows.get(2).status);
        assertEquals("2000", rows.get(3).starttime);
        assertEquals(1, rows.get(3).callRecords.size());
        assertEquals("1000", rows.get(3).callRecords.get(0).starttime);
        assertTrue(PtopCallRecordsInfo.getPtpSort(new ArrayList<PtopCallRecordsInfo>()).isEmpty());
    }

    /** A record without a number is left out of the call log and the records after it all keep their rows. */
    @Test
    public void aRecordWithoutNumberLosesNoOtherRecord() {
        new PrefsStore(RuntimeEnvironment.getApplication()).putString("username", "13800000002");
        ArrayList<PtopCallRecordsInfo> calls = new ArrayList<PtopCallRecordsInfo>();
        calls.add(record(null, "callout", 3000));
        calls.add(record("13700000001", "callout", 2000));
        calls.add(record("13700000002", "callout", 1000));

        List<PtopCallRecordsInfo> rows = PtopCallRecordsInfo.getPtpSort(calls);
        assertEquals(2, rows.size());
        assertEquals("13700000001", rows.get(0).phone);
        assertEquals("13700000002", rows.get(1).phone);
    }

    /** A number that is no user is offered for an invite on every third call, until the user declines. */
    @Test
    public void invitePromptComesEveryThirdCallUntilDeclined() {
        InvitationCounter counter = new InvitationCounter();
        boolean[] asked = new boolean[6];
        for (int i = 0; i < asked.length; i++) {
            asked[i] = counter.shouldSendInvitation("13700000011", false);
        }
        assertFalse(asked[0] || asked[1] || asked[3] || asked[4]);
        assertTrue(asked[2] && asked[5]);
        assertFalse(counter.shouldSendInvitation("13700000012", false));

        assertFalse(counter.shouldSendInvitation("13700000011", true));
        for (int i = 0; i < 4; i++) {
            assertFalse(counter.shouldSendInvitation("13700000011", false));
        }
        assertFalse(counter.shouldSendInvitation("13700000012", false));
        assertTrue(counter.shouldSendInvitation("13700000012", false));
    }

    /** The missed-call store counts per number, forgets a number entirely, and reads what it can of bad data. */
    @Test
    public void missedCallStoreCountsPerNumberAndForgets() {
        MissedCallNotifyStore.addMissedCall(entry(1000, "13700000021"));
        MissedCallNotifyStore.addMissedCall(entry(1000, "13700000022"));
        MissedCallNotifyStore.addMissedCall(entry(1000, "13700000021"));
        assertEquals(2, MissedCallNotifyStore.countMissedCalls("13700000021"));
        assertEquals(1, MissedCallNotifyStore.countMissedCalls("13700000022"));

        MissedCallNotifyStore.removeMissedCall(entry(1000, "13700000021"));
        assertEquals(0, MissedCallNotifyStore.countMissedCalls("13700000021"));
        assertEquals(1, MissedCallNotifyStore.countMissedCalls("13700000022"));

        assertNull(MissedCallNotifyStore.parseList(""));
        List<ValueLabel> partial = MissedCallNotifyStore.parseList("[{\"code\":7,\"phone\":\"1\"},{\"phone\":\"2\"},{\"code\":8,\"phone\":\"3\"}]");
        assertEquals(1, partial.size());
        assertEquals(7, partial.get(0).getValue());
    }

    private static ValueLabel entry(int code, String phone) {
        ValueLabel v = new ValueLabel();
        v.setValue(code);
        v.setLabel(phone);
        return v;
    }
}
