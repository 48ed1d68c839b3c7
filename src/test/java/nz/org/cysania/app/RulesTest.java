/*
 * Tests rules that sit below the screens. They cover the order in which CategoryStoriesLoader
 * returns stories depending on whether a user token is stored. They cover how BaseActivity maps an
 * intent to fragment arguments and back. They also cover writing and reading Category and
 * StoryShort through a Parcel. storyIds calls loadInBackground directly on the test thread and
 * reduces the result to ids.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import nz.org.cysania.app.infrastructure.loaders.CategoryStoriesLoader;
import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.models.StoryShort;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;
import nz.org.cysania.app.ui.BaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestCase {

    private static List<Long> storyIds(long categoryId) {
        List<Long> ids = new ArrayList<>();
        for (StoryShort story : new CategoryStoriesLoader(RuntimeEnvironment.getApplication(), categoryId).loadInBackground()) {
            ids.add(story.getId());
        }
        return ids;
    }

    @Test
    public void storiesNeedingAUserComeLastOnlyWhileSignedOut() {
        // Story 4 needs a user, so while signed out it moves behind story 5; with a token stored,
        // the order becomes 1, 4, 5.
        assertEquals(List.of(1L, 5L, 4L), storyIds(2));
        PrefsUtils.setUserToken(RuntimeEnvironment.getApplication(), "token");
        assertEquals(List.of(1L, 4L, 5L), storyIds(2));
    }

    @Test
    public void intentAndFragmentArgumentsCarryTheUriUnderItsKey() {
        // The intent's data URI goes into the arguments under _uri next to the extras. Converting
        // back moves it to the intent's data and leaves no _uri extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://stories/5")).putExtra("id", 5L);
        Bundle arguments = BaseActivity.intentToFragmentArguments(intent);
        assertEquals(Uri.parse("content://stories/5"), arguments.getParcelable("_uri"));
        assertEquals(5L, arguments.getLong("id"));

        Intent back = BaseActivity.fragmentArgumentsToIntent(arguments);
        assertEquals(Uri.parse("content://stories/5"), back.getData());
        assertFalse(back.hasExtra("_uri"));
        assertEquals(5L, back.getLongExtra("id", 0));

        // A null intent gives empty arguments, and null arguments give an intent with no data.
        assertEquals(0, BaseActivity.intentToFragmentArguments(null).size());
        assertNull(BaseActivity.fragmentArgumentsToIntent(null).getData());
    }

    @Test
    public void modelsTravelThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(category(2), 0);
        // Index 2 of the signed-out order for category 2 is story 4, the story that needs a user.
        parcel.writeParcelable(new CategoryStoriesLoader(RuntimeEnvironment.getApplication(), 2).loadInBackground()[2], 0);
        // Reading has to start from the beginning and follow the order of writing.
        parcel.setDataPosition(0);
        Category category = parcel.readParcelable(Category.class.getClassLoader());
        StoryShort story = parcel.readParcelable(StoryShort.class.getClassLoader());
        assertEquals("Friends and Family", category.getName());
        // The color read back must equal that of a fresh category(2), so it survives the parcel.
        assertEquals(category(2).getColor(), category.getColor());
        assertEquals(4, story.getId());
        assertEquals(true, story.isUserRequired());
        parcel.recycle();
    }
}
