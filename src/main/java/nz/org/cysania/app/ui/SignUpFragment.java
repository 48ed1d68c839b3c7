/*
 * Shows the sign-up prompt and forwards its three choices to the host activity through
 * SignUpPromptCallback: Facebook sign-up, email sign-up, or log in. A no-op stub stands in
 * whenever the host lacks the interface or the fragment is detached, so a click never reaches a
 * null callback.
 */
package nz.org.cysania.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import nz.org.cysania.app.R;
import nz.org.cysania.app.ui.callbacks.SignUpPromptCallback;

public class SignUpFragment extends Fragment implements View.OnClickListener {

	private static final SignUpPromptCallback STUB_CALLBACK = new SignUpPromptCallback() {
		@Override
		public void onSignUpClicked(boolean facebookRequired) {
		}

		@Override
		public void onLogInClicked() {
		}
	};

	private SignUpPromptCallback mCallback = STUB_CALLBACK;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sign_up, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.sign_up_facebook).setOnClickListener(this);
		view.findViewById(R.id.sign_up_email).setOnClickListener(this);
		view.findViewById(R.id.log_in).setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SignUpPromptCallback) {
			mCallback = (SignUpPromptCallback) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset so a late click reaches no stale activity.
		mCallback = STUB_CALLBACK;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sign_up_facebook: {
				// The boolean tells the host which sign-up path was chosen: true for Facebook,
				// false for email.
				mCallback.onSignUpClicked(true);
				break;
			}
			case R.id.sign_up_email: {
				mCallback.onSignUpClicked(false);
				break;
			}
			case R.id.log_in: {
				mCallback.onLogInClicked();
				break;
			}
		}
	}

}
