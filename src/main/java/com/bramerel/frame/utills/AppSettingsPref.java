/*
 * Counts how often a hint has been offered, storing the count in a private SharedPreferences file
 * named "TOOLTIP". It allows the hint twice. Like the other preference helpers, it keeps one
 * shared instance built from the first context.
 */
package com.bramerel.frame.utills;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettingsPref {

    private Context context;
    private SharedPreferences sharedPreferences;

    private final static String PREF_KEY_TOOLTIP = "TOOLTIP";
    private final static String PREF_KEY_COUNTER = "pref_key_counter";


    public static AppSettingsPref appSettingsPref;


    public AppSettingsPref(Context context) {
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences(PREF_KEY_TOOLTIP, Context.MODE_PRIVATE);
    }

    public static AppSettingsPref getInstances(Context context) {

        if (appSettingsPref == null)
            appSettingsPref = new AppSettingsPref(context);

        return appSettingsPref;

    }


    private void saveHINT(int hint) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_KEY_COUNTER, hint);
        editor.commit();

    }


    /**
     * Each call that returns true also raises the stored count, so callers should call this only
     * when they are about to show the hint. Trace: stored 0 returns true and stores 1; stored 1
     * returns true and stores 2; stored 2 returns false from then on.
     */
    public boolean getHINT() {

        int hint = sharedPreferences.getInt(PREF_KEY_COUNTER, 0);

        if (hint >= 2) return false;

        saveHINT(hint + 1);

        return true;

    }

}
