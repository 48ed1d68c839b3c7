/*
 * Tests the navigation drawer of MainActivity. start builds the activity and waits until the menu
 * holds more than the two categories. click performs an item click with the row's view, position
 * and item id. The first test opens the drawer with the home button, closes it with back, and
 * shows that a category click starts CategoryActivity only once the main looper has run for 300
 * ms. The second test clicks the five fixed entries, ids -1 to -5, and checks that storing a token
 * swaps the last rows for the log-out entry.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.time.Duration;

import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;
import nz.org.cysania.app.ui.AboutActivity;
import nz.org.cysania.app.ui.CategoryActivity;
import nz.org.cysania.app.ui.CategoryFragment;
import nz.org.cysania.app.ui.ContactUsActivity;
import nz.org.cysania.app.ui.LoginActivity;
import nz.org.cysania.app.ui.MainActivity;
import nz.org.cysania.app.ui.PartnersActivity;
import nz.org.cysania.app.ui.RegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends AppTestCase {

    private MainActivity activity;
    private ListView menu;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation)).getListView();
        // Waiting past the two categories makes sure the fixed entries are there before any
        // position is used.
        waitFor(() -> menu.getAdapter().getCount() > 2);
    }

    private void click(int position) {
        menu.performItemClick(menu.getChildAt(position), position, menu.getAdapter().getItemId(position));
    }

    @Test
    public void menuOpensClosesAndOpensACategoryAfterTheCloseDelay() {
        start();
        assertFalse(menu.isShown());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(menu.isShown());
        // Back closes the open drawer instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(menu.isShown());
        assertFalse(activity.isFinishing());

        activity.toggleMenu();
        // Position 1 is the second category, which the started intent must carry as id 2.
        click(1);
        assertFalse(menu.isShown());
        // Nothing is started yet, because the drawer closes first and the start waits for the
        // delay below.
        assertNull(nextStarted(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = nextStarted(activity);
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((Category) intent.getParcelableExtra(CategoryFragment.ARG_CATEGORY)).getId());
    }

    @Test
    public void fixedEntriesStartTheirScreensAndFollowTheSignIn() {
        start();
        Class<?>[] screens = {AboutActivity.class, PartnersActivity.class, ContactUsActivity.class,
                RegistrationActivity.class, LoginActivity.class};
        assertEquals(2 + screens.length, menu.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // The fixed entries follow the two categories, and their ids count down from -1, so
            // entry i sits at position 2 + i with id -1 - i; for example, LoginActivity at i = 4
            // is position 6 with id -5.
            assertEquals(-1 - i, menu.getAdapter().getItemId(2 + i));
            click(2 + i);
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
        }

        // Storing the token is enough, with no further clicks, for seven rows to drop to six, and
        // the last one, position 5, becomes the entry with id -6.
        PrefsUtils.setUserToken(activity, "token");
        assertEquals(6, menu.getAdapter().getCount());
        assertEquals(-6, menu.getAdapter().getItemId(5));
        click(5);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
