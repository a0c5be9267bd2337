/*
 * Estimates the cost of a call and opens a money-saving tip that shows it. The per-minute rate is
 * 1.0 for numbers the condition classes as foreign; otherwise it is the gateway's unit change
 * value. Billed minutes are whole minutes plus one, and the product is rounded to one decimal
 * place.
 */
package com.dorrerel.superphone.common.service;

import com.milenex.entity.ServerGkInfo;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.more.share.UserSession;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class CallCostRunnable implements Runnable {

    final VHuaCallingService service;
    final long seconds;
    final ServerGkInfo info;
    final boolean outgoing;

    CallCostRunnable(VHuaCallingService service, long seconds, ServerGkInfo info, boolean outgoing) {
        this.service = service;
        this.seconds = seconds;
        this.info = info;
        this.outgoing = outgoing;
    }

    @Override
    public void run() {
        // Locale.US forces a dot as the decimal separator, so that Double.parseDouble can read the
        // formatted text back.
        DecimalFormat df = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
        // Rate 1.0 applies when the number is international (starts with 00 but not 0086) or the
        // user's country code isn't 0086, and also the number doesn't start with the user's
        // country code. Example: 130 seconds gives 130/60+1 = 3 minutes, and at rate 1.0 the tip
        // shows "3.0".
        IntentLauncher.openSaveMoneyTip(service, "" + Double.parseDouble(df.format(
                        (((service.callRecord.phone.startsWith("00") && !service.callRecord.phone.startsWith("0086")) || !"0086".equals(UserSession.getCountryCode())) &&
                                !service.callRecord.phone.startsWith(UserSession.getCountryCode())
                                ? 1.0 : info.getUnitchange() )* ( seconds / 60 + 1))),
                (seconds / 60 + 1) + "", outgoing);
    }
}
