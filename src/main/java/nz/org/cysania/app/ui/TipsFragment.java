/*
 * Shows the numbered tips for one category. The Category comes from the arguments; its colour
 * tints the title and a shared round badge drawable, and its images and name fill the header in
 * onViewCreated. A TipsLoader keyed by the category id delivers a String array to setupTips.
 * setupTips inflates one item_tip row per tip, each with a 1-based number on the badge, and builds
 * the list only the first time data arrives. It then hands the content and progress views to
 * UIUtils.crossfadeViews.
 */
package nz.org.cysania.app.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.picasso.Picasso;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.loaders.TipsLoader;
import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.utils.UIUtils;

public class TipsFragment extends ParallaxPhotoFragment
        implements LoaderManager.LoaderCallbacks<String[]> {

    /**
     * The key uses a ":" separator, giving "TipsFragment:ARG_CATEGORY"; its value must be a
     * Parcelable Category.
     */
    public static final String ARG_CATEGORY =
            TipsFragment.class.getSimpleName() + ":ARG_CATEGORY";

    private static final String TAG = TipsFragment.class.getSimpleName();
    private static final int LOADER_TIPS = 100;
    private Category mCategory;
    private TextView mTitle;
    private ImageView mImageView;
    private ImageView mIconView;
    private LinearLayout mTipsList;
    private View mProgressView;
    private View mContentView;
    /**
     * Non-null once the first result has been laid out; setupTips ignores later results.
     */
    private String[] mTips;
    /**
     * A single drawable, tinted with the category colour, becomes the background of every index
     * view.
     */
    private GradientDrawable mDrawable;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A missing category throws below, so callers must always pass ARG_CATEGORY.
        mCategory = getArguments().getParcelable(ARG_CATEGORY);

        if (mCategory == null) {
            throw new RuntimeException("Category should be passed through arguments!");
        }

        // The cast expects bg_round to be a GradientDrawable; a failing setColor is caught and
        // only logged at debug level, leaving the drawable's own colour.
        mDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_round);
        try {
            mDrawable.setColor(mCategory.getColor());
        } catch (final Exception e) {
            Log.d(TAG, "Should never happen in real world", e);
        }

        getLoaderManager().initLoader(LOADER_TIPS, null, this);
    }

    @Override
    protected void onInflateContent(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        inflater.inflate(R.layout.fragment_tips, container);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressView = view.findViewById(R.id.progressContainer);
        mProgressView.setVisibility(View.VISIBLE);
        mContentView = view.findViewById(R.id.scroll_view_child);
        mContentView.setVisibility(View.INVISIBLE);

        mImageView = (ImageView) view.findViewById(R.id.image);
        mIconView = (ImageView) view.findViewById(R.id.icon);
        mTitle = (TextView) view.findViewById(R.id.title);
        mTipsList = (LinearLayout) view.findViewById(R.id.tips_list);

        // Header fields come straight from the category, so they are filled here without waiting
        // for the loader.
        final String categoryName = mCategory.getName();
        final String title = getString(R.string.tips_title, categoryName);

        // noFade applies only to the cover image; the icon loads with Picasso's default fade.
        Picasso.get().load(mCategory.getCoverImage()).noFade().into(mImageView);
        Picasso.get().load(mCategory.getBigIcon()).into(mIconView);
        mTitle.setTextColor(mCategory.getColor());
        mTitle.setText(getString(R.string.tips_title_2_lines, categoryName));
        // The action bar uses the tips_title format and the header uses tips_title_2_lines, both
        // with the category name.
        setActionbarTitle(title);
    }

    @Override
    public Loader<String[]> onCreateLoader(final int id, final Bundle args) {
        // The loader is keyed by the category id; the id and args parameters are unused.
        return new TipsLoader(getActivity(), mCategory.getId());
    }

    @Override
    public void onLoadFinished(final Loader<String[]> loader, final String[] data) {
        setupTips(data);
    }

    @Override
    public void onLoaderReset(final Loader<String[]> loader) {

    }

    public void setupTips(final String[] tips) {
        // This guard renders only the first delivered array; removeAllViews clears any existing
        // rows before the rows are built.
        if (mTips == null) {
            mTips = tips;
            mTipsList.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            int index = 0;
            for (String tip : tips) {
                // Inflating with the parent but attachToRoot false gives the row LinearLayout
                // layout params, and addView below attaches it.
                final View view = inflater.inflate(R.layout.item_tip, mTipsList, false);
                final TextView indexView = (TextView) view.findViewById(R.id.index);
                final TextView textView = (TextView) view.findViewById(R.id.text);
                // Pre-increment numbers rows from 1, so three tips are labelled 1, 2 and 3.
                indexView.setText(String.valueOf(++index));

                // setBackground exists only from API 16 (Jelly Bean), so older devices use the
                // deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    indexView.setBackgroundDrawable(mDrawable);
                } else {
                    indexView.setBackground(mDrawable);
                }
                textView.setText(tip);
                mTipsList.addView(view);
            }
        }
        // Runs on every delivery, including those the guard skipped.
        UIUtils.crossfadeViews(mContentView, mProgressView, false);
    }
}
