/*
 * Adds a swappable Resources delegate, which stays null until setDelegate runs, and requires
 * subclasses to map one resource id to another. The field is public, so code can also assign it
 * without the setter.
 */
package app.resources.compat;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public abstract class DelegatingResources extends BaseResources
{
    public Resources delegate;

    public DelegatingResources(AssetManager assets, DisplayMetrics metrics, Configuration config)
    {
        super(assets, metrics, config);
    }

    public void setDelegate(Resources delegate)
    {
        this.delegate = delegate;
    }

    public Resources getDelegate()
    {
        return delegate;
    }

    public abstract int mapResourceId(int id);
}
