/*
 * Ties a SurfaceHolder's lifecycle to HiCarMediaFragment's projection, reaching the fragment
 * through the MediaLayoutListener that created it. On each surface change it attaches the surface
 * to the fragment's projectionManager and starts projection if the attach succeeds. An invalid
 * surface or a destroyed one pauses projection.
 */
package app.connect;

import android.util.Log;
import android.view.SurfaceHolder;

public class HiCarSurfaceCallback implements SurfaceHolder.Callback {
    private static final String TAG = "Drivelink: HiCarMediaFragment";
    public final MediaLayoutListener owner;

    public HiCarSurfaceCallback(MediaLayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surface view created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surface view changed: width = " + width + ", height = " + height);
        // Without a manager the change is ignored entirely, with no pause.
        if (owner.mediaFragment.projectionManager == null) {
            Log.i(TAG, "surfaceChanged: Service is null");
            return;
        }
        if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            Log.i(TAG, "surface holder or surface is null or invalid");
            owner.mediaFragment.pauseProjection();
            return;
        }

        // Projection starts only when the manager accepts the surface at this size; a false result
        // leaves it as it was.
        if (owner.mediaFragment.projectionManager.attachSurface(holder.getSurface(), width, height)) {
            owner.mediaFragment.startProjection();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surface view destroyed");
        // Pauses projection whenever the surface goes away.
        owner.mediaFragment.pauseProjection();
    }
}
