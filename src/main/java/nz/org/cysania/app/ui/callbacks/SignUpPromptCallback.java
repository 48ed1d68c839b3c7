/*
 * RegistrationActivity answers by replacing its pane with the sign-up or log-in form.
 */
package nz.org.cysania.app.ui.callbacks;

public interface SignUpPromptCallback {

    void onSignUpClicked(boolean facebookRequired);

    void onLogInClicked();
}
