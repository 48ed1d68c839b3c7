/*
 * Single-pane host that shows a TipsFragment inside the activity_category layout, with the slide
 * menu turned off.
 */
package nz.org.cysania.app.ui;

import androidx.fragment.app.Fragment;

import nz.org.cysania.app.R;

public class TipsActivity extends SimpleSinglePaneActivity {

    @Override
    protected Fragment onCreatePane() {
        return new TipsFragment();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_category;
    }

    @Override
    protected boolean hasSlideMenu() {
        return false;
    }
}
