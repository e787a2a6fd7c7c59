/*
 * Sets up application-wide services at start-up and chooses which resolution-specific layout
 * variant the UI uses. onCreate publishes the singleton, matches the display against the supported
 * sizes, then binds the client service, initialises preferences and system config and loads the
 * skin. getLayoutResId relies on that match, so it can only be used after onCreate has run.
 */
package com.allerel.car.app;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.allerel.client.GlobalServices;
import app.allerel.client.ScreenResolution;
import app.link.core.config.SystemConfig;
import app.connect.ui.skin.SkinManager;
import app.display.PreferenceStore;
import app.layout.LayoutApplication;

import com.allerel.car.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllerelApplication extends LayoutApplication {
    /**
     * Set in onCreate, so getInstance returns null before then.
     */
    public static AllerelApplication instance;
    /**
     * Null until matchResolution runs in onCreate.
     */
    public ScreenResolution resolution;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Allerel: Application", "onCreate()");
        instance = this;
        matchResolution();
        GlobalServices.bindAllerelService(this);
        PreferenceStore.getInstance().init(this);
        SystemConfig.getInstance().load();

        SkinManager.getInstance().init(this);
        SkinManager.getInstance().loadSkin("system/etc/AlleRel.zip", "com.allerel.car.skin");
    }

    public final void matchResolution () {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        String resolutionArrays[] = getResources().getStringArray(R.array.resolution);
        List<ScreenResolution> resolutions = new ArrayList<>();
        // 1 when the display is landscape or square, 0 when portrait
        int orientation = display.getWidth() >= display.getHeight() ? 1 : 0;
        for (int i = 0; i < resolutionArrays.length; i++) {
            // Entries must read WIDTHxHEIGHT, e.g. "1024x600" gives 1024 and 600; an entry without
            // an x or with non-numeric parts throws and stops onCreate.
            String size[] = resolutionArrays[i].split("x");
            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);
            resolutions.add(new ScreenResolution(width, height, orientation));
        }
        ScreenResolution realResolution = new ScreenResolution(display.getWidth(), display.getHeight(), orientation);
        Log.d("Allerel: Application", "matchResolution: realResolution.width = " + realResolution.width + ", realResolution.height = " + realResolution.height);
        resolutions.add(realResolution);
        Collections.sort(resolutions);
        Log.d("Allerel: Application", "matchResolution: index = " + resolutions.indexOf(realResolution));
        // the supported resolution sorted just before the real one is used
        int index = resolutions.indexOf(realResolution) - 1;
        // If the real display sorts first the index is -1, so a 0x0 resolution marks that no
        // supported size applies.
        if (index >= 0) {
            resolution = resolutions.get(index);
        } else {
            resolution = new ScreenResolution(0, 0, 0);
        }
        Log.d("Allerel: Application", "matchResolution: mResolution.width = " + resolution.width + ", mResolution.height = " + resolution.height);
    }

    public static AllerelApplication getInstance() {
        return instance;
    }

    public ScreenResolution getResolution() {
        return resolution;
    }

    public int getLayoutResId (int baseResid) {
        // getResourceName gives package:type/name, so the second part is the bare layout name.
        String nameParts[] = getResourceName(baseResid).split("/");
        String layoutName;
        // A width of 0 keeps the base name; a matched 1024x600 instead turns activity_main into
        // activity_main_1024x600.
        if (getResolution().width == 0) {
            layoutName = nameParts[1];
        } else {
            layoutName = (nameParts[1] + "_" + getResolution().width + "x" + getResolution().height);
        }
        return getLayoutId(layoutName);
    }
}
