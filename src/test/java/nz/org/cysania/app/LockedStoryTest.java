/*
 * Walks through opening a story that needs a signed-in user. While signed out, the category list
 * shows the story after a banner, and clicking it starts RegistrationActivity for a result with
 * request code 999. Logging in there finishes that activity. Feeding its result back to the
 * category reloads the list without the banner and opens the story's details. Robolectric does not
 * deliver activity results on its own, so receiveResult passes the result across by hand.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import nz.org.cysania.app.infrastructure.models.StoryShort;
import nz.org.cysania.app.infrastructure.remote.ServiceImpl;
import nz.org.cysania.app.ui.CategoryActivity;
import nz.org.cysania.app.ui.CategoryFragment;
import nz.org.cysania.app.ui.RegistrationActivity;
import nz.org.cysania.app.ui.StoryDetailsActivity;
import nz.org.cysania.app.ui.StoryDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LockedStoryTest extends AccountTestCase {

    @Test
    public void aLockedStoryOpensAfterLoggingIn() {
        // Registers the account directly on the service, so the later log-in has a matching e-mail
        // and password.
        ServiceImpl.INSTANCE.get().register("k", "Ann", "Lee", "ann@example.com", "secret", false, "", "Android");
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra(CategoryFragment.ARG_CATEGORY, category(1))).setup().get();
        ViewGroup list = category.findViewById(R.id.video_list);
        waitFor(() -> list.getChildCount() == 7); // 2 stories, a banner, the locked story, dividers
        // Index 6 is the last of the seven children, and it holds the locked story, whose tag is
        // the StoryShort with id 3.
        View locked = list.getChildAt(6);
        assertEquals(3, ((StoryShort) locked.getTag()).getId());
        locked.performClick();

        ShadowActivity.IntentForResult started = shadowOf(category).getNextStartedActivityForResult();
        assertEquals(RegistrationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(999, started.requestCode);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, started.intent).setup().get();
        registration.getFragment().getView().findViewById(R.id.log_in).performClick();
        // Runs the posted switch from the prompt to the log-in pane before that pane's form is
        // read.
        idleMainLooper();
        View form = registration.getFragment().getView();
        type(form, R.id.email, "ann@example.com", R.id.password, "secret");
        form.findViewById(R.id.log_in).performClick();
        // A successful log-in finishes the registration activity, which is what makes its result
        // available.
        waitFor(registration::isFinishing);

        ShadowActivity result = shadowOf(registration);
        shadowOf(category).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        // Five children after the reload are three stories with dividers between them and no
        // banner, so the list now treats the user as signed in.
        waitFor(() -> list.getChildCount() == 5); // 3 stories, dividers, no banner
        // The next started intent must open StoryDetailsActivity for story 3, the story clicked
        // before logging in.
        Intent details = nextStarted(category);
        assertEquals(StoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getLongExtra(StoryDetailsFragment.ARG_STORY_ID, 0));
    }
}
