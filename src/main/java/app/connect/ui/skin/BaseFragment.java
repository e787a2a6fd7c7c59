/*
 * onCreateView inflates getContentLayoutId through SkinManager's resources and keeps the root.
 * onViewCreated then calls setupViews, so subclasses find their views there.
 */
package app.connect.ui.skin;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose layout is inflated through the skin. setupViews runs once the views exist,
 * before the fragment starts.
 */
public abstract class BaseFragment extends Fragment {
    public View rootView;

    public abstract int getContentLayoutId();

    public abstract void setupViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The resources field stays null until SkinManager.init runs, so this fails if init has
        // not run.
        rootView = SkinManager.getInstance().resources.inflateView(getActivity(), getContentLayoutId());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Both lookups search rootView only, so ids outside this layout give null.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
