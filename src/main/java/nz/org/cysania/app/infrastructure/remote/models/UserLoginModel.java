/*
 * Holds the e-mail and password typed into the log-in form and checks them before they are sent.
 */
package nz.org.cysania.app.infrastructure.remote.models;

import android.text.TextUtils;
import android.util.Patterns;

public class UserLoginModel {

    private String mEmail;
    private String mPassword;

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public UserLoginModel setEmail(CharSequence email) {
        mEmail = String.valueOf(email).trim();
        return this;
    }

    public UserLoginModel setPassword(CharSequence password) {
        mPassword = String.valueOf(password);
        return this;
    }

    /**
     * Checks in a fixed order and throws on the first failure, so an empty e-mail reports
     * "required" and never "not valid".
     */
    public void validate() throws Exception {
        if (TextUtils.isEmpty(mEmail)) {
            throw new Exception("E-mail is required.");
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {
            throw new Exception("E-mail is not valid.");
        }
        else if (TextUtils.isEmpty(mPassword)) {
            throw new Exception("Password is required.");
        }
    }
}
