package com.zenreria.codecompiler.delivaryworldadmin.Global_Method;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the vendor is logged in, in a preferences file of its own.
 */
public class SharedPreferenceConfig {

    private SharedPreferences sharedPreferences;

    public SharedPreferenceConfig(Context context) {
        sharedPreferences = context.getSharedPreferences("login_preference", Context.MODE_PRIVATE);
    }

    public void writeLoginStatus(boolean status) {
        sharedPreferences.edit().putBoolean("login_status", status).commit();
    }

    public boolean readLoginStatus() {
        return sharedPreferences.getBoolean("login_status", false);
    }
}
