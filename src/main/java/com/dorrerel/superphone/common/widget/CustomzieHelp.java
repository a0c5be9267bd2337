/*
 * Holds enums shared across the app, several with a lookup that maps an unknown or null name to
 * null instead of throwing. It also keeps a per-feature "new" hint flag in PrefsStore under
 * "new_tip_" plus the enum name. Apart from these lookups and IMMessagePacketType's fixed codes,
 * the enums are plain constants.
 */
package com.dorrerel.superphone.common.widget;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;

public class CustomzieHelp {
    public enum IMMessagePacketType {
        /**
         * Codes are fixed values, not ordinals. Compare getCode(), never ordinal(). NONE uses -1.
         */
        NONE(-1),

        /**
         * Codes fall in three ranges: 1000s for messages, 5000s for P2P, and 10000s for login,
         * keep-alive, friends and transfer.
         */
        LOGIN(10001),

        LOGIN_KEEP_ALIVE(10002),

        GET_FRIEND(10003),

        TRANSFER(10004),

        P2P_ACCPET(5000),
        P2P_RESPONSE(5001),
        P2P_KEEP_ALIVE(5002),
        P2P_PUBLIC(5003),

        MSG_PUBLIC(1001),
        MSG_TALK(1002),
        MSG_SMS(1003);

        /**
         * Set by each constant's constructor, so the -1 default is always replaced.
         */
        private int code = -1;

        IMMessagePacketType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ControlSummit {
        Left, Right, Top, Bottom, None, LostFocus, First;

        /**
         * Returns null instead of throwing for a null or unknown name. Matching is case-sensitive,
         * so "left" gives null and "Left" gives Left.
         */
        public static ControlSummit valueOfString(String key) {
            ControlSummit value = null;
            // valueOf throws IllegalArgumentException for an unknown name; the empty catch turns
            // that into null.
            try {
                if (key != null)
                    value = ControlSummit.valueOf(key);
            } catch (Exception e) {
            }
            return value;
        }
    }

    public enum NetWorkChangeStatus {
        Unavailable, Available, Connection
    }

    public enum FillDirection {
        LeftToRight, TopToBottom
    }

    public enum NetWorkStatus {
        load, success, error, approve, updata
    }

    public enum OrderType {
        DESC, ASC
    }

    public enum DataLoadStatus {
        None, Load, Success, Error;

        /**
         * Returns null for a null or unknown name.
         */
        public static DataLoadStatus valueOfString(String key) {
            DataLoadStatus value = null;
            try {
                if (key != null)
                    value = DataLoadStatus.valueOf(key);
            } catch (Exception e) {
            }
            return value;
        }
    }

    /**
     * In ProgressDialogHelper.setIcon, LoadIng and BigLoadIng spin the loading image, None hides
     * the icon and the rest show a static app icon.
     */
    public enum DialogsIco {
        Error, General, Warning, LoadIng, Logo, None, BigLoadIng
    }

    public enum DialogType {
        ok, cancel, ok_cancel, ok_cancel_retry, None
    }

    /**
     * DialogConfirmListener passes the pressed value to EventCallback.onEvent together with its
     * requestId.
     */
    public enum DialogPick {
        ok, cancel, retry, set;

        /**
         * Uses key.toString(), so both DialogPick.ok and the string "ok" return ok. Anything else
         * returns null.
         */
        public static DialogPick valueOfObject(Object key) {
            DialogPick value = null;
            try {
                // Because key.toString() is used, a constant of another enum with a matching name,
                // such as DialogType.ok, also maps to ok.
                if (key != null)
                    value = DialogPick.valueOf(key.toString());
            } catch (Exception e) {
            }
            return value;
        }
    }

    public enum MessageType {
        update, check_update, down_update, sure_install;

        /**
         * Returns null for a null or unknown name.
         */
        public static MessageType valueOfString(String key) {
            MessageType value = null;
            try {
                if (key != null)
                    value = MessageType.valueOf(key);
            } catch (Exception e) {
            }
            return value;
        }
    }

    public enum ActivityStatus {
        Runing, Paused, Stoped, Killed, Create
    }

    public enum PacketStatus {
        load_process, down_process, down_done, install_process, install_done, error, None;
        /**
         * Returns null for a null or unknown name.
         */
        public static PacketStatus valueOfString(String key) {
            PacketStatus value = null;
            try {
                if (key != null)
                    value = PacketStatus.valueOf(key);
            } catch (Exception e) {
            }
            return value;
        }
   }

    public enum AppNewTipType {
        NONE
    }

    /**
     * 功能项是否还要显示「new」提示; 用户用过该功能(setNewTip(type, false))后不再显示
     */
    public static boolean hasNewTip(AppNewTipType type) {
        // A key never written reads as true, so the hint shows until setNewTip(type, false) is
        // called; e.g. NONE uses "new_tip_NONE".
        return new PrefsStore(SuperphoneApplication.getAppContext()).getBooleanDefaultTrue("new_tip_" + type.name());
    }

    public static void setNewTip(AppNewTipType type, boolean show) {
        // Each call builds a new PrefsStore on the application context, so it works without an
        // Activity.
        new PrefsStore(SuperphoneApplication.getAppContext()).putBoolean("new_tip_" + type.name(), show);
    }
}
