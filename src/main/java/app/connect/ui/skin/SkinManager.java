package app.connect.ui.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds the app's skin resources. Without a skin the host's resources serve; a loaded skin
 * package replaces the host's resources of the same name.
 */
public class SkinManager {
    public static SkinManager instance;
    public Context context;
    public SkinResources resources;

    /**
     * Created on first use; init must run before any call that reaches context or resources.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        resources = new SkinResources(context);
    }

    /**
     * Unpacks the zip's *.skin packages into the app's skin folder and serves resources from the
     * one named packageName. Nothing changes when the zip does not exist.
     */
    public void loadSkin(String zipPath, String packageName) {
        File zip = new File(zipPath);
        if (!zip.exists()) {
            Log.d("Allerel: SkinManager", "loadSkin: no skin at " + zip.getAbsolutePath());
            return;
        }
        File dir = context.getDir("skin", Context.MODE_PRIVATE);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;
                // Only the last part of each entry's name is kept, so every file lands directly in
                // the skin folder and same-named entries overwrite each other, the later one
                // winning.
                try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                    copy(in, out);
                }
            }
        } catch (IOException e) {
            // A failed unpack keeps the current resources, though files written before the failure
            // stay in the folder.
            e.printStackTrace();
            return;
        }
        // The whole folder is listed, so packages left from an earlier load are passed on as well.
        File[] skins = dir.listFiles(new SkinFileFilter(this));
        // With no package found, the current resources stay in use.
        if (skins == null || skins.length == 0) {
            return;
        }
        resources.setSkinResources(new SkinPackageResources(context, skins, packageName));
    }

    /**
     * Copies until read reports the end; neither stream is closed here, which lets the caller copy
     * one zip entry and go on to the next.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public Drawable getDrawable(int id) {
        return resources.getDrawable(id);
    }

    /**
     * Ids handed to host views (setImageResource, tags) stay host ids; the skin is applied where
     * the drawable itself is fetched through getDrawable.
     */
    public int getResourceId(int id) {
        return id;
    }

    public CharSequence getText(int id) {
        return resources.getText(id);
    }
}
