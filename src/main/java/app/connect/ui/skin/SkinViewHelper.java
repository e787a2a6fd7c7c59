package app.connect.ui.skin;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lets the views of a newly inflated tree that provide a skin re-read their resources.
 */
public class SkinViewHelper {
    /**
     * Depth first, each view before its children; a SkinProvider that is also a ViewGroup has its
     * children reset too.
     */
    public static void applySkin(View view) {
        if (view instanceof SkinProvider) {
            ((SkinProvider) view).reset();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }
}
