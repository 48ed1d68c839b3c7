/*
 * RegistrationActivity implements this: it stores the token and opens password recovery.
 */
package nz.org.cysania.app.ui.callbacks;

public interface LoginFormCallback {

    void onLoginSuccess(String token);

    void onPasswordForgotClicked(String email);
}
