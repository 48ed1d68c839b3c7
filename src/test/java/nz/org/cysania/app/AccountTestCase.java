package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSignIn;

import java.time.Duration;

import nz.org.cysania.app.infrastructure.remote.ServiceImpl;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;
import nz.org.cysania.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The account screens' host: an API server of their own on 127.0.0.1, no Facebook account. */
public abstract class AccountTestCase extends AppTestCase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start("127.0.0.1", 0);
        System.setProperty(ServiceImpl.ENDPOINT_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServiceImpl.ENDPOINT_PROPERTY);
        System.clearProperty(FacebookSignIn.ACCOUNT_PROPERTY);
        FacebookSignIn.logOut();
        server.stop();
    }

    /** The account activity finished with RESULT_OK and a token stored. */
    public static void assertSignedIn(Activity activity) {
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(PrefsUtils.getUserToken(activity));
    }

    /** Types the texts into the fields: id, text, id, text, ... */
    public static void type(View root, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * Clicks the view and waits for the alert dialog that answers it. The answer comes while the
     * form's 200 ms fade-out runs, as a server on this machine answers; then the fades end.
     */
    public static AlertDialog dialogAfterClick(View root, int id) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        root.findViewById(id).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(50));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, Duration.ZERO);
        looper.idleFor(Duration.ofMillis(300));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the view, leaves the screen before the answer comes, then waits for the answer. */
    public static void clickAndLeave(ActivityController<?> screen, View form, int id, int content) {
        form.findViewById(id).performClick();
        screen.pause().stop().destroy();
        // The answer's crossfade starts the form from transparent; the click's fade never ran.
        waitFor(() -> form.findViewById(content).getAlpha() == 0f);
    }

    /** The form is shown again, visible and opaque, to be filled in and sent once more. */
    public static void assertShown(View form) {
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(1f, form.getAlpha(), 0f);
    }
}
