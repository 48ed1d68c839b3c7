/*
 * Searches the stories of every category for a literal, case-insensitive query, matching either
 * the short description or the full story description, and returns the hits as a list. It runs
 * CategoriesLoader, CategoryStoriesLoader and StoryDetailsLoader synchronously inside its own
 * background load, so their caches also serve searches. Results are deduplicated by id and by
 * title, ordered like the category lists, and cached per query and sign-in state in a static LRU
 * shared by all instances. setParam replaces the query and sign-in flag that the next load reads.
 */
package nz.org.cysania.app.infrastructure.loaders;

import android.content.Context;
import android.util.LruCache;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.models.Story;
import nz.org.cysania.app.infrastructure.models.StoryShort;

public class CategoryStoriesSearchLoader extends AsyncTaskLoader<List<StoryShort>> {

    /**
     * Volatile so values written by setParam are visible to loadInBackground, which
     * AsyncTaskLoader runs on a worker thread.
     */
    private volatile Pattern mPattern;
    private volatile String mQuery;

    private volatile boolean userSigned;
    private List<StoryShort> mResult;
    private static final LruCache<String, List<StoryShort>> cacheQuery = new LruCache<>(100 /* items */);
    /**
     * Category array loaded once and then shared by every instance; see getCategories.
     */
    private static volatile Category[] CATEGORIES = null;

    public CategoryStoriesSearchLoader(Context context, String q, boolean userSigned) {
        super(context);
        setParam(q, userSigned);
    }

    public void setParam(String q, boolean userSigned) {
        mQuery = q;
        // A null query leaves the previous pattern in place, but loadInBackground still returns
        // nothing because it also checks mQuery. LITERAL makes characters such as '.' or '*' match
        // themselves, so the query a.b only finds the text a.b.
        if(q != null) {
            mPattern = Pattern.compile(q, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
        }
        this.userSigned = userSigned;
    }

    /**
     * Double-checked lazy loading: the unlocked read skips the lock once the array exists, and the
     * re-read inside the lock stops two threads from both loading it.
     */
    private Category[] getCategories(){
        Category[] categories = CATEGORIES;
        if(categories == null) {
            synchronized (CategoryStoriesSearchLoader.class) {
                //noinspection ConstantConditions
                categories = CATEGORIES;
                if (categories == null) {
                    CategoriesLoader loader = new CategoriesLoader(getContext());
                    categories = loader.loadInBackground();
                    CATEGORIES = categories;
                }
            }
        }
        return categories;
    }

    @Override
    public List<StoryShort> loadInBackground() {
        // Read once into locals so the rest of the load works on fixed values even if setParam
        // runs meanwhile.
        String q = mQuery;
        final Pattern pattern = mPattern;
        // Returned when there is no query; this immutable empty list is never cached.
        List<StoryShort> list = Collections.emptyList();

        if(q != null && pattern != null) {

            // The order depends on whether a user is signed in, so each state keeps its own entry.
            final String key = userSigned + ":" + q;
            list = cacheQuery.get(key);

            if(list == null) {

                Category[] categories = getCategories();
                // The id comparator makes the TreeSet drop a story that appears under two
                // categories with the same id.
                Set<StoryShort> result = new TreeSet<>(StoryShort.COMPARATOR);
                // Skips later stories whose title was already accepted, so of two ids sharing a
                // title only the first met in category order survives.
                Set<String> titles = new HashSet<>();

                for (Category category : categories) {
                    long categoryId = category.getId();
                    StoryShort[] stories = new CategoryStoriesLoader(getContext(), categoryId)
                            .loadInBackground();
                    for (StoryShort story : stories) {
                        // Every candidate needs its full details; StoryDetailsLoader's 200-entry
                        // cache makes repeated searches cheaper.
                        Story storyObj = new StoryDetailsLoader(getContext(), story.getId())
                                .loadInBackground();

                        Matcher shortDescrMatcher = pattern.matcher(story.getShortDescription());
                        Matcher descrMatcher = pattern.matcher(storyObj.getFullDescription());

                        // Either description matching is enough; find() looks anywhere in the
                        // text, and the full description is only searched when the short one has
                        // no match.
                        if ((shortDescrMatcher.find() || descrMatcher.find()) && !titles.contains(story.getTitle())) {
                            result.add(story);
                            titles.add(story.getTitle());
                        }
                    }
                }
                list = new ArrayList<>(result);

                // Same ordering as CategoryStoriesLoader: when signed out, stories that need a
                // user move after the rest; otherwise ids alone decide.
                Collections.sort(list, new Comparator<StoryShort>() {
                    @Override
                    public int compare(StoryShort lhs, StoryShort rhs) {
                        int sign = (lhs.isUserRequired() ? 1 : 0) - (rhs.isUserRequired() ? 1 : 0);
                        if (userSigned) sign = 0;
                        return sign == 0 ? (int) (lhs.getId() - rhs.getId()) : sign;
                    }
                });
                cacheQuery.put(key, list);
            }
        }
        return list;
    }

    /**
     * Delivers a held result if one exists, otherwise starts a fresh background load through
     * forceLoad.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if (mResult != null) {
            deliverResult(mResult);
        }
        else {
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        super.onStopLoading();
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

        mResult = null;

        // Ensure the loader is stopped
        onStopLoading();
    }

}
