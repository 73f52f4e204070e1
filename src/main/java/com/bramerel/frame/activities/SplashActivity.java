/*
 * Starts two jobs as soon as the splash screen appears and does not wait for either to finish. One
 * is a download whose result string is stored through AdPreference, which the ad screens later
 * read. The other unpacks the "aidl" asset through Decompress, which is given the progress bar.
 * startNewActivity moves on to Main2Activity.
 */
package com.bramerel.frame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bramerel.frame.R;
import com.bramerel.frame.utills.AdPreference;
import com.bramerel.frame.utills.Decompress;
import com.bramerel.frame.utills.DownloadFileFromURL;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new DownloadFileFromURL(this, new DownloadFileFromURL.CallBack() {
            @Override
            public void callBack(String appData) {
                try {
                    // Any failure while saving the downloaded string is swallowed.
                    AdPreference.getInstances(getActivity()).saveAppData(appData);
                } catch (Exception e) {
                }
            }
        }).execute();
        init();
    }

    public void startNewActivity() {
        Intent intent = new Intent(getActivity(), Main2Activity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from Main2Activity does not
        // return here.
        finish();
    }

    private void init() {
        try {
            Decompress decompress = Decompress.Files(this, getAssets().open("aidl")
                    , findViewById(R.id.progressBar));
            decompress.execute();
        } catch (Exception e) {
            // If the asset cannot be opened, the error is only logged and no unpacking runs.
            Log.println(Log.ASSERT, "Error", "" + e);
        }
    }

    private SplashActivity getActivity() {
        return this;
    }
}
