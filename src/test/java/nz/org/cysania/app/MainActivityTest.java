/*
 * Checks that the main screen's category list fills in two categories and shows them in a fixed
 * order.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startListsTheCategories() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.categories);
        ListView list = fragment.getListView();
        // The adapter is filled after setup returns, so the test waits for both rows before
        // reading them.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Staying Safe", ((Category) list.getAdapter().getItem(0)).getName());
        assertEquals("Friends and Family", ((Category) list.getAdapter().getItem(1)).getName());
    }
}
