package com.example.sm4.rpf_new;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Called by every screen before setContentView. Applies the language chosen on the login screen,
 * the dashboard or the sync screen ("LoginData2": is_Hindi, is_Gujarati; neither means English)
 * to the activity's resources, so the layout and strings load in that language. The screens
 * recreate themselves after a change, which runs this again.
 */
public class ActivityHelper {

    public static void setup(Activity activity) {
        SharedPreferences languageData = activity.getSharedPreferences("LoginData2", Context.MODE_PRIVATE);
        String language = "en";
        if (languageData.getBoolean("is_Hindi", false)) {
            language = "hi";
        } else if (languageData.getBoolean("is_Gujarati", false)) {
            language = "gu";
        }
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
