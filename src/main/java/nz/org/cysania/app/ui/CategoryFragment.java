/*
 * Displays one category. The Category from the arguments fills the cover, icon, title colour and
 * action-bar title at once, while two loaders fetch the category details and its stories. Details
 * fill the text and tips and swap the progress view for the content, on first arrival in each view.
 * Stories are built into a vertical list with dividers and, for signed-out users, sign-up banners.
 * Clicks go to a CategoryDetailsCallback, which is the host activity if it implements one and a
 * do-nothing stub otherwise; an ARG_STORY argument is reported as a story click just after
 * the first creation, not again when the fragment is recreated.
 */
package nz.org.cysania.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.picasso.Picasso;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.loaders.CategoryDetailsLoader;
import nz.org.cysania.app.infrastructure.loaders.CategoryStoriesLoader;
import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.models.CategoryDetails;
import nz.org.cysania.app.infrastructure.models.StoryShort;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;
import nz.org.cysania.app.infrastructure.utils.ShareUtils;
import nz.org.cysania.app.infrastructure.utils.UIUtils;
import nz.org.cysania.app.ui.callbacks.CategoryDetailsCallback;

/**
 * UI fragment that displays category details (the cover image, icon, title, description and tips)
 * and a list of the category's stories.
 * <p>
 * The hosting activity may implement {@link CategoryDetailsCallback} in order to handle
 * callbacks when the user drills down to an item.
 */
public class CategoryFragment extends ParallaxPhotoFragment implements View.OnClickListener {
    /**
     * Key for the required Category; onCreate throws without it.
     */
    public static final String ARG_CATEGORY =
            CategoryFragment.class.getSimpleName() + ":ARG_CATEGORY";

    /**
     * Two distinct ids let both loaders run side by side in this fragment's LoaderManager.
     */
    private static final int LOADER_CATEGORY_DETAILS = 100;
    private static final int LOADER_CATEGORY_STORIES = 101;

    private Category mCategory;
    private CategoryDetails mCategoryDetails;

    private ImageView mImageView;
    private ImageView mIconView;
    private TextView mTitle;
    private TextView mDescription;
    private LinearLayout mVideoList;
    private TextView mTipsTitleView;
    private TextView mTipsDescriptionView;

    private View mProgressView;
    private View mContentView;

    /**
     * Do-nothing callback used before attach, after detach and when the host activity doesn't
     * implement the interface, so click handlers never need a null check.
     */
    public static final CategoryDetailsCallback STUB_CALLBACK = new CategoryDetailsCallback() {
        @Override
        public void onStoryClicked(StoryShort story) {

        }

        @Override
        public void onSignUpClicked() {

        }

        @Override
        public void onShowAllTips(Category category) {

        }
    };

    private CategoryDetailsCallback mCallback = STUB_CALLBACK;

    /**
     * Optional key for a story to report as clicked right after the fragment is created.
     */
    public static final String ARG_STORY =
            CategoryFragment.class.getSimpleName() + ":ARG_STORY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for onCreateOptionsMenu to be called and add the share action.
        setHasOptionsMenu(true);

        mCategory = getArguments().getParcelable(ARG_CATEGORY);
        if (mCategory == null) {
            throw new RuntimeException("Category should be passed through arguments!");
        }

        // The loader framework delivers results only once the fragment has started, which is after
        // onViewCreated has looked up the views these callbacks fill.
        getLoaderManager().initLoader(LOADER_CATEGORY_DETAILS, null, mDetailsLoaderCallback);
        getLoaderManager().initLoader(LOADER_CATEGORY_STORIES, null, mStoriesLoaderCallback);

        activeStory = getArguments().getParcelable(ARG_STORY);
        if (activeStory != null && savedInstanceState == null) {
            // The click is posted to the main thread's queue, not made here, so it runs after
            // onCreate returns; onAttach has already run by then, so mCallback is the host if it
            // implements the interface.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onStoryClicked(activeStory);
                    }
                }
            });
        }
    }

    /**
     * Holds the ARG_STORY story for the posted runnable to read.
     */
    private StoryShort activeStory;

    @Override
    protected void onInflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the category layout directly to the given container.
        inflater.inflate(R.layout.fragment_category, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressView = view.findViewById(R.id.progressContainer);
        // Progress shows and content is hidden until updateDetails runs; INVISIBLE keeps the
        // content's layout space.
        mProgressView.setVisibility(View.VISIBLE);

        mContentView = view.findViewById(R.id.scroll_view_child);
        mContentView.setVisibility(View.INVISIBLE);
        // A view made again, as on return from the back stack, is filled by the next delivery.
        mCategoryDetails = null;

        mImageView = (ImageView) view.findViewById(R.id.image);
        mIconView = (ImageView) view.findViewById(R.id.icon);
        mTitle = (TextView) view.findViewById(R.id.title);
        mDescription = (TextView) view.findViewById(R.id.description);
        mVideoList = (LinearLayout) view.findViewById(R.id.video_list);

        mTipsTitleView = (TextView) view.findViewById(R.id.tips_title);
        mTipsDescriptionView = (TextView) view.findViewById(R.id.tips_description);

        // noFade makes the cover appear without Picasso's fade-in.
        Picasso.get()
                .load(mCategory.getCoverImage())
                .noFade()
                .into(mImageView);

        Picasso.get()
                .load(mCategory.getBigIcon())
                .into(mIconView);

        // The title gets the category's colour now; its text arrives later with the details.
        mTitle.setTextColor(mCategory.getColor());

        setActionbarTitle(mCategory.getName());

        View tips = view.findViewById(R.id.all_tips);
        // Tips clicks go to onClick, which tells them apart from sign-up banners by their id.
        tips.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.category, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                onShareClicked();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onShareClicked() {
        // Sharing needs the loaded details; before they arrive the action does nothing.
        if (getActivity() != null && mCategoryDetails != null) {
            ShareUtils.shareCategory(getActivity(), mCategoryDetails);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the callback, the stub stays in place.
        if (activity instanceof CategoryDetailsCallback) {
            mCallback = (CategoryDetailsCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting to the stub means clicks that arrive after detach never reach the old
        // activity.
        mCallback = STUB_CALLBACK;
    }

    private final LoaderManager.LoaderCallbacks<CategoryDetails> mDetailsLoaderCallback = new LoaderManager.LoaderCallbacks<CategoryDetails>() {
        @Override
        public Loader<CategoryDetails> onCreateLoader(int loaderId, Bundle args) {
            return new CategoryDetailsLoader(getActivity(), mCategory.getId());
        }

        @Override
        public void onLoadFinished(Loader<CategoryDetails> loader, CategoryDetails data) {
            updateDetails(data);
        }

        @Override
        public void onLoaderReset(Loader<CategoryDetails> loader) {

        }
    };

    /**
     * Only the first result for each view is applied; later deliveries are ignored because
     * mCategoryDetails is already set.
     */
    private void updateDetails(CategoryDetails categoryDetails) {
        if (mCategoryDetails == null) {
            mCategoryDetails = categoryDetails;
            mTitle.setText(categoryDetails.getName());
            mDescription.setText(categoryDetails.getDescription());

            // The tips heading fills the tips_title string template with the category name.
            mTipsTitleView.setText(getString(R.string.tips_title, categoryDetails.getName()));
            mTipsDescriptionView.setText(categoryDetails.getTipsDescription());

            // Hands over from the progress view to the now-filled content view.
            UIUtils.crossfadeViews(mContentView, mProgressView, false);
        }
    }

    private final LoaderManager.LoaderCallbacks<StoryShort[]> mStoriesLoaderCallback = new LoaderManager.LoaderCallbacks<StoryShort[]>() {
        @Override
        public Loader<StoryShort[]> onCreateLoader(int id, Bundle args) {
            return new CategoryStoriesLoader(getActivity(), mCategory.getId());
        }

        @Override
        public void onLoadFinished(Loader<StoryShort[]> loader, StoryShort[] data) {
            // Stories are built only into an empty list, so repeated deliveries don't duplicate
            // rows; updateStoryList empties the list first so that a reload rebuilds it.
            if (mVideoList != null && mVideoList.getChildCount() == 0) {
                updateStories(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<StoryShort[]> loader) {

        }
    };

    private void updateStories(StoryShort[] storyShorts) {
        FragmentActivity activity = getActivity();
        // Null or empty results leave the list as it is.
        if (activity != null && storyShorts != null && storyShorts.length > 0) {
            String token = PrefsUtils.getUserToken(activity);
            // A null or empty stored token counts as signed out.
            boolean userSignedIn = !TextUtils.isEmpty(token);

            mVideoList.removeAllViews();
            mVideoList.setTag(storyShorts);
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            boolean signUpBannerShown = false;
            for (StoryShort storyShort : storyShorts) {
                // A divider goes before every entry except the list's first child, so dividers sit
                // only between entries.
                if (mVideoList.getChildCount() > 0) {
                    View divider = layoutInflater.inflate(R.layout.item_divider, mVideoList, false);
                    mVideoList.addView(divider);
                }

                // For signed-out users, a banner is added whenever a story's user-required flag
                // differs from the last banner state, which starts at false. For flags [false,
                // true, true, false] this gives a banner before the second story and another
                // before the fourth, each followed by a divider; signed-in users never see one.
                if (signUpBannerShown != storyShort.isUserRequired() && !userSignedIn) {
                    signUpBannerShown = storyShort.isUserRequired();
                    View banner = layoutInflater.inflate(R.layout.layout_sign_up_banner, mVideoList, false);
                    // Banner clicks reach onClick, which reports every view other than all_tips as
                    // a sign-up request.
                    banner.setOnClickListener(this);
                    TextView textView = (TextView) banner.findViewById(R.id.banner_text);
                    textView.setText(Html.fromHtml(getString(R.string.sign_up_banner)));
                    mVideoList.addView(banner);

                    View divider = layoutInflater.inflate(R.layout.item_divider, mVideoList, false);
                    mVideoList.addView(divider);
                }

                View videoItem = layoutInflater.inflate(R.layout.item_video, mVideoList, false);
                // One shared listener serves all rows; it finds the story through the tag set in
                // setupVideoItem.
                videoItem.setOnClickListener(mOnVideoClickListener);
                setupVideoItem(activity, storyShort, videoItem, userSignedIn);
                mVideoList.addView(videoItem);
            }
        }
    }

    /**
     * Fills one story row. The sign-up-to-view marker shows only for stories that need a user
     * while nobody is signed in; otherwise it is INVISIBLE, so every row keeps the same layout.
     */
    private void setupVideoItem(Context context, StoryShort storyShort, View videoItem, boolean userSignedIn) {
        ImageView image = (ImageView) videoItem.findViewById(R.id.image);
        TextView title = (TextView) videoItem.findViewById(R.id.title);
        TextView description = (TextView) videoItem.findViewById(R.id.description);
        TextView duration = (TextView) videoItem.findViewById(R.id.duration);
        View signUpToView = videoItem.findViewById(R.id.sign_up_to_view);

        videoItem.setTag(storyShort);
        Picasso.get()
                .load(storyShort.getFrameImage())
                .into(image);

        title.setText(storyShort.getTitle());
        // Each description is capped at 4 lines.
        description.setMaxLines(4);
        description.setText(storyShort.getShortDescription());
        duration.setText(storyShort.getVideoDuration());
        signUpToView.setVisibility(storyShort.isUserRequired() && !userSignedIn ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Clears the rows and restarts the stories loader; the empty list then passes onLoadFinished's
     * check, so rows and banners are rebuilt against the current stored token.
     */
    public void updateStoryList() {
        mVideoList.removeAllViews();
        getLoaderManager().restartLoader(LOADER_CATEGORY_STORIES, null, mStoriesLoaderCallback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_tips) {
            mCallback.onShowAllTips(mCategory);
        } else {
            // Any other clicked view is a sign-up banner.
            mCallback.onSignUpClicked();
        }
    }

    /**
     * Created along with the fragment on the main thread, so the posted ARG_STORY click runs
     * there.
     */
    Handler mainHandler = new Handler();
    private View.OnClickListener mOnVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every video row's tag is its StoryShort, set in setupVideoItem.
            StoryShort story = (StoryShort) v.getTag();
            mCallback.onStoryClicked(story);
        }
    };
}
