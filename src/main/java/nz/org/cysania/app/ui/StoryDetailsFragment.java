/*
 * Shows one story's details. It reads a positive story id and a short description from its
 * arguments and starts a loader for that id. When the Story arrives, updateUi fills the image,
 * title, duration, description and more-info views, then hands the content and progress views to
 * UIUtils.crossfadeViews. The loaded Story is kept in mStory, which both the share menu action and
 * the image tap need; until it arrives they do nothing. Image taps go to the host activity through
 * StoryDetailsCallback when the activity implements it, and otherwise to a no-op stub.
 */
package nz.org.cysania.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.picasso.Picasso;

import java.util.Locale;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.loaders.StoryDetailsLoader;
import nz.org.cysania.app.infrastructure.models.MoreInfoUrl;
import nz.org.cysania.app.infrastructure.models.Story;
import nz.org.cysania.app.infrastructure.utils.ShareUtils;
import nz.org.cysania.app.infrastructure.utils.UIUtils;
import nz.org.cysania.app.ui.callbacks.StoryDetailsCallback;

public class StoryDetailsFragment extends ParallaxPhotoFragment implements
        LoaderManager.LoaderCallbacks<Story>, View.OnClickListener {

    /**
     * Argument keys are prefixed with the class's simple name and no separator, so this is
     * "StoryDetailsFragmentARG_STORY_ID"; callers must use these constants rather than literal
     * strings.
     */
    public static final String ARG_STORY_ID =
            StoryDetailsFragment.class.getSimpleName() + "ARG_STORY_ID";

    public static final String ARG_STORY_SHORT_DESCRIPTION =
            StoryDetailsFragment.class.getSimpleName() + "ARG_STORY_SHORT_DESCRIPTION";

    /**
     * No-op callback used whenever no activity implementing StoryDetailsCallback is attached, so
     * onPlayVideo can call mCallback without a null check.
     */
    private static final StoryDetailsCallback STUB_CALLBACK = new StoryDetailsCallback() {
        @Override
        public void onPlayVideo(final Story story) {

        }
    };

    /**
     * Loader id passed to initLoader; onCreateLoader ignores the id and always builds a
     * StoryDetailsLoader.
     */
    private static final int LOADER_STORY_DETAILS = 100;

    private String mShortDescription;
    private long mStoryId;
    private ImageView mImageView;
    private TextView mTitleView;
    private TextView mDurationView;
    private TextView mDescriptionView;
    private View mMoreInfoContainer;
    private TextView mMoreInfoTextView;
    private View mProgressView;
    private View mContentView;
    private TextView mMoreInfoLinksView;
    /**
     * Set only by updateUi once loading finishes and null until then, which is why share and play
     * check it.
     */
    private Story mStory;

    private StoryDetailsCallback mCallback = STUB_CALLBACK;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument yields the default 0, which the check below rejects with a
        // RuntimeException, so every instance must be created with a positive story id.
        mStoryId = getArguments().getLong(ARG_STORY_ID, 0);

        if (mStoryId <= 0) {
            throw new RuntimeException("StoryId can't be less or equal 0");
        }

        mShortDescription = getArguments().getString(ARG_STORY_SHORT_DESCRIPTION);

        setHasOptionsMenu(true);

        // Registers this fragment as the loader callback; the result arrives in onLoadFinished,
        // which passes it to updateUi.
        getLoaderManager().initLoader(LOADER_STORY_DETAILS, null, this);
    }

    @Override
    protected void onInflateContent(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        inflater.inflate(R.layout.fragment_story_details, container);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressView = view.findViewById(R.id.progressContainer);
        mContentView = view.findViewById(R.id.scroll_view_child);
        // Progress is shown and content is hidden until updateUi receives the story; INVISIBLE
        // rather than GONE keeps the content's layout space.
        mProgressView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.INVISIBLE);

        mImageView = (ImageView) view.findViewById(R.id.image);
        // The image acts as the play control: onClick routes taps on R.id.image to onPlayVideo.
        mImageView.setOnClickListener(this);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mDurationView = (TextView) view.findViewById(R.id.duration);
        mDescriptionView = (TextView) view.findViewById(R.id.description);
        mMoreInfoContainer = view.findViewById(R.id.more_info_container);
        mMoreInfoTextView = (TextView) view.findViewById(R.id.more_info_text);
        mMoreInfoLinksView = (TextView) view.findViewById(R.id.more_info_links);
        // LinkMovementMethod makes the anchor tags built in updateUi clickable inside this
        // TextView.
        mMoreInfoLinksView.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.category, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only action_share is handled here; other items fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_share:
                onShareClicked();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onShareClicked() {
        // Sharing before the story has loaded, or while detached, is silently ignored.
        if (getActivity() != null && mStory != null) {
            ShareUtils.shareStory(getActivity(), mStory);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Activities that don't implement StoryDetailsCallback keep the stub, so image taps then
        // do nothing.
        if (activity instanceof StoryDetailsCallback) {
            mCallback = (StoryDetailsCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Resets to the stub so a detached fragment never calls into the old activity.
        mCallback = STUB_CALLBACK;
    }

    private void updateUi(final Story story) {
        mStory = story;

        // loading original description from arguments
        mStory.setShortDescription(mShortDescription);

        // View updates are skipped when detached, but the story is still stored and the crossfade
        // below still runs.
        if (getActivity() != null) {
            setActionbarTitle(mStory.getTitle());

            // The frame image URL is derived from the id passed in the arguments, not from the
            // loaded story.
            Picasso.get().load(Story.getFrameImage(mStoryId)).into(mImageView);
            mTitleView.setText(story.getTitle());
            mDurationView.setText(getString(R.string.lbl_video_duration, story.getVideoDuration()));
            mDescriptionView.setText(story.getFullDescription());

            if (story.hasMoreInfo()) {
                // Empty more-info text hides only its TextView; the links below are still built.
                if (TextUtils.isEmpty(story.getMoreInfoText())) {
                    mMoreInfoTextView.setVisibility(View.GONE);
                } else {
                    mMoreInfoTextView.setText(story.getMoreInfoText());
                }

                // Builds HTML links joined by <br/>, skipping null entries; for example, urls u1
                // and u2 named A and B become <a href="u1">&gt; A</a><br/><a href="u2">&gt; B</a>,
                // shown as "> A" and "> B". The length check means a separator is added only
                // between links.
                final StringBuilder links = new StringBuilder();
                for (MoreInfoUrl info : story.getMoreInfoUrls()) {
                    if (info == null) {
                        continue;
                    }
                    if (links.length() > 0) {
                        links.append("<br/>");
                    }

                    // Locale.ENGLISH keeps the formatting independent of the device locale.
                    links.append(String.format(Locale.ENGLISH,
                            "<a href=\"%s\">&gt; %s</a>", info.getUrl(), info.getName()));
                }

                mMoreInfoLinksView.setText(Html.fromHtml(links.toString()));
            } else {
                // Without more info the whole container, including both text and links, is hidden.
                mMoreInfoContainer.setVisibility(View.GONE);
            }
        }

        UIUtils.crossfadeViews(mContentView, mProgressView, false);
    }

    @Override
    public Loader<Story> onCreateLoader(final int id, final Bundle args) {
        // The loader is bound to the mStoryId read in onCreate; the id and args parameters are not
        // used.
        return new StoryDetailsLoader(getActivity(), mStoryId);
    }

    @Override
    public void onLoadFinished(final Loader<Story> loader, final Story data) {
        updateUi(data);
    }

    @Override
    public void onLoaderReset(final Loader<Story> loader) {

    }

    @Override
    public void onClick(final View view) {
        // Only the image has this fragment as its click listener, so only that id is handled.
        switch (view.getId()) {
            case R.id.image:
                onPlayVideo();
                break;
        }
    }

    private void onPlayVideo() {
        // Taps made before the story has loaded do nothing.
        if (mStory != null) {
            mCallback.onPlayVideo(mStory);
        }
    }
}
