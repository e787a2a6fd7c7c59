/*
 * Waits for the first global layout of HiCarMediaFragment's surfaceView, then removes itself and
 * registers a HiCarSurfaceCallback on the view's holder.
 */
package app.connect;

import android.view.ViewTreeObserver;

public class MediaLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HiCarMediaFragment mediaFragment;

    public MediaLayoutListener(HiCarMediaFragment mediaFragment) {
        this.mediaFragment = mediaFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes it one-shot; without this, every later layout would
        // add another surface callback.
        mediaFragment.surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mediaFragment.surfaceView.getHolder().addCallback(new HiCarSurfaceCallback(this));
    }
}
