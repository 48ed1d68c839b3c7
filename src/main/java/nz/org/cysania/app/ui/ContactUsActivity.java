/*
 * Hosts a ContactUsFragment as its single pane, reusing the activity_category layout and titling
 * the action bar with the contact-us string.
 */
package nz.org.cysania.app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import nz.org.cysania.app.R;

public class ContactUsActivity extends SimpleSinglePaneActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(getString(R.string.activity_contact_us));
    }

    @Override
    protected Fragment onCreatePane() {
        return new ContactUsFragment();
    }
}
