/*
 * Hosts a single CategoryFragment in the activity_category layout, without the sliding menu, and
 * forwards story-list refresh requests to that fragment.
 */
package nz.org.cysania.app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import nz.org.cysania.app.R;

public class CategoryActivity extends SimpleSinglePaneActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment onCreatePane() {
        return new CategoryFragment();
    }

    @Override
    protected void updateStoryList() {
        Fragment fragment = getFragment();
        // The instanceof check makes the call a no-op when the pane is not a CategoryFragment.
        if (fragment instanceof CategoryFragment) {
            ((CategoryFragment) fragment).updateStoryList();
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_category;
    }

    @Override
    protected boolean hasSlideMenu() {
        // With the menu off, BaseActivity's menu field stays null, so back presses and navigation
        // skip all menu handling.
        return false;
    }
}
