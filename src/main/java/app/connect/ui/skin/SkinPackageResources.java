/*
 * The constructor builds an AssetManager over every skin file, reuses the host's display metrics
 * and configuration, and sets the host Resources as delegate. mapResourceId turns a host id into
 * the id of the same-named entry in the skin package. inflateView inflates layouts through a
 * context whose resources and assets are this object.
 */
package app.connect.ui.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;

import app.resources.compat.DelegatingResources;

/**
 * Resources of the skin packages, looked up by the host resource's name and type in the package
 * named packageName.
 */
public class SkinPackageResources extends DelegatingResources {
    public String packageName;

    public SkinPackageResources(Context hostContext, File[] skinFiles, String packageName) {
        super(createAssets(skinFiles), hostContext.getResources().getDisplayMetrics(),
                hostContext.getResources().getConfiguration());
        this.packageName = packageName;
        setDelegate(hostContext.getResources());
    }

    public static AssetManager createAssets(File[] skinFiles) {
        AssetManager assets = new AssetManager();
        // Each skin file becomes one asset path, so identifiers resolve across all of them.
        for (File file : skinFiles) {
            assets.addAssetPath(file.getAbsolutePath());
        }
        return assets;
    }

    /**
     * 0 when the skin has no resource of that name and type.
     */
    @Override
    public int mapResourceId(int id) {
        // Example: a host id whose entry name is "bg" and type "drawable" becomes
        // getIdentifier("bg", "drawable", packageName).
        return getIdentifier(delegate.getResourceEntryName(id), delegate.getResourceTypeName(id), packageName);
    }

    /**
     * A full host name ("host.package:type/entry") is looked up under the skin's package.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        // Only colon > 0 counts as a package prefix. Example: "p:drawable/bg" with packageName "q"
        // becomes "q:drawable/bg", while a name without a colon, or one starting with it, passes
        // unchanged.
        int colon = name.indexOf(':');
        if (colon > 0) {
            name = packageName + name.substring(colon);
        }
        return super.getIdentifier(name, defType, defPackage);
    }

    @Override
    public View inflateView(Context context, int resid) {
        Context skinContext = new ContextThemeWrapper(context, 0) {
            @Override
            public Resources getResources() {
                return SkinPackageResources.this;
            }

            @Override
            public AssetManager getAssets() {
                return SkinPackageResources.this.getAssets();
            }
        };
        // A null root means the view returned has no parent and the layout params of its root
        // element are not applied.
        return LayoutInflater.from(context).cloneInContext(skinContext).inflate(resid, null);
    }

    @Override
    public String getLabel() {
        return packageName;
    }
}
