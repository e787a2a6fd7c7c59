/*
 * Abstract Resources subclass whose subclasses supply view inflation by resource id and a text
 * label. It can be built from raw parts, or by reusing the assets, display metrics and
 * configuration of an existing Resources.
 */
package app.resources.compat;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

public abstract class BaseResources extends Resources
{
    /**
     * The source object must be non-null, because three getters are called on it before the other
     * constructor runs.
     */
    public BaseResources(Resources resources)
    {
        this(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    }

    public BaseResources(AssetManager assets, DisplayMetrics metrics, Configuration config)
    {
        super(assets, metrics, config);
    }

    public abstract View inflateView(Context context, int resid);

    public abstract String getLabel();
}
