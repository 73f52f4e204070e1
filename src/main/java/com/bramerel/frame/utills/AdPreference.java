/*
 * Stores one string under the "appdata" key in a private SharedPreferences file named "ADS".
 * getInstances keeps one shared instance, which is built from the first context it is given.
 */
package com.bramerel.frame.utills;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreference {

    private Context context;
    private final String PREF_KEY = "ADS";
    private SharedPreferences sharedPreferences;
    private final String APPDATA = "appdata";


    public static AdPreference AdPreference;

    public AdPreference(Context context) {
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }

    public static AdPreference getInstances(Context context) {

        // Contexts passed after the first call are ignored.
        if (AdPreference == null)
            AdPreference = new AdPreference(context);

        return AdPreference;

    }


    public void saveAppData(String data) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(APPDATA, data);
        // commit writes to disk synchronously before returning.
        editor.commit();

    }

    public String getAppData() {
        // Returns an empty string when nothing has been saved.
        return sharedPreferences.getString(APPDATA, "");
    }

}
