/*
 * Sends the typed message and email as feedback through the shared remote service and reports the
 * outcome in an alert dialog. Submitting crossfades to the progress view, and both Retrofit
 * callbacks crossfade back to the content before alerting. A response that carries an error shows
 * the server's error text, one not marked as sent shows an alert with no message, and only a sent
 * one shows thanks and clears the fields. The showAlert overloads skip the dialog when the
 * fragment has no activity.
 */
package nz.org.cysania.app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.remote.ServiceImpl;
import nz.org.cysania.app.infrastructure.remote.models.FeedbackResponseModel;
import nz.org.cysania.app.infrastructure.utils.UIUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactUsFragment extends ParallaxPhotoFragment {
    private View mProgressView;
    private View mContentView;

    private EditText mEmailView;
    private EditText mMessageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressView = view.findViewById(R.id.progressContainer);
        mContentView = view.findViewById(R.id.scroll_view);

        mMessageView = (EditText) view.findViewById(R.id.message);
        mEmailView =  (EditText) view.findViewById(R.id.email);


        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
    }

    private void onSubmit() {
        // Progress is shown before the request starts; only the callbacks below reverse it.
        UIUtils.crossfadeViews(mProgressView, mContentView, true);
        ServiceImpl.INSTANCE.get().sendFeedback("YOUR_API_KEY",
                String.valueOf(mMessageView.getText()),
                String.valueOf(mEmailView.getText()),
                "Android",
                new Callback<FeedbackResponseModel>() {
                    @Override
                    public void success(FeedbackResponseModel body, Response response) {
                        // Restores the form before any outcome is reported, so the alert appears
                        // over the editable content.
                        UIUtils.crossfadeViews(mContentView, mProgressView, true);
                        if (body.hasError()) {
                            showAlert(body.getError());
                        } else if (!body.isSent()) {
                            showAlert((String)null);
                        } else {
                            showAlert(R.string.thank_for_feedback);
                            clearFields();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        UIUtils.crossfadeViews(mContentView, mProgressView, true);
                        showAlert(R.string.default_connection_error);
                    }
                });
    }

    private void clearFields() {
        mMessageView.setText(null);
        mEmailView.setText(null);
    }

    private void showAlert(int messageId) {
        // getString needs an attached fragment, so the text is resolved only when an activity
        // exists; otherwise null is passed on and the other overload shows nothing.
        showAlert(getActivity() != null ? getString(messageId) : null);
    }

    private void showAlert(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

}
