/*
 * RegistrationActivity passes the model's token string on to onLoginSuccess.
 */
package nz.org.cysania.app.ui.callbacks;

import nz.org.cysania.app.infrastructure.remote.models.UserTokenModel;

public interface RegistrationCallback {

    void onRegistrationSuccess(UserTokenModel token);
}
