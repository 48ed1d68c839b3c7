/*
 * Checks that the last menu entry for a signed-in user asks before logging out. With both a stored
 * user token and a FacebookSignIn session, cancelling the dialog keeps both. Confirming clears
 * both and turns the last entry back into the one with id -5, the entry that opens LoginActivity
 * in the other menu tests. Item id -6 marks the entry that shows the confirmation dialog.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.facebook.FacebookSignIn;

import nz.org.cysania.app.infrastructure.utils.PrefsUtils;
import nz.org.cysania.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogOutTest extends AccountTestCase {

    @Test
    public void logOutFromTheMenuAsksFirst() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtils.setUserToken(context, "token");
        // The account FacebookSignIn returns is given as comma-separated values in the same order
        // as the callback's parameters.
        System.setProperty(FacebookSignIn.ACCOUNT_PROPERTY, "fb1,Ann,Lee,ann@example.com");
        // The callback is left empty, because only the signed-in state it leads to is checked.
        FacebookSignIn.logIn(new FacebookSignIn.Callback() {
            public void onSuccess(String userId, String firstName, String lastName, String email) {
            }

            public void onError() {
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation)).getListView();
        ListAdapter items = menu.getAdapter();
        // Waits for six rows, two categories and four fixed entries, together with the
        // FacebookSignIn session, since both may be ready only after setup returns.
        waitFor(() -> FacebookSignIn.isLoggedIn() && items.getCount() == 6); // 2 categories, 4 entries
        int position = items.getCount() - 1;
        assertEquals(-6, items.getItemId(position));

        // No row view is passed; the id -6 matches the item id checked above.
        menu.performItemClick(null, position, -6);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets posted work run, so a sign-out started by the button would have finished before the
        // checks.
        idleMainLooper();
        // Cancelling must leave both the token and the FacebookSignIn session in place.
        assertEquals("token", PrefsUtils.getUserToken(context));
        assertTrue(FacebookSignIn.isLoggedIn());

        menu.performItemClick(null, position, -6);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertNull(PrefsUtils.getUserToken(context));
        assertFalse(FacebookSignIn.isLoggedIn());
        // The menu updates itself after the log-out, and its last entry has the log-in id -5
        // again.
        assertEquals(-5, items.getItemId(items.getCount() - 1));
    }
}
