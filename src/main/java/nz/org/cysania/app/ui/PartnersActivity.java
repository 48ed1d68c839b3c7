/*
 * Hosts PartnersFragment as its single pane inside the activity_category layout.
 */
package nz.org.cysania.app.ui;

import androidx.fragment.app.Fragment;

import nz.org.cysania.app.R;

public class PartnersActivity extends SimpleSinglePaneActivity {

    @Override
    protected Fragment onCreatePane() {
        return new PartnersFragment();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_category;
    }
}
