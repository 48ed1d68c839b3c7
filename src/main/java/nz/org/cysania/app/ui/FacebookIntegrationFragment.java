/*
 * Runs the Facebook sign-in for a photo-header screen. onStartFacebookCall is called first, before
 * logIn is asked. The callback then either packs the four account strings into one FacebookLogin
 * for the subclass or calls the error hook.
 */
package nz.org.cysania.app.ui;

import com.facebook.FacebookSignIn;

/**
 * A screen that can sign the user in with Facebook: onFacebookLogin asks the Facebook sign-in and
 * reports the account to onFacebookSuccess, or a failure to onFacebookConnectionError.
 */
public abstract class FacebookIntegrationFragment extends ParallaxPhotoFragment {

    protected void onFacebookLogin() {
        // Called before logIn, so a subclass's start hook always runs before either result hook.
        onStartFacebookCall();
        FacebookSignIn.logIn(new FacebookSignIn.Callback() {
            @Override
            public void onSuccess(String userId, String firstName, String lastName, String email) {
                onFacebookSuccess(new FacebookLogin(userId, firstName, lastName, email));
            }

            @Override
            public void onError() {
                onFacebookConnectionError();
            }
        });
    }

    /**
     * The start and error hooks do nothing by default; a subclass overrides only those it needs,
     * and must supply onFacebookSuccess.
     */
    protected void onStartFacebookCall() {
    }

    protected void onFacebookConnectionError() {
    }

    protected abstract void onFacebookSuccess(FacebookLogin facebookLogin);

    /**
     * Immutable: every field is final, and the package-private constructor means only code in this
     * package, such as onFacebookLogin, can build one.
     */
    public static class FacebookLogin {
        private final String mUserId;
        private final String mFirstName;
        private final String mLastName;
        private final String mEmail;

        FacebookLogin(String userId, String firstName, String lastName, String email) {
            mUserId = userId;
            mFirstName = firstName;
            mLastName = lastName;
            mEmail = email;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getFirstName() {
            return mFirstName;
        }

        public String getLastName() {
            return mLastName;
        }

        public String getEmail() {
            return mEmail;
        }
    }
}
