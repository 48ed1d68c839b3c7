/*
 * Tests the log-in screen against the inherited test server, with one e-mail account registered
 * before each test. open builds a LoginActivity from an optional intent and keeps the activity and
 * its fragment's view in fields. logIn reuses open to type credentials, click log in and return
 * the dialog that follows, so each failure case only has to check its message. Other tests reach
 * the screen from the main menu, follow the lost-password link with the e-mail encoded into the
 * query, and log in through FacebookSignIn with an account set by a system property.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.facebook.FacebookSignIn;

import nz.org.cysania.app.infrastructure.remote.ServiceImpl;
import nz.org.cysania.app.ui.LoginActivity;
import nz.org.cysania.app.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AccountTestCase {

    private LoginActivity activity;
    private View form;

    @Before
    public void registerAnn() {
        ServiceImpl.INSTANCE.get().register("k", "Ann", "Lee", "ann@example.com", "secret", false, "", "Android");
    }

    private void open(Intent intent) {
        // A null intent builds the activity without extras, while logInFromTheMenu passes the
        // intent that the menu started.
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        form = activity.getFragment().getView();
    }

    private AlertDialog logIn(String email, String password) {
        open(null);
        type(form, R.id.email, email, R.id.password, password);
        AlertDialog dialog = dialogAfterClick(form, R.id.log_in);
        // Every failure case that goes through here also requires assertShown to pass on the
        // content view after the click.
        assertShown(form.findViewById(R.id.content));
        return dialog;
    }

    @Test
    public void logInFromTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation)).getListView();
        // The last row is expected to be the log-in entry, with id -5.
        int position = menu.getAdapter().getCount() - 1;
        assertEquals(-5, menu.getAdapter().getItemId(position));
        menu.performItemClick(null, position, -5);
        // Robolectric only records the started intent, so the LoginActivity is built from it here.
        open(nextStarted(main));
        type(form, R.id.email, "ann@example.com", R.id.password, "secret");
        form.findViewById(R.id.log_in).performClick();
        assertSignedIn(activity);
    }

    @Test
    public void aWrongPasswordOffersTheLostPasswordPage() {
        AlertDialog dialog = logIn("ann@example.com", "wrong");
        assertEquals("The password is wrong.", shadowOf(dialog).getMessage().toString());
        // The positive button retries, and the neutral button leads to the lost-password page.
        assertEquals("Try again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleMainLooper();
        // The neutral button goes through a chooser, and the VIEW intent for the lost-password
        // page is wrapped inside it as EXTRA_INTENT.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The at-sign of the e-mail is percent-encoded as %40 in the query.
        assertEquals(ServiceImpl.getEndpoint() + "/lost_password?email=ann%40example.com", view.getDataString());
    }

    @Test
    public void anUnknownAccountIsRefused() {
        // This e-mail was never registered, so the log-in must be refused with this message.
        AlertDialog dialog = logIn("bob@example.com", "secret");
        assertEquals("No account is registered with this e-mail.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aDeadServerGivesTheConnectionError() {
        // With the server stopped, the failed request must surface as the connection message.
        server.stop();
        AlertDialog dialog = logIn("ann@example.com", "secret");
        assertEquals("Can't reach the server. Please check your connection and try again.",
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aConnectionErrorAfterLeavingIsDropped() {
        server.stop();
        // Keeps the controller, because clickAndLeave takes it along with the form.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        form = screen.get().getFragment().getView();
        type(form, R.id.email, "ann@example.com", R.id.password, "secret");
        clickAndLeave(screen, form, R.id.log_in, R.id.content);
    }

    @Test
    public void forgotPasswordOpensTheLostPasswordPage() {
        open(null);
        // Only the e-mail is typed, because the link copies it into the page's query; unlike the
        // dialog path, the link starts a bare VIEW intent with no chooser.
        type(form, R.id.email, "ann@example.com");
        form.findViewById(R.id.forgot_password).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(ServiceImpl.getEndpoint() + "/lost_password?email=ann%40example.com", intent.getDataString());
    }

    @Test
    public void logInWithFacebook() {
        // This account exists only through FacebookSignIn, with id fb2, and the property makes fb2
        // the account that the sign-in returns.
        ServiceImpl.INSTANCE.get().register_with_facebook("k", "Bob", "Roe", "bob@example.com", "", false, "fb2", "", "Android");
        System.setProperty(FacebookSignIn.ACCOUNT_PROPERTY, "fb2,Bob,Roe,bob@example.com");
        open(null);
        form.findViewById(R.id.log_in_with_facebook).performClick();
        assertSignedIn(activity);
    }

    @Test
    public void facebookDownShowsItsError() {
        // This test sets no account property, and the Facebook button must end in the connection
        // dialog.
        open(null);
        AlertDialog dialog = dialogAfterClick(form, R.id.log_in_with_facebook);
        assertEquals("Can't connect to Facebook. Please try again.", shadowOf(dialog).getMessage().toString());
    }
}
