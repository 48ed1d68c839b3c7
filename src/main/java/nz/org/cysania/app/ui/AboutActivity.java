/*
 * Supplies the About screen's fragment and content layout to the single-pane base activity.
 */
package nz.org.cysania.app.ui;

import androidx.fragment.app.Fragment;

import nz.org.cysania.app.R;

public class AboutActivity extends SimpleSinglePaneActivity {

    @Override
    protected Fragment onCreatePane() {
        return new AboutFragment();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_category;
    }
}
