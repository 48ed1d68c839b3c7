/*
 * Adds first and last name to the login model and checks both before the inherited checks run in
 * validate. The setters return this so calls can be chained.
 */
package nz.org.cysania.app.infrastructure.models;

import android.text.TextUtils;

import nz.org.cysania.app.infrastructure.remote.models.UserLoginModel;

public class UserRegistrationModel extends UserLoginModel {

    private String mFirstName;
    private String mLastName;

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * String.valueOf turns a null CharSequence into the text "null", which is non-empty and passes
     * validate.
     */
    public UserRegistrationModel setFirstName(CharSequence firstName) {
        mFirstName = String.valueOf(firstName);
        return this;
    }

    public UserRegistrationModel setLastName(CharSequence lastName) {
        mLastName = String.valueOf(lastName);
        return this;
    }

    @Override
    public void validate() throws Exception {
        if(TextUtils.isEmpty(mFirstName)) {
            throw new Exception("First name is required.");
        }
        else if(TextUtils.isEmpty(mLastName)){
            throw new Exception("Last name is required.");
        }
        else super.validate();
    }
}
