/*
 * Checks the account forms' rules with no server. Each validate reports its first missing or bad
 * field as the exception message, in a fixed order. The children list serialises to the JSON shape
 * the server gets.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.GregorianCalendar;

import nz.org.cysania.app.infrastructure.models.UserRegistrationModel;
import nz.org.cysania.app.infrastructure.remote.models.ChildModel;
import nz.org.cysania.app.infrastructure.remote.models.UserLoginModel;
import nz.org.cysania.app.ui.viewholders.ChildViewHolder;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;

public class AccountRulesTest extends AppTestCase {

    /**
     * Fails the test unless validate throws, and returns the message so each check compares text.
     */
    private static String error(ThrowingRunnable validate) {
        return assertThrows(Exception.class, validate).getMessage();
    }

    @Test
    public void logInNeedsAValidEmailThenAPassword() throws Exception {
        // An e-mail of one space counts as missing, so the check trims before testing for empty.
        UserLoginModel model = new UserLoginModel().setEmail(" ").setPassword("");
        assertEquals("E-mail is required.", error(model::validate));
        model.setEmail("ann@example");
        assertEquals("E-mail is not valid.", error(model::validate));
        // The surrounding spaces are accepted, so the format check also works on the trimmed
        // value; the next failure is the empty password.
        model.setEmail(" ann@example.com ");
        assertEquals("Password is required.", error(model::validate));
        // The passing case: validate must return without throwing.
        model.setPassword("secret").validate();
    }

    @Test
    public void signUpNeedsTheNamesBeforeTheLogIn() throws Exception {
        UserRegistrationModel model = new UserRegistrationModel().setFirstName("").setLastName("");
        model.setEmail("").setPassword("");
        // The names are checked before the e-mail, so with every field empty the first-name
        // message comes first.
        assertEquals("First name is required.", error(model::validate));
        model.setFirstName("Ann");
        assertEquals("Last name is required.", error(model::validate));
        model.setLastName("Lee");
        assertEquals("E-mail is required.", error(model::validate));
        model.setEmail("ann@example.com").setPassword("secret");
        model.validate();
    }

    @Test
    public void aChildNeedsNameThenBirthDateThenGender() throws Exception {
        View group = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_child_group, null);
        // A null fragment is enough here, because the date picker never opens; setPickedDob below
        // sets the date directly.
        ChildViewHolder child = new ChildViewHolder(null, group);
        assertEquals("Child's name is required.", error(child::validate));
        ((TextView) group.findViewById(R.id.child_name)).setText("Tom");
        assertEquals("Child's date of birth is required.", error(child::validate));
        child.setPickedDob(new GregorianCalendar(2015, Calendar.MAY, 6));
        assertEquals("Child's gender is required.", error(child::validate));
        // performClick checks the radio button, and that checked id is what getPickedGender reads.
        group.findViewById(R.id.gender_male).performClick();
        child.validate();
        assertEquals("male", child.getPickedGender());
    }

    @Test
    public void childrenGoToTheServerAsJson() {
        ChildModel children = new ChildModel();
        // Calendar months count from zero, so Calendar.MAY with day 6 must come out as 2015-05-06.
        children.addChild("Tom", new GregorianCalendar(2015, Calendar.MAY, 6), "male");
        assertEquals("{\"children\":[{\"name\":\"Tom\",\"date_of_birth\":\"2015-05-06\",\"gender\":\"male\"}]}",
                new Gson().toJson(children));
    }
}
