/*
 * Tests RegistrationActivity, which starts on a prompt pane in root_container. The prompt's
 * buttons swap in the e-mail sign-up form, the FacebookSignIn sign-up form or the log-in pane.
 * Each test gets a fresh controller and activity from startActivity, and open clicks a prompt
 * button and returns the pane it opens. The tests cover moving between panes with back, the child
 * rows and the order of validation, the date picker, a duplicate e-mail, keeping the pane when the
 * activity is recreated, dropping a late connection error, and sign-up through FacebookSignIn.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookSignIn;

import java.util.Calendar;

import nz.org.cysania.app.infrastructure.remote.ServiceImpl;
import nz.org.cysania.app.ui.LoginFragment;
import nz.org.cysania.app.ui.RegistrationActivity;
import nz.org.cysania.app.ui.SignUpFormFragment;
import nz.org.cysania.app.ui.viewholders.ChildViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RegistrationTest extends AccountTestCase {

    /**
     * The controller is kept because recreate and clickAndLeave need it; after recreate,
     * screen.get() returns the new activity, while activity still points to the old one.
     */
    private ActivityController<RegistrationActivity> screen;
    private RegistrationActivity activity;

    @Before
    public void startActivity() {
        screen = Robolectric.buildActivity(RegistrationActivity.class).setup();
        activity = screen.get();
    }

    /** Clicks a button of the sign-up prompt and returns the pane it opens. */
    private Fragment open(int button) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The prompt is looked up again on each call, since it is whatever fragment fills
        // root_container at that moment.
        fragments.findFragmentById(R.id.root_container).getView().findViewById(button).performClick();
        // Fragment transactions are posted, so the main looper has to run before the new pane is
        // in the container.
        idleMainLooper();
        return fragments.findFragmentById(R.id.root_container);
    }

    @Test
    public void thePromptOpensTheForms() {
        Fragment form = open(R.id.sign_up_email);
        assertTrue(form instanceof SignUpFormFragment);
        // The same SignUpFormFragment serves both sign-up kinds, and ARG_FACEBOOK is false for
        // e-mail and true for the Facebook button.
        assertFalse(form.getArguments().getBoolean(SignUpFormFragment.ARG_FACEBOOK));
        // Back returns to the prompt, so the next button can be found on it.
        activity.onBackPressed();
        idleMainLooper();
        assertTrue(open(R.id.sign_up_facebook).getArguments().getBoolean(SignUpFormFragment.ARG_FACEBOOK));
        activity.onBackPressed();
        idleMainLooper();
        assertTrue(open(R.id.log_in) instanceof LoginFragment);
    }

    @Test
    public void signUpByEmailWithAChild() {
        Fragment form = open(R.id.sign_up_email);
        View view = form.getView();
        ViewGroup children = view.findViewById(R.id.child_container);
        view.findViewById(R.id.add_child).performClick();
        // After add_child there are two rows. no_children works as a toggle: the first click
        // clears all rows, and the second brings back one empty row.
        assertEquals(2, children.getChildCount());
        view.findViewById(R.id.no_children).performClick();
        assertEquals(0, children.getChildCount());
        view.findViewById(R.id.no_children).performClick();
        assertEquals(1, children.getChildCount());

        // Validation follows field order: with everything empty, first name is reported under the
        // title Validation error, and once the account fields are filled, the empty child row is
        // reported next.
        AlertDialog dialog = dialogAfterClick(view, R.id.sign_up);
        assertEquals("Validation error", shadowOf(dialog).getTitle().toString());
        assertEquals("First name is required.", shadowOf(dialog).getMessage().toString());
        type(view, R.id.first_name, "Ann", R.id.last_name, "Lee", R.id.email, "ann@example.com",
                R.id.password, "secret");
        dialog = dialogAfterClick(view, R.id.sign_up);
        assertEquals("Child's name is required.", shadowOf(dialog).getMessage().toString());

        View child = children.getChildAt(0);
        type(child, R.id.child_name, "Tom");
        child.findViewById(R.id.gender_female).performClick();
        child.findViewById(R.id.child_dob).performClick();
        idleMainLooper();
        // The date picker is a DialogFragment tagged date_picker in the form's child fragment
        // manager, and its dialog is driven directly.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) form.getChildFragmentManager()
                .findFragmentByTag("date_picker")).getDialog();
        // Calendar months count from zero, so MAY is the fifth month.
        picker.updateDate(2015, Calendar.MAY, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        // The picked date is kept on the row's ChildViewHolder, which is stored as the row view's
        // tag.
        Calendar dob = ((ChildViewHolder) child.getTag()).getPickedDob();
        assertEquals(2015, dob.get(Calendar.YEAR));
        assertEquals(6, dob.get(Calendar.DAY_OF_MONTH));

        view.findViewById(R.id.sign_up).performClick();
        assertSignedIn(activity);
    }

    @Test
    public void anEmailSignsUpOnce() {
        // The e-mail is registered first, so signing up again with it must be refused even with
        // another password.
        ServiceImpl.INSTANCE.get().register("k", "Ann", "Lee", "ann@example.com", "secret", false, "", "Android");
        View view = open(R.id.sign_up_email).getView();
        type(view, R.id.first_name, "Ann", R.id.last_name, "Lee", R.id.email, "ann@example.com",
                R.id.password, "other");
        // Clearing the child rows stops the empty child check from failing first, so the dialog
        // shows the server's answer.
        view.findViewById(R.id.no_children).performClick();
        AlertDialog dialog = dialogAfterClick(view, R.id.sign_up);
        assertEquals("An account with this e-mail already exists.", shadowOf(dialog).getMessage().toString());
        assertShown(view.findViewById(R.id.scroll_view));
    }

    @Test
    public void theOpenFormIsTheActivitysPaneAfterRotation() {
        open(R.id.sign_up_email);
        // recreate rebuilds the activity the way a rotation does, and the new activity's
        // getFragment must still be the sign-up form.
        screen.recreate();
        assertTrue(screen.get().getFragment() instanceof SignUpFormFragment);
    }

    @Test
    public void aConnectionErrorAfterLeavingIsDropped() {
        // With the server stopped, the sign-up request fails after clickAndLeave has left the
        // screen.
        server.stop();
        View view = open(R.id.sign_up_email).getView();
        type(view, R.id.first_name, "Ann", R.id.last_name, "Lee", R.id.email, "ann@example.com",
                R.id.password, "secret");
        view.findViewById(R.id.no_children).performClick();
        clickAndLeave(screen, view, R.id.sign_up, R.id.scroll_view);
    }

    @Test
    public void signUpWithFacebook() {
        System.setProperty(FacebookSignIn.ACCOUNT_PROPERTY, "fb1,Ann,Lee,ann@example.com");
        View view = open(R.id.sign_up_facebook).getView();
        // The extra idle lets the FacebookSignIn account arrive and fill the form before its
        // fields are read.
        idleMainLooper();
        assertEquals("Ann", ((TextView) view.findViewById(R.id.first_name)).getText().toString());
        // Only the password is typed, and the other account fields are left as filled from the
        // account set above.
        type(view, R.id.password, "secret");
        view.findViewById(R.id.no_children).performClick();
        view.findViewById(R.id.sign_up).performClick();
        assertSignedIn(activity);
        // Registering id fb1 again directly on the service returns this error, which shows that
        // the sign-up above stored that id.
        assertEquals("This Facebook account is already registered.", ServiceImpl.INSTANCE.get()
                .register_with_facebook("k", "B", "C", "b@example.com", "", false, "fb1", "", "Android").getError());
    }
}
