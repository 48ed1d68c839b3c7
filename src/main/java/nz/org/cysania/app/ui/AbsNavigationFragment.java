/*
 * Gives list fragments a navigation callback that is never null. onAttach takes the host activity
 * when it implements NavigationCallback, and onDetach puts back a callback that ignores every tap,
 * so subclasses can call getCallback at any time.
 */
package nz.org.cysania.app.ui;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.ListFragment;

import nz.org.cysania.app.infrastructure.shared.NavigationItem;
import nz.org.cysania.app.ui.callbacks.NavigationCallback;

/**
 * A list whose taps navigate: getCallback is the host activity when it is a NavigationCallback,
 * else a callback that does nothing.
 */
public abstract class AbsNavigationFragment extends ListFragment {

    /**
     * Shared do-nothing callback used before attach, after detach and for hosts that are not
     * NavigationCallbacks.
     */
    private static final NavigationCallback STUB_CALLBACK = new NavigationCallback() {
        @Override
        public void onNavigationItemClicked(NavigationItem item) {
        }

        @Override
        public void onNavigationItemClicked(NavigationItem item, View view, String sharedTransition) {
        }
    };

    private NavigationCallback mCallback = STUB_CALLBACK;

    protected NavigationCallback getCallback() {
        return mCallback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationCallback) {
            mCallback = (NavigationCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the old activity so taps after detach go nowhere.
        mCallback = STUB_CALLBACK;
    }
}
