package nz.org.cysania.app.ui;

import androidx.fragment.app.Fragment;

/**
 * Opens straight on the log-in form; signing in ends as in RegistrationActivity.
 */
public class LoginActivity extends RegistrationActivity {

    @Override
    protected Fragment onCreatePane() {
        return new LoginFragment();
    }
}
