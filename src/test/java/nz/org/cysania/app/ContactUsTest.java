/*
 * Tests for the contact form: each test builds a ContactUsActivity, fills the message and e-mail
 * fields with inherited helpers, submits, and checks the message of the dialog that follows.
 * submit keeps the built form in a field so a test can still read the fields afterwards. The last
 * test builds its own controller instead, because clickAndLeave takes the controller along with
 * the form.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import nz.org.cysania.app.ui.ContactUsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ContactUsTest extends AccountTestCase {

    private View form;

    /**
     * Returns the dialog's message. It also requires assertShown to pass on the scroll view, so
     * every submit path is checked the same way.
     */
    private String submit(String message, String email) {
        form = Robolectric.buildActivity(ContactUsActivity.class).setup().get().getFragment().getView();
        type(form, R.id.message, message, R.id.email, email);
        String answer = shadowOf(dialogAfterClick(form, R.id.submit)).getMessage().toString();
        assertShown(form.findViewById(R.id.scroll_view));
        return answer;
    }

    @Test
    public void feedbackIsThankedAndTheFormCleared() {
        assertEquals("Thank you for your feedback!", submit("Great app", "ann@example.com"));
        // After a successful submit, both fields must be empty again.
        assertEquals("", ((TextView) form.findViewById(R.id.message)).getText().toString());
        assertEquals("", ((TextView) form.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void theServersErrorIsShown() {
        // An e-mail with no at-sign must come back as this message through the same dialog path.
        assertEquals("Please enter a valid e-mail address.", submit("Great app", "ann"));
    }

    @Test
    public void aDeadServerGivesTheConnectionError() {
        // Stopping the inherited server before submitting makes the request fail, and that failure
        // must map to the connection message.
        server.stop();
        assertEquals("Can't reach the server. Please check your connection and try again.",
                submit("Great app", "ann@example.com"));
    }

    @Test
    public void anAnswerAfterLeavingIsDropped() {
        server.stop();
        // Keeps the controller rather than only the activity, because clickAndLeave needs it after
        // the click.
        ActivityController<ContactUsActivity> screen = Robolectric.buildActivity(ContactUsActivity.class).setup();
        form = screen.get().getFragment().getView();
        type(form, R.id.message, "Great app", R.id.email, "ann@example.com");
        clickAndLeave(screen, form, R.id.submit, R.id.scroll_view);
    }
}
