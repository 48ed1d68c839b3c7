/*
 * Shows a vertical list of short story entries that match a search query, filled by a loader built
 * from the current query and the user's sign-in state. Each SearchView text change stores the
 * query in mQuery and restarts the loader, so onCreateLoader builds a fresh
 * CategoryStoriesSearchLoader whose results reach SearchAdapter through setItems. When the user is
 * not signed in, the adapter puts a sign-up banner on the first story that needs a signed-in user.
 * Row and banner taps go to the CategoryDetailsCallback held by the adapter, and updateStoryList
 * rebuilds the adapter and reloads after the sign-in state changes.
 */
package nz.org.cysania.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.loaders.CategoryStoriesSearchLoader;
import nz.org.cysania.app.infrastructure.models.StoryShort;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;
import nz.org.cysania.app.ui.callbacks.CategoryDetailsCallback;

public class CategorySearchFragment extends Fragment implements SearchView.OnQueryTextListener {
    /** The Loader ID for the search loaders */
    private static final int LOADER_CATEGORY_SEARCH = 42;
    /**
     * Starts as the stub and goes back to it on detach, so clicks never reach a null reference.
     * The adapter copies this reference when it is built, so a later change here reaches it only
     * once a new adapter is made.
     */
    private CategoryDetailsCallback mCallback = CategoryFragment.STUB_CALLBACK;
    private SearchAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * null means no filter. It is read only when a loader is created.
     */
    private String mQuery = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_search, container, false);
        // initLoader reuses an existing loader with this ID, for example after a configuration
        // change, instead of running the search again.
        getLoaderManager().initLoader(LOADER_CATEGORY_SEARCH, null, mCategoryStoriesSearchCallback);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Sign-in state and callback are fixed for this adapter's lifetime; updateStoryList
        // replaces the adapter to refresh them.
        mAdapter = new SearchAdapter(isUserSigned(), mCallback);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to SearchView's default handling, since the search already
        // runs on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        mQuery = s.isEmpty() ? null : s; // Clear the search filter, if string is empty
        // onCreateLoader reads mQuery at this moment, so mQuery must be assigned before the
        // restart. Restarting drops the older search, so only the latest text's results are shown.
        getLoaderManager().restartLoader(LOADER_CATEGORY_SEARCH, null, mCategoryStoriesSearchCallback);
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof CategoryDetailsCallback) {
            mCallback = (CategoryDetailsCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = CategoryFragment.STUB_CALLBACK;
    }

    private final LoaderManager.LoaderCallbacks<List<StoryShort>> mCategoryStoriesSearchCallback = new LoaderManager.LoaderCallbacks<List<StoryShort>>() {
        @NonNull
        @Override
        public Loader<List<StoryShort>> onCreateLoader(int id, Bundle args) {
            // Query and sign-in flag are captured here, so new values take effect only through a
            // restart.
            return new CategoryStoriesSearchLoader(getActivity(), mQuery, isUserSigned());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<StoryShort>> loader, List<StoryShort> data) {
            mAdapter.setItems(data);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<List<StoryShort>> loader) {
            // Clears the rows so the adapter does not keep showing results from a loader that is
            // gone.
            mAdapter.setItems(Collections.emptyList());
        }
    };

    protected boolean isUserSigned() {
        // A null or empty stored token both count as signed out.
        return !TextUtils.isEmpty(PrefsUtils.getUserToken(getActivity()));
    }

    /**
     * Needs onViewCreated to have run, since it uses mRecyclerView. The new adapter picks up the
     * current sign-in state, so the banner and per-row sign-up marks are worked out again, and the
     * restart passes the new flag to the loader.
     */
    public void updateStoryList() {
        mAdapter = new SearchAdapter(isUserSigned(), mCallback);
        mRecyclerView.setAdapter(mAdapter);

        getLoaderManager().restartLoader(LOADER_CATEGORY_SEARCH, null, mCategoryStoriesSearchCallback);
    }


    public static class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.VideoItem> {
        private List<StoryShort> mListItems = new ArrayList<>();
        /**
         * -1 means no banner. Only setItems sets it.
         */
        private int mBannerPosition = -1;
        private final boolean mUserSigned;
        final CategoryDetailsCallback mCallback;

        public SearchAdapter(boolean signed, CategoryDetailsCallback callback) {
            mUserSigned = signed;
            mCallback = callback;
        }


        @NonNull
        @Override
        public SearchAdapter.VideoItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_category_item, parent, false);
            return new VideoItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchAdapter.VideoItem holder, int position) {
            final StoryShort story = mListItems.get(position);
            boolean showBanner = mBannerPosition == position;
            // Every row except position 0 shows its divider view.
            boolean showDivider = getItemCount() > 0 && position != 0;

            holder.bindItem(story, showBanner, showDivider, mUserSigned);
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        /**
         * Copies the items into the adapter's own list. Example: signed out with [open, open,
         * needs-user, needs-user] puts the banner at position 2 only; signed in leaves it at -1.
         */
        public void setItems(List<StoryShort> items) {
            mListItems.clear();
            mListItems.addAll(items);

            mBannerPosition = -1;
            if (!mUserSigned) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isUserRequired()) {
                        mBannerPosition = i;
                        break;
                    }
                }
            }
            // The whole list is replaced, so a full refresh is signalled.
            notifyDataSetChanged();
        }

        class VideoItem extends RecyclerView.ViewHolder {

            private final View mLayoutDivider;
            private final View mLayoutBanner;
            private final View mLayoutDividerBanner;
            private final View mLayoutItemVideo;

            VideoItem(View itemView) {
                super(itemView);
                mLayoutDivider = itemView.findViewById(R.id.layout_divider);
                mLayoutBanner = itemView.findViewById(R.id.layout_banner);
                mLayoutDividerBanner = itemView.findViewById(R.id.layout_divider_banner);
                mLayoutItemVideo = itemView.findViewById(R.id.layout_item_video);
            }

            void bindItem(StoryShort story, boolean showBanner, boolean showDivider, boolean userSigned) {
                mLayoutDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
                mLayoutBanner.setVisibility(showBanner ? View.VISIBLE : View.GONE);
                mLayoutDividerBanner.setVisibility(showBanner ? View.VISIBLE : View.GONE);
                // The listener and the HTML text are set only while the banner is visible; on
                // recycled rows a hidden banner keeps its old listener but stays GONE.
                if (showBanner) {
                    mLayoutBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallback.onSignUpClicked();
                        }
                    });
                    TextView bannerText = (TextView) mLayoutBanner.findViewById(R.id.banner_text);
                    // The string resource holds HTML markup, which Html.fromHtml renders as styled
                    // text.
                    bannerText.setText(Html.fromHtml(bannerText.getContext().getString(R.string.sign_up_banner)));
                }
                mLayoutItemVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.onStoryClicked(story);
                    }
                });
                setupVideoItem(story, mLayoutItemVideo,userSigned);
            }

            private void setupVideoItem(StoryShort story, View videoItem, boolean userSigned) {
                ImageView image = (ImageView) videoItem.findViewById(R.id.image);
                TextView title = (TextView) videoItem.findViewById(R.id.title);
                TextView description = (TextView) videoItem.findViewById(R.id.description);
                TextView duration = (TextView) videoItem.findViewById(R.id.duration);
                View signUpToView = videoItem.findViewById(R.id.sign_up_to_view);

                videoItem.setTag(story);
                Picasso.get().load(story.getFrameImage()).into(image);
                title.setText(story.getTitle());
                description.setMaxLines(4);
                description.setText(story.getShortDescription());
                duration.setText(story.getVideoDuration());

                // The sign-up marker shows only for stories that need a user while the user is
                // signed out. INVISIBLE rather than GONE keeps its space, so every row keeps the
                // same layout.
                final boolean showSignToViewMessage = story.isUserRequired() && !userSigned;

                signUpToView.setVisibility(showSignToViewMessage ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }

}
