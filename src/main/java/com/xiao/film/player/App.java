/*
 * Holds the single Application object and sets up app-wide services when the process starts: it
 * stores itself for static access, starts LitePal and points RxHttp at the base_url string. The
 * four path getters all go through dir, which builds an absolute folder path under the app's
 * external files directory and creates the folder on each call.
 */
package com.xiao.film.player;

import android.app.Application;

import org.litepal.LitePal;

import java.io.File;

import rxhttp.wrapper.param.RxHttp;

public class App extends Application {
    /**
     * Set in onCreate, so getContext returns null until that has run.
     */
    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        RxHttp.setDomain(getString(R.string.base_url));
    }

    public String getVideoPath() {
        return dir("video");
    }

    public String getAudioPath() {
        return dir("audio");
    }

    public String getImgPath() {
        return dir("img");
    }

    public String getCacheTempPath() {
        return dir("temp");
    }

    // A folder under the app's external files dir, created if absent.
    private String dir(String name) {
        File file = new File(getExternalFilesDir(null), name);
        // The result of mkdirs is ignored, so an existing folder is simply returned.
        file.mkdirs();
        return file.getAbsolutePath();
    }
}
