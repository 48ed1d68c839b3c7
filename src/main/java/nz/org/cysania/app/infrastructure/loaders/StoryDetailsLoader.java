/*
 * Loads the details of one story from data/stories/{id}/details.json and caches the results by
 * story id in an LRU shared by all instances, so repeated loads of the same story skip the asset
 * read.
 */
package nz.org.cysania.app.infrastructure.loaders;

import android.content.Context;
import android.util.LruCache;

import nz.org.cysania.app.infrastructure.models.Story;

public class StoryDetailsLoader extends AbsAssetLoader<Story> {

    /**
     * Holds up to 200 stories and evicts the least recently used first.
     */
    private static final LruCache<Long, Story> cache = new LruCache<>(200 /* items */);
    private final long storyId;

    public StoryDetailsLoader(Context context, long storyId) {
        super(context, Story.class,
                ("data/stories/{id}/details.json").replace("{id}", String.valueOf(storyId)));

        this.storyId = storyId;
    }

    @Override
    public Story loadInBackground() {
        //noinspection ConstantConditions
        Story story = cache.get(storyId);

        if(story == null) {
            story = super.loadInBackground();
            cache.put(storyId, story);
        }

        return story;
    }
}
