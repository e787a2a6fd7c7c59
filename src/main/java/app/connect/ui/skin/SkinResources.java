/*
 * Serves each resource lookup from an optional skin when the skin maps the requested host id to a
 * positive id, and from the host app's own Resources otherwise. Most getters translate ids through
 * the skin's mapResourceId. Layout, animation and XML lookups instead translate by resource name,
 * looking up the host's resource name in the skin. With no skin set, every path falls back to the
 * host. inflateView tags each view with the label of the side that inflated it, under a static
 * key, and then passes the view to SkinViewHelper.applySkin.
 */
package app.connect.ui.skin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import java.io.InputStream;

import app.resources.compat.BaseResources;
import app.resources.compat.DelegatingResources;

/**
 * 皮肤Resources 
 * 支持换肤Resources
 */
public class SkinResources extends BaseResources {
	/**
	 * Shared tag key for all instances. It starts at -1 and is set to the first layout id passed
	 * to inflateView; a layout id is an app resource id, which View.setTag(int, Object) requires
	 * as its key.
	 */
	public static int skinTagKey = -1;

	/**
	 * Null means no skin: getSkinId and getSkinIdByName then return 0, so every lookup goes to the
	 * host.
	 */
	public DelegatingResources skinResources;
	/**
	 * Provides the base Resources in the constructor and the package name returned by getLabel.
	 */
	public Context hostContext;

	public SkinResources(Context hostContext) {
		this(hostContext, null);
	}

	public SkinResources(Context hostContext, DelegatingResources skinResources) {
		// The base class wraps the host's own Resources, so every fallback call to super resolves
		// against the host app.
		super(hostContext.getResources());
		this.hostContext = hostContext;
		this.skinResources = skinResources;
	}

	/**
	 * 设置皮肤外部资源Resources 
	 */
	public SkinResources setSkinResources(DelegatingResources skinResources) {
		// Passing null turns skinning off; the skin can be swapped at any time, and later lookups
		// use the new one.
		this.skinResources = skinResources;
		return this;
	}

	@Override
	public CharSequence getText(int id) {
		int skinId = getSkinId(id);
		// A mapped id of 0 or below means the skin has no override, so the host text is used. This
		// getter alone catches a skin failure and falls back to host text; the other id-based
		// getters let skin exceptions reach the caller.
		if (skinId > 0) {
			try {
				return skinResources.getText(skinId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.getText(id);
	}

	@Override
	public CharSequence getQuantityText(int id, int quantity) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getQuantityText(skinId, quantity);
		}
		return super.getQuantityText(id, quantity);
	}

	@Override
	public String getQuantityString(int id, int quantity, Object... formatArgs) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getQuantityString(skinId, quantity, formatArgs);
		}
		return super.getQuantityString(id, quantity, formatArgs);
	}

	@Override
	public String getQuantityString(int id, int quantity) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getQuantityString(skinId, quantity);
		}
		return super.getQuantityString(id, quantity);
	}

	@Override
	public CharSequence getText(int id, CharSequence def) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getText(skinId, def);
		}
		return super.getText(id, def);
	}

	@Override
	public CharSequence[] getTextArray(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getTextArray(skinId);
		}
		return super.getTextArray(id);
	}

	@Override
	public String[] getStringArray(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getStringArray(skinId);
		}
		return super.getStringArray(id);
	}

	@Override
	public int[] getIntArray(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getIntArray(skinId);
		}
		return super.getIntArray(id);
	}

	@Override
	public TypedArray obtainTypedArray(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.obtainTypedArray(skinId);
		}
		return super.obtainTypedArray(id);
	}

	@Override
	public float getDimension(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getDimension(skinId);
		}
		return super.getDimension(id);
	}

	@Override
	public int getDimensionPixelOffset(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getDimensionPixelOffset(skinId);
		}
		return super.getDimensionPixelOffset(id);
	}

	@Override
	public int getDimensionPixelSize(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getDimensionPixelSize(skinId);
		}
		return super.getDimensionPixelSize(id);
	}

	@Override
	public float getFraction(int id, int base, int pbase) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getFraction(skinId, base, pbase);
		}
		return super.getFraction(id, base, pbase);
	}

	@Override
	public Drawable getDrawable(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getDrawable(skinId);
		}
		return super.getDrawable(id);
	}

	@Override
	public Drawable getDrawable(int id, Theme theme) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getDrawable(skinId, theme);
		}
		return super.getDrawable(id, theme);
	}

	@Override
	public Drawable getDrawableForDensity(int id, int density) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getDrawableForDensity(skinId, density);
		}
		return super.getDrawableForDensity(id, density);
	}

	@Override
	public Drawable getDrawableForDensity(int id, int density, Theme theme) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getDrawableForDensity(skinId, density, theme);
		}
		return super.getDrawableForDensity(id, density, theme);
	}

	@Override
	public Movie getMovie(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getMovie(skinId);
		}
		return super.getMovie(id);
	}

	@Override
	public int getColor(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getColor(skinId);
		}
		return super.getColor(id);
	}

	@Override
	public int getColor(int id, Theme theme) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getColor(skinId, theme);
		}
		return super.getColor(id, theme);
	}

	@Override
	public ColorStateList getColorStateList(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getColorStateList(skinId);
		}
		return super.getColorStateList(id);
	}

	@Override
	public ColorStateList getColorStateList(int id, Theme theme) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getColorStateList(skinId, theme);
		}
		return super.getColorStateList(id, theme);
	}

	@Override
	public boolean getBoolean(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getBoolean(skinId);
		}
		return super.getBoolean(id);
	}

	@Override
	public int getInteger(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.getInteger(skinId);
		}
		return super.getInteger(id);
	}

	@Override
	public XmlResourceParser getLayout(int id) {
		// Layouts, animations and XML are matched by name rather than by mapping: the host's full
		// resource name from getResourceName is passed with null type and package to the skin's
		// getIdentifier, and a result of 0 or below falls back to the host.
		int skinId = getSkinIdByName(id);
		if (skinId > 0) {
			return skinResources.getLayout(skinId);
		}
		return super.getLayout(id);
	}

	@Override
	public XmlResourceParser getAnimation(int id) {
		int skinId = getSkinIdByName(id);
		if (skinId > 0) {
			return skinResources.getAnimation(skinId);
		}
		return super.getAnimation(id);
	}

	@Override
	public XmlResourceParser getXml(int id) {
		int skinId = getSkinIdByName(id);
		if (skinId > 0) {
			return skinResources.getXml(skinId);
		}
		return super.getXml(id);
	}

	@Override
	public InputStream openRawResource(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.openRawResource(skinId);
		}
		return super.openRawResource(id);
	}

	@Override
	public InputStream openRawResource(int id, TypedValue value) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.openRawResource(skinId, value);
		}
		return super.openRawResource(id, value);
	}

	@Override
	public AssetFileDescriptor openRawResourceFd(int id) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			return skinResources.openRawResourceFd(skinId);
		}
		return super.openRawResourceFd(id);
	}

	@Override
	public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
		// Whichever side answers fills outValue; only one of them writes to it.
		int skinId = getSkinId(id);
		if (skinId > 0) {
			skinResources.getValue(skinId, outValue, resolveRefs);
		} else {
			super.getValue(id, outValue, resolveRefs);
		}
	}

	@Override
	public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) {
		int skinId = getSkinId(id);
		if (skinId > 0) {
			skinResources.getValueForDensity(skinId, density, outValue, resolveRefs);
		}else{
			super.getValueForDensity(id, density, outValue, resolveRefs);
		}
	}

	@Override
	public void getValue(String name, TypedValue outValue, boolean resolveRefs) {
		// A name lookup has no id to map, so the skin is tried first, and any exception from it is
		// swallowed and the host is asked instead.
		if (skinResources != null) {
			try {
				skinResources.getValue(name, outValue, resolveRefs);
				return;
			} catch (Exception e) {
			}
		}

		super.getValue(name, outValue, resolveRefs);
	}

	@Override
	public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
		// The skin is updated before the host, so both resolve against the same configuration and
		// metrics.
		if (skinResources != null) {
			skinResources.updateConfiguration(config, metrics);
		}
		super.updateConfiguration(config, metrics);
	}

	/**
	 * Returns 0 with no skin; otherwise, for example, a host layout's full name is looked up in
	 * the skin, giving 0 or less if the skin lacks it.
	 */
	public int getSkinIdByName(int id) {
		if (skinResources == null) {
			return 0;
		}

		String name = getResourceName(id);
		return skinResources.getIdentifier(name, null, null);
	}

	/**
	 * Returns 0 with no skin; otherwise the skin's own translation of the host id, where a value
	 * of 0 or below means no override.
	 */
	public int getSkinId(int id) {
		if (skinResources == null) {
			return 0;
		}
		return skinResources.mapResourceId(id);
	}

	/**
	 * The first call fixes the shared tag key: since -1 is below 1, the first layout id inflated
	 * becomes the key for every later view. A skinned view is tagged with the skin's label; if the
	 * skin does not map the id or returns no view, the host inflates it.
	 */
	@Override
	public View inflateView(Context context, int id) {
		if (skinTagKey < 1) {
			skinTagKey = id;
		}

		if (skinResources != null) {
			int skinId = getSkinId(id);
			if (skinId > 0) {
				View view = skinResources.inflateView(context, skinId);
				if (view != null) {
					view.setTag(skinTagKey, skinResources.getLabel());
					SkinViewHelper.applySkin(view);
					return view;
				}
			}
		}

		// Inflating with a null parent means the root element's layout params from XML are not
		// applied.
		View view = LayoutInflater.from(context).inflate(id, null);
		// Host-inflated views carry the host package name as their label, so the tag tells which
		// side inflated each view.
		view.setTag(skinTagKey, getLabel());
		SkinViewHelper.applySkin(view);
		return view;
	}

	@Override
	public String getLabel() {
		return hostContext.getPackageName();
	}

}
