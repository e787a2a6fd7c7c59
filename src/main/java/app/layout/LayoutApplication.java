/*
 * Resolves layout resources by name within the app's own package, where getIdentifier returns 0
 * for an unknown name, and maps resource ids back to their full names.
 */
package app.layout;

import android.app.Application;

public class LayoutApplication extends Application {
    
    public int getLayoutId(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }
    
    public String getResourceName(int id) {
        return getResources().getResourceName(id);
    }
}
