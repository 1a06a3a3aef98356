package com.velriria.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences of the app; init(Context) must run first (CoreApp does it).
 */
public class SPHelper {

    private static final SPHelper INSTANCE = new SPHelper();

    private SharedPreferences sp;

    public static SPHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("sp_helper", Context.MODE_PRIVATE);
    }

    /**
     * null when the key was never stored.
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
