/*
 * Static accessors for three boolean flags in the private preferences file "properties": first
 * start (default true), auto play (default false) and finished questionnaire (default false). Each
 * setter writes through one shared editor and commits synchronously.
 */
package com.cyvolio.offlinereader.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.offlinereader.ReaderApplication;

public class AppPreferences {

    private static final String PREFS_NAME = "properties";

    private static final String KEY_FIRST_START = "is_first_start";
    private static final String KEY_AUTO_PLAY = "is_auto_play";
    private static final String KEY_FINISH_INVESTIGATION = "is_finish_investigation";

    /**
     * Read when the class loads, so ReaderApplication.onCreate must have set the instance before
     * any member of this class is used.
     */
    private static SharedPreferences prefs = ReaderApplication.getInstance().getSharedPreferences(
            PREFS_NAME, Context.MODE_PRIVATE);
    private static SharedPreferences.Editor editor = prefs.edit();

    public static void setFirstStart(Boolean firstStart) {
        editor.putBoolean(KEY_FIRST_START, firstStart);
        editor.commit();
    }

    public static boolean isFirstStart() {
         return prefs.getBoolean(KEY_FIRST_START, true);
    }

    public static void setAutoPlay(Boolean autoPlay) {
        editor.putBoolean(KEY_AUTO_PLAY, autoPlay);
        editor.commit();
    }

    public static boolean isAutoPlay() {
        return prefs.getBoolean(KEY_AUTO_PLAY, false);
    }

    public static void setFinishInvestigation(Boolean finished) {
        editor.putBoolean(KEY_FINISH_INVESTIGATION, finished);
        editor.commit();
    }
    public static boolean isFinishInvestigation() {
        return prefs.getBoolean(KEY_FINISH_INVESTIGATION, false);
    }
}
