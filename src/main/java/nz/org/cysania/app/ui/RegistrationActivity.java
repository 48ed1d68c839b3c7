/*
 * Signs the user up or in: the sign-up prompt first, then the e-mail or Facebook form, or the
 * log-in form. With a token from the server it stores the token and finishes with RESULT_OK,
 * handing back the extras it was started with (a locked story's, for one).
 */
package nz.org.cysania.app.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import nz.org.cysania.app.infrastructure.remote.ServiceImpl;
import nz.org.cysania.app.infrastructure.remote.models.UserTokenModel;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;
import nz.org.cysania.app.ui.callbacks.LoginFormCallback;
import nz.org.cysania.app.ui.callbacks.RegistrationCallback;
import nz.org.cysania.app.ui.callbacks.SignUpPromptCallback;

public class RegistrationActivity extends SimpleSinglePaneActivity
        implements SignUpPromptCallback, RegistrationCallback, LoginFormCallback {

    @Override
    protected Fragment onCreatePane() {
        return new SignUpFragment();
    }

    @Override
    public void onSignUpClicked(boolean facebookRequired) {
        replaceFragment(SignUpFormFragment.newInstance(facebookRequired), true);
    }

    @Override
    public void onLogInClicked() {
        replaceFragment(new LoginFragment(), true);
    }

    @Override
    public void onRegistrationSuccess(UserTokenModel token) {
        onLoginSuccess(token.getToken());
    }

    @Override
    public void onLoginSuccess(String token) {
        PrefsUtils.setUserToken(this, token);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }

    @Override
    public void onPasswordForgotClicked(String email) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(ServiceImpl.getEndpoint() + "/lost_password?email=" + Uri.encode(email))));
    }
}
