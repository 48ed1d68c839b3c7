/*
 * Signs the user in by email and password or through Facebook. Both paths call the remote service
 * with the same mOnLoginListener, which hands the token to the attached activity's
 * LoginFormCallback. Email login validates the fields in UserLoginModel first, and any exception
 * becomes an alert without a request. The progress view is crossfaded in before a request;
 * onWrongPassword and onConnectionError crossfade the form back. A wrong-password alert offers to
 * open a URL supplied by the server, and forgot-password passes the typed email to the callback.
 */
package nz.org.cysania.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.remote.ServiceImpl;
import nz.org.cysania.app.infrastructure.remote.models.UserInfoModel;
import nz.org.cysania.app.infrastructure.remote.models.UserLoginModel;
import nz.org.cysania.app.infrastructure.utils.UIUtils;
import nz.org.cysania.app.ui.callbacks.LoginFormCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends FacebookIntegrationFragment implements View.OnClickListener {

    private View mProgressView;
    private View mContentView;

    private EditText mEmailView;
    private EditText mPasswordView;


    /**
     * No-op callback used while detached, so login results that arrive after detach are dropped
     * instead of reaching a null reference.
     */
    private static final LoginFormCallback STUB_CALLBACK = new LoginFormCallback() {

        @Override
        public void onLoginSuccess(String token) {

        }

        @Override
        public void onPasswordForgotClicked(String email) {

        }
    };

    private LoginFormCallback mCallback = STUB_CALLBACK;

    private Callback<UserInfoModel> mOnLoginListener = new Callback<UserInfoModel>() {
        @Override
        public void success(UserInfoModel userModel, Response response) {
            // An error flagged as a wrong password gets the retry dialog with its lost-password
            // link. Any other error is shown as a plain connection error. No error means success
            // and delivers the token.
            if (userModel.hasError()) {
                if (userModel.isPasswordWasWrong()) {
                    onWrongPassword(userModel.getError(), userModel.getUrl());
                } else {
                    onConnectionError(userModel.getError());
                }
            } else {
                mCallback.onLoginSuccess(userModel.getToken());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // getString needs an attached fragment, so the message is null when detached.
            // onConnectionError then skips the dialog anyway.
            onConnectionError(getActivity() != null ? getString(R.string.default_connection_error) : null);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log_in_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContentView = view.findViewById(R.id.content);
        mProgressView = view.findViewById(R.id.progressContainer);
        // Progress starts hidden so the form is visible until a request begins.
        mProgressView.setVisibility(View.GONE);

        mEmailView = (EditText) view.findViewById(R.id.email);
        mPasswordView = (EditText) view.findViewById(R.id.password);

        view.findViewById(R.id.log_in).setOnClickListener(this);
        view.findViewById(R.id.log_in_with_facebook).setOnClickListener(this);
        view.findViewById(R.id.forgot_password).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LoginFormCallback) {
            mCallback = (LoginFormCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = STUB_CALLBACK;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.log_in:
                onEmailLogin();
                break;

            case R.id.log_in_with_facebook:
                onFacebookLogin();
                break;

            case R.id.forgot_password:
                mCallback.onPasswordForgotClicked(mEmailView.getText().toString());
                break;
        }
    }

    private void onEmailLogin() {
        // Anything thrown in this block, not only by validate, is shown with the validation-error
        // title and the exception's message.
        try {
            UserLoginModel userLoginModel = new UserLoginModel()
                    .setEmail(mEmailView.getText())
                    .setPassword(mPasswordView.getText());

            userLoginModel.validate();

            // The crossfade comes after validate, so invalid input never shows the progress view.
            UIUtils.crossfadeViews(mProgressView, mContentView, true);
            ServiceImpl.INSTANCE.get().login(
                    "YOUR_API_KEY",
                    userLoginModel.getEmail(),
                    userLoginModel.getPassword(),
                    mOnLoginListener);
        } catch (Exception ex) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.validation_error)
                        .setMessage(ex.getMessage())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    protected void onStartFacebookCall() {
        // Shows progress as soon as the Facebook flow starts, before onFacebookSuccess sends its
        // own request.
        UIUtils.crossfadeViews(mProgressView, mContentView, true);
    }

    @Override
    protected void onFacebookSuccess(final FacebookLogin facebookLogin) {
        String userId = facebookLogin.getUserId();
        // Only the Facebook user ID is sent. The response goes through the same listener as email
        // login.
        ServiceImpl.INSTANCE.get().login_with_facebook(
                "YOUR_API_KEY",
                userId,
                mOnLoginListener);
    }

    @Override
    protected void onFacebookConnectionError() {
        onConnectionError(getString(R.string.facebook_connection_error));
    }

    private void onWrongPassword(String message, final String url) {
        UIUtils.crossfadeViews(mContentView, mProgressView, true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle("Error")
                    .setMessage(message)
                    .setPositiveButton("Try again", null)
                    .setNeutralButton("Lost password?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The URL comes from the server response. The chooser lets the user
                            // pick which app opens it.
                            intent.setData(Uri.parse(url));
                            startActivity(Intent.createChooser(intent, "Open with..."));
                        }
                    })
                    .show();
        }
    }

    private void onConnectionError(String message) {
        UIUtils.crossfadeViews(mContentView, mProgressView, true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle("Error")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

}
