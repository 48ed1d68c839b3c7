/*
 * Loads the short story list of one category from its stories.json asset, sorts it, and keeps the
 * sorted array in a cache shared by all instances and keyed by category and sign-in state.
 * loadInBackground checks that cache first and only on a miss falls back to the base asset load,
 * then sorts the array in place and stores it.
 */
package nz.org.cysania.app.infrastructure.loaders;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nz.org.cysania.app.infrastructure.models.StoryShort;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;

public class CategoryStoriesLoader extends AbsAssetLoader<StoryShort[]> {

    /**
     * Static, so every instance shares it; it holds up to 100 entries, since the default LruCache
     * size counts each entry as one, and drops the least recently used first.
     */
    private static final LruCache<String, StoryShort[]> cacheStoryShort = new LruCache<>(100 /* items */);
    private final long categoryId;

    public CategoryStoriesLoader(Context context, long categoryId) {
        super(context, StoryShort[].class,
                "data/categories/{id}/stories.json".replace("{id}", String.valueOf(categoryId)));

        this.categoryId = categoryId;
    }

    @Override
    public StoryShort[] loadInBackground() {

        // Signed-in state is derived only from whether a stored user token is non-empty.
        final boolean userSigned = !TextUtils.isEmpty(PrefsUtils.getUserToken(getContext()));
        // The order depends on whether a user is signed in, so each state keeps its own entry.
        final String key = categoryId + ":" + userSigned;

        StoryShort[] stories = cacheStoryShort.get(key);
        if(stories == null){

            stories = super.loadInBackground();

            // Arrays.asList is a view backed by the array, so sorting the list reorders stories
            // itself, and the toArray call below writes that same order back into the same
            // correctly sized array.
            List<StoryShort> list = Arrays.asList(stories);
            Collections.sort(list, new Comparator<StoryShort>() {
                @Override
                public int compare(StoryShort lhs, StoryShort rhs) {
                    // When signed out, stories not needing a user come first, since false minus
                    // true gives -1; when signed in the flag is ignored and ids alone decide, e.g.
                    // ids 5 and 3 compare as 2, putting 3 first.
                    int sign = (lhs.isUserRequired()? 1 : 0) - (rhs.isUserRequired()? 1 : 0);
                    if(userSigned) sign = 0;
                    return sign == 0? (int) (lhs.getId() - rhs.getId()) : sign;
                }
            });
            list.toArray(stories);

            // Later hits hand out this same array object, so callers share it with the cache.
            cacheStoryShort.put(key, stories);
        }

        return stories;
    }

}
