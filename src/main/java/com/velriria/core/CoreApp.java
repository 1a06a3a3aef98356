package com.velriria.core;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.velriria.core.utils.AppManager;
import com.velriria.core.utils.SPHelper;

/**
 * Base Application: sets up the activity stack, preferences, HTTP client and logger that the
 * screens rely on. Subclasses call super.onCreate() first.
 */
public class CoreApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.INSTANCE.init(this);
        SPHelper.getInstance().init(this);
        OkGo.getInstance().init(this);
        // Logger's adapters are static: drop any left by an earlier Application instance (tests).
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
