package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nz.org.cysania.app.infrastructure.models.StoryShort;
import nz.org.cysania.app.ui.MainActivity;
import nz.org.cysania.app.ui.SearchActivity;
import nz.org.cysania.app.ui.StoryDetailsActivity;
import nz.org.cysania.app.ui.StoryDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTestCase {

    private SearchActivity activity;
    private RecyclerView results;

    private List<String> search(String query, int count) {
        findAll(activity.getWindow().getDecorView(), SearchView.class).get(0).setQuery(query, false);
        waitFor(() -> results.getAdapter().getItemCount() == count);
        results.measure(0, 0);
        results.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            if (row.findViewById(R.id.layout_banner).getVisibility() == View.VISIBLE) {
                rows.add("banner");
            }
            rows.add(String.valueOf(((StoryShort) row.findViewById(R.id.layout_item_video).getTag()).getId()));
        }
        return rows;
    }

    private void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        activity = Robolectric.buildActivity(SearchActivity.class, nextStarted(main)).setup().get();
        results = activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void searchFindsStoriesOfEveryCategoryOnceAndOpensThem() {
        start();
        assertEquals(List.of("1", "banner", "4"), search("ONLINE", 2));
        assertEquals(List.of(), search("", 0));
        assertEquals(List.of("banner", "4"), search("stranger", 1));
        // Literal: as a pattern, "e*" would match every story.
        assertEquals(List.of(), search("e*", 0));

        search("password", 1);
        results.getChildAt(0).findViewById(R.id.layout_item_video).performClick();
        Intent story = nextStarted(activity);
        assertEquals(StoryDetailsActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(2, story.getLongExtra(StoryDetailsFragment.ARG_STORY_ID, 0));
    }
}
