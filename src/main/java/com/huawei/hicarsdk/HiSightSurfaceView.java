package com.huawei.hicarsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The surface the phone's projection is drawn on; touches and keys on it go to the phone.
 */
public class HiSightSurfaceView extends SurfaceView {
    public HiSightSurfaceView(Context context) {
        super(context);
    }

    public HiSightSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A send result of 0 consumes the touch. Any other result falls back to normal SurfaceView
        // handling.
        return DmsdpAdapter.getInstance().sendHiSightMotionEvent(event) == 0 || super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys follow the same rule: a result of 0 consumes the event.
        return DmsdpAdapter.getInstance().sendHiSightKeyEvent(event) == 0 || super.dispatchKeyEvent(event);
    }
}
