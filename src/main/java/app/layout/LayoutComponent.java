package app.layout;

import app.connect.ui.skin.BaseFragment;

import com.allerel.car.app.AllerelApplication;

public abstract class LayoutComponent extends BaseFragment {
    
    @Override
    public int getContentLayoutId() {
        // Resolves the layout at runtime from the value of getLayoutId().
        return AllerelApplication.getInstance().getLayoutResId(getLayoutId());
    }

    @Override
    public void setupViews() {
        // Forwards readiness to the subclass hook.
        onLayoutReady();
    }
    
    public abstract int getLayoutId();
    public abstract void onLayoutReady();
}
