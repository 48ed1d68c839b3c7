/*
 * Base activity that hosts one fragment in a root container and manages a transparent action bar.
 * Its colour, title alpha, elevation and status-bar backdrop fade in as callers pass progress to
 * setActionBarAlpha. Subclasses supply the fragment through onCreatePane and may swap the layout.
 * The fragment gets the launching intent's extras as arguments and is tracked under the tag
 * "single_pane" so it can be found after restore. The activity also routes story, sign-up and tips
 * clicks to other activities; it sends the user through registration first when a story needs a
 * logged-in user and opens that story after a successful login.
 */
package nz.org.cysania.app.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.models.StoryShort;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;
import nz.org.cysania.app.infrastructure.utils.UIUtils;
import nz.org.cysania.app.ui.callbacks.ActionBarControlCallback;
import nz.org.cysania.app.ui.callbacks.CategoryDetailsCallback;

public abstract class SimpleSinglePaneActivity extends BaseActivity implements ActionBarControlCallback, CategoryDetailsCallback {

	/**
	 * One request code for both registration launches, so onActivityResult handles them the same
	 * way.
	 */
	protected static final int REQUEST_LOGIN = 999;

	@Nullable
	private View mStatusBarBgView;
	@Nullable
	private View mActionBarShadow;
	private float mElevation;
	private ColorDrawable mActionBarColor;
	private int mTitleColor;
	private Fragment mFragment;

	@Override
	protected boolean hasSlideMenu() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getContentViewResId());

		// Four density-independent pixels converted to pixels: at density 2 this is 8, the
		// elevation reached at full progress.
		mElevation = 4 * getResources().getDisplayMetrics().density;
		mActionBarColor = new ColorDrawable(getResources().getColor(R.color.theme_primary));
		// The bar background starts fully transparent; setActionBarAlpha raises it.
		mActionBarColor.setAlpha(0);
		mTitleColor = getResources().getColor(R.color.text_color_1);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("");
			actionBar.setBackgroundDrawable(mActionBarColor);
		}


		if (getIntent().hasExtra(Intent.EXTRA_TITLE)) {
			setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
		}

		String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
		// Uses the EXTRA_TITLE extra when present, otherwise keeps the activity's current title.
		setTitle(title == null ? getTitle() : title);

		// On a fresh start the pane is created and added; after recreation the fragment manager
		// has already restored it, so it is only looked up by tag.
		if (savedInstanceState == null) {
			mFragment = onCreatePane();
			mFragment.setArguments(intentToFragmentArguments(getIntent()));
			getSupportFragmentManager().beginTransaction().add(R.id.root_container, mFragment, "single_pane").commit();
		} else {
			mFragment = getSupportFragmentManager().findFragmentByTag("single_pane");
		}
	}

	public void replaceFragment(Fragment fragment) {
		replaceFragment(fragment, false);
	}

	/**
	 * Uses the same tag as onCreate, so getFragment and the restore lookup keep finding the
	 * current pane; with addToBackStack, back returns to the previous pane.
	 */
	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		if (addToBackStack) {
			getSupportFragmentManager().beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.replace(R.id.root_container, fragment, "single_pane")
					.addToBackStack(Fragment.class.getCanonicalName())
					.commit();
		} else {
			getSupportFragmentManager().beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.replace(R.id.root_container, fragment, "single_pane")
					.commit();
		}
		mFragment = fragment;
	}

	@Override
	public void onBackPressed() {
		// Back first pops a pane that was pushed with addToBackStack and finishes the activity
		// only when the stack is empty.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			super.onBackPressed();
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}

	protected int getContentViewResId() {
		return R.layout.activity_singlepane_empty;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// On API 16 and up, the status-bar backdrop is sized to the status bar and the shadow is
		// pushed down by the same height; older releases hide the backdrop.
		int height = UIUtils.getStatusBarHeight(this);
		mStatusBarBgView = findViewById(R.id.status_bar);
		if (mStatusBarBgView != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				ViewGroup.LayoutParams layoutParams = mStatusBarBgView.getLayoutParams();
				layoutParams.height = height;
				mStatusBarBgView.setLayoutParams(layoutParams);
			} else {
				mStatusBarBgView.setVisibility(View.GONE);
			}
		}

		mActionBarShadow = findViewById(R.id.action_bar_shadow);
		if (mActionBarShadow != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mActionBarShadow.getLayoutParams();
				layoutParams.topMargin += height;
				mActionBarShadow.setLayoutParams(layoutParams);
			}
			// Below Lollipop the shadow view is made visible, and setActionBarAlpha fades it
			// there.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mActionBarShadow.setVisibility(View.VISIBLE);
			}
		}
	}

	public Fragment getFragment() {
		return mFragment;
	}

	@Override
	public void setActionbarTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			// Resetting progress to zero also recolors the new title fully transparent.
			setActionBarAlpha(0);
		}
	}

	protected void updateStoryList() {
	}

	@Override
	public void setActionBarAlpha(float progress) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mStatusBarBgView != null) {
				ViewCompat.setAlpha(mStatusBarBgView, progress);
			}

			if (!TextUtils.isEmpty(actionBar.getTitle())) {
				actionBar.setElevation(mElevation * progress);
			} else {
				actionBar.setElevation(0);
			}


			CharSequence title = actionBar.getTitle();
			// The title is rebuilt on each call so its text alpha follows progress.
			actionBar.setTitle(updateAlphaSpan(mTitleColor, title, progress));

			// Null while a fragment restored by super.onCreate sets its title, before onCreate ends.
			if (mActionBarColor != null) {
				mActionBarColor.setAlpha(Math.round(255 * progress));
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && mActionBarShadow != null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Before Ice Cream Sandwich the shadow's background alpha is set instead of
					// the view alpha.
					mActionBarShadow.getBackground().setAlpha(Math.round(255 * progress));
				} else {
					ViewCompat.setAlpha(mActionBarShadow, progress);
				}
			}
		}
	}

	@Override
	public void onStoryClicked(StoryShort story) {
		String userToken = PrefsUtils.getUserToken(this);
		boolean isLoggedIn = !TextUtils.isEmpty(userToken);
		Bundle args = new Bundle();
		args.putLong(StoryDetailsFragment.ARG_STORY_ID, story.getId());
		args.putString(StoryDetailsFragment.ARG_STORY_SHORT_DESCRIPTION, story.getShortDescription());
		// The story arguments go into the registration intent so the result can carry them back
		// and the story can open after login.
		if (story.isUserRequired() && !isLoggedIn) {
			Intent registrationIntent = new Intent(this, RegistrationActivity.class);
			registrationIntent.putExtras(args);
			startActivityForResult(registrationIntent, REQUEST_LOGIN);
		} else {
			Intent detailsIntent = new Intent(this, StoryDetailsActivity.class);
			detailsIntent.putExtras(args);
			startActivity(detailsIntent);
		}
	}

	@Override
	public void onSignUpClicked() {
		startActivityForResult(new Intent(this, RegistrationActivity.class), REQUEST_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login from either launch, the list refreshes through the
		// updateStoryList hook, which does nothing here, and the story opens if the result carries
		// its id.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			updateStoryList();
			if (data.hasExtra(StoryDetailsFragment.ARG_STORY_ID)) {
				Intent detailsIntent = new Intent(this, StoryDetailsActivity.class);
				detailsIntent.putExtras(data.getExtras());
				startActivity(detailsIntent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onShowAllTips(Category category) {
		Intent intent = new Intent(this, TipsActivity.class);
		intent.putExtra(TipsFragment.ARG_CATEGORY, category);
		startActivity(intent);
	}

	// Returns a Spannable string with an alpha-applied ForegroundColorSpan for the given CharSequence.
	private static Spannable updateAlphaSpan(int color, CharSequence text, float progress) {
		// Empty text gives an empty spannable. A Spannable input is changed in place, with old
		// ForegroundColorSpans removed so repeated calls replace the colour rather than stack
		// spans; plain text is wrapped in a new SpannableString.
		if (TextUtils.isEmpty(text)) {
			return new SpannableString("");
		}
		Spannable title;
		if (text instanceof Spannable) {
			title = (Spannable) text;
			ForegroundColorSpan[] spans = title.getSpans(0, text.length(), ForegroundColorSpan.class);
			for (ForegroundColorSpan span : spans) {
				title.removeSpan(span);
			}
		} else {
			title = new SpannableString(text);
		}
		title.setSpan(new ForegroundColorSpan(UIUtils.adjustAlpha(color, progress)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return title;
	}

	protected abstract Fragment onCreatePane();
}
