/*
 * Gives tests a started GameActivity and reads JS callbacks back from the NativeCallJS log, which
 * holds the script each callback ran.
 */
package com.cocos.thirdlib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does, and reads what NativeCallJS sent to the game's JS. */
public final class Js {

    public static GameActivity start() {
        // Clearing the log first keeps last from finding an earlier test's callbacks.
        ShadowLog.clear();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the last NativeCallback(type, …) that reached JS, or null. */
    public static String last(String type) {
        idle();
        String prefix = "window[`NativeCallback`](`" + type + "`, `";
        String data = null;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("NativeCallJS")) {
            // Every match overwrites data, so the last callback of that type wins. The text
            // between the prefix and the closing `)} is returned still escaped, for example a\`b
            // for a`b.
            int at = log.msg.indexOf(prefix);
            if (at >= 0) {
                data = log.msg.substring(at + prefix.length(), log.msg.indexOf("`)}", at));
            }
        }
        return data;
    }
}
