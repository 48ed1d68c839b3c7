/*
 * Collects a new user's name, email, password, notification choice and a variable list of child
 * rows, validates them, and registers the user through the remote service on a background task.
 * Child rows are inflated into a container, and each row's tag holds its ChildViewHolder; a "no
 * children" checkbox clears that list or reseeds it. When created for Facebook sign-up, the
 * inherited Facebook login runs once. Its success hook then prefills the form and stores the
 * Facebook id, and that id selects the Facebook registration call. Success is reported to the host
 * activity through RegistrationCallback, and errors are shown in dialogs.
 */
package nz.org.cysania.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.models.UserRegistrationModel;
import nz.org.cysania.app.infrastructure.remote.ServiceImpl;
import nz.org.cysania.app.infrastructure.remote.models.ChildModel;
import nz.org.cysania.app.infrastructure.remote.models.UserTokenModel;
import nz.org.cysania.app.infrastructure.shared.RegistrationException;
import nz.org.cysania.app.infrastructure.utils.UIUtils;
import nz.org.cysania.app.ui.callbacks.RegistrationCallback;
import nz.org.cysania.app.ui.viewholders.ChildViewHolder;

import retrofit.RetrofitError;

public class SignUpFormFragment extends FacebookIntegrationFragment implements View.OnClickListener {
	public static final String ARG_FACEBOOK = "arg-facebook";

	/**
	 * A no-op callback, so mCallback is never null; onDetach restores it, so a task that finishes
	 * after detach reports to nothing.
	 */
	private static final RegistrationCallback STUB_CALLBACK = new RegistrationCallback() {
		@Override
		public void onRegistrationSuccess(UserTokenModel token) {
		}
	};

	private EditText mFirstName;
	private EditText mLastName;
	private EditText mEmail;
	private EditText mPassword;
	private CheckBox mNotifyCheck;
	private CheckBox mNoChildrenCheck;
	private LinearLayout mChildContainer;

	private boolean mFacebookRequired;
	private View mContentView;
	private View mProgressView;
	private RegistrationCallback mCallback = STUB_CALLBACK;
	/**
	 * Set only by onFacebookSuccess; while it is null or empty, SignUpTask uses plain email
	 * registration.
	 */
	private String mFacebookId;

	/**
	 * Checking the box removes every child row; unchecking it adds one empty row only when none
	 * are left.
	 */
	private CompoundButton.OnCheckedChangeListener mNoChildrenCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			if (isChecked) {
				mChildContainer.removeAllViews();
			} else if (mChildContainer.getChildCount() == 0) {
				addChild();
			}
		}
	};

	/**
	 * Stores the Facebook flag in the arguments so it survives recreation; onCreate reads it back.
	 */
	public static Fragment newInstance(boolean facebookRequired) {
		Bundle args = new Bundle();
		args.putBoolean(ARG_FACEBOOK, facebookRequired);
		Fragment fragment = new SignUpFormFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle("Sign Up");
		Bundle args = getArguments();
		mFacebookRequired = args.getBoolean(ARG_FACEBOOK, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sign_up_form, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mContentView = view.findViewById(R.id.scroll_view);
		mProgressView = view.findViewById(R.id.progressContainer);
		mProgressView.setVisibility(View.GONE);

		mFirstName = (EditText) view.findViewById(R.id.first_name);
		mLastName = (EditText) view.findViewById(R.id.last_name);
		mEmail = (EditText) view.findViewById(R.id.email);
		mPassword = (EditText) view.findViewById(R.id.password);

		mNotifyCheck = (CheckBox) view.findViewById(R.id.notify_me);
		mNoChildrenCheck = (CheckBox) view.findViewById(R.id.no_children);
		mNoChildrenCheck.setOnCheckedChangeListener(mNoChildrenCheckListener);

		mChildContainer = (LinearLayout) view.findViewById(R.id.child_container);
		// The form starts with one empty child row.
		addChild();

		view.findViewById(R.id.add_child).setOnClickListener(this);
		view.findViewById(R.id.sign_up).setOnClickListener(this);

		setupDisclaimer(view);

		// Clearing the flag and requiring a fresh start keep the Facebook login from running again
		// when the view is recreated with saved state, for example after rotation.
		if (mFacebookRequired && savedInstanceState == null) {
			mFacebookRequired = false;
			onFacebookLogin();
		}
	}

	private void setupDisclaimer(View rootView) {
		String disclaimerString = getString(R.string.sign_up_disclaimer);

		// The span covers exactly this phrase, whose 20 characters run from positionOfTerms to
		// positionOfTerms + 20; if the string lacks the phrase, the disclaimer shows with no link.
		int positionOfTerms = disclaimerString.indexOf("Terms and Conditions");
		SpannableString spannableString = new SpannableString(disclaimerString);
		if (positionOfTerms >= 0) {
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					onShowTerms();
				}
			}, positionOfTerms, positionOfTerms + 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		final TextView disclaimerView = (TextView) rootView.findViewById(R.id.disclaimer);
		// LinkMovementMethod is what lets the ClickableSpan receive taps.
		disclaimerView.setMovementMethod(new LinkMovementMethod());
		disclaimerView.setText(spannableString);
	}

	private void onShowTerms() {
		startActivity(new Intent(getActivity(), TermsActivity.class));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement RegistrationCallback keeps the no-op stub.
		if (activity instanceof RegistrationCallback) {
			mCallback = (RegistrationCallback) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = STUB_CALLBACK;
	}

	@Override
	protected void onFacebookSuccess(FacebookLogin loginModel) {
		// The stored id switches SignUpTask to the Facebook registration call; name and email are
		// only prefilled and stay editable.
		mFacebookId = loginModel.getUserId();
		mFirstName.setText(loginModel.getFirstName());
		mLastName.setText(loginModel.getLastName());
		mEmail.setText(loginModel.getEmail());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sign_up: {
				onSignUp();
				break;
			}
			case R.id.add_child: {
				addChild();
				break;
			}
		}
	}

	/**
	 * Any exception from validation, including each child row's validate, stops the method before
	 * the task starts and its message appears in a validation dialog; the task runs only after
	 * every field and row has passed.
	 */
	private void onSignUp() {
		try {
			UserRegistrationModel userModel = new UserRegistrationModel();
			userModel.setFirstName(mFirstName.getText())
					.setLastName(mLastName.getText())
					.setEmail(mEmail.getText())
					.setPassword(mPassword.getText());
			userModel.validate();

			ChildModel childModel = new ChildModel();
			for (int i = 0; i < mChildContainer.getChildCount(); i++) {
				// Relies on each row's tag holding its ChildViewHolder; with no rows the
				// ChildModel stays empty.
				ChildViewHolder holder = (ChildViewHolder) mChildContainer.getChildAt(i).getTag();
				holder.validate();
				childModel.addChild(holder.getName(),
						holder.getPickedDob(),
						holder.getPickedGender());
			}
			new SignUpTask(userModel, childModel).execute();
		} catch (Exception e) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				new AlertDialog.Builder(activity)
						.setTitle(R.string.validation_error)
						.setMessage(e.getMessage())
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		}
	}

	private void addChild() {
		FragmentActivity activity = getActivity();
		// Skipped when detached, because inflating needs the activity.
		if (activity != null) {
			View child = LayoutInflater.from(activity)
					.inflate(R.layout.layout_child_group, mChildContainer, false);
			new ChildViewHolder(this, child);
			mChildContainer.addView(child);
		}
	}

	/**
	 * Runs one registration request off the UI thread; the token or error is kept in fields and
	 * handled back on the UI thread in onPostExecute.
	 */
	private class SignUpTask extends AsyncTask<Void, Void, Void> {
		private final UserRegistrationModel mUserModel;
		private final String mChildrenJson;
		private UserTokenModel mTokenModel;
		private Exception mError;
		private boolean isCheckedNotifyCheck = false;

		private SignUpTask(UserRegistrationModel userModel, ChildModel childModel) {
			mUserModel = userModel;
			// The child list is serialized to JSON here, on the UI thread, and sent as one string.
			mChildrenJson = new Gson().toJson(childModel);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The checkbox is read here on the UI thread rather than in doInBackground.
			isCheckedNotifyCheck = mNotifyCheck.isChecked();
			// Crossfades between the progress container and the form while the request runs; the
			// error path calls it with the two views swapped.
			UIUtils.crossfadeViews(mProgressView, mContentView, true);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// With no Facebook id this is plain email registration; otherwise the Facebook
				// variant also sends the stored id.
				if (TextUtils.isEmpty(mFacebookId)) {
					mTokenModel = ServiceImpl
							.INSTANCE
							.get()
							.register("YOUR_API_KEY",
									mUserModel.getFirstName(),
									mUserModel.getLastName(),
									mUserModel.getEmail(),
									mUserModel.getPassword(),
									isCheckedNotifyCheck,
									mChildrenJson,
									"Android");
				} else {
					mTokenModel = ServiceImpl
							.INSTANCE
							.get()
							.register_with_facebook("YOUR_API_KEY",
									mUserModel.getFirstName(),
									mUserModel.getLastName(),
									mUserModel.getEmail(),
									mUserModel.getPassword(),
									isCheckedNotifyCheck,
									mFacebookId,
									mChildrenJson,
									"Android");
				}
				// A response that reports an error becomes a RegistrationException, so it reaches
				// mError like a network failure.
				if (mTokenModel.hasError()) {
					throw new RegistrationException(mTokenModel.getError());
				}
			} catch (RegistrationException | RetrofitError e) {
				mError = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			FragmentActivity activity = getActivity();
			if (mError != null) {
				UIUtils.crossfadeViews(mContentView, mProgressView, true);
				String errorMessage;
				// Server-reported registration errors show their own message; network failures
				// show a generic connection message, and getString for it needs an attached
				// fragment.
				if (mError instanceof RegistrationException) {
					errorMessage = mError.getMessage();
				} else {
					errorMessage = activity != null ? getString(R.string.default_connection_error) : null;
				}
				if (activity != null) {
					new AlertDialog.Builder(activity)
							.setTitle("Error")
							.setMessage(errorMessage)
							.setPositiveButton(android.R.string.ok, null)
							.show();
				}
			} else {
				// On success the token goes to the host, or to the stub if the fragment has
				// detached.
				mCallback.onRegistrationSuccess(mTokenModel);
			}
		}
	}
}
