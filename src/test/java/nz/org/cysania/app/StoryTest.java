package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import nz.org.cysania.app.ui.StoryDetailsActivity;
import nz.org.cysania.app.ui.StoryDetailsFragment;

import org.junit.Test;

public class StoryTest extends AppTestCase {

    private StoryDetailsActivity start(long storyId) {
        return startLoaded(StoryDetailsActivity.class, new Intent().putExtra(StoryDetailsFragment.ARG_STORY_ID, storyId));
    }

    @Test
    public void storyShowsItsDetailsPlaysItsVideoAndShares() {
        StoryDetailsActivity activity = start(1);
        assertEquals("Sharing Photos", text(activity, R.id.title));
        assertEquals("Duration: 2:15", text(activity, R.id.duration));
        assertTrue(text(activity, R.id.description).startsWith("A girl learns"));
        assertEquals("Find out more about sharing pictures safely.", text(activity, R.id.more_info_text));
        assertEquals("> Photo tips for families\n> Talking with your child", text(activity, R.id.more_info_links));

        activity.findViewById(R.id.image).performClick();
        Intent video = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://example.org/videos/1.mp4", video.getDataString());
        assertEquals("video/mp4", video.getType());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sharing Photos https://example.org/stories/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storyWithoutMoreInfoHidesIt() {
        StoryDetailsActivity activity = start(2);
        assertEquals(View.GONE, activity.findViewById(R.id.more_info_container).getVisibility());
    }
}
