/*
 * Collects the children entered on the form as name, date and gender entries under one "children"
 * list. Dates are turned into text when a child is added, so Gson writes only plain strings.
 */
package nz.org.cysania.app.infrastructure.remote.models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The children entered on the sign-up form, sent to the server as JSON.
 */
public class ChildModel {

    @SerializedName("children")
    private final List<Child> mChildren = new ArrayList<>();

    public void addChild(String name, Calendar dateOfBirth, String gender) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. For example, a
        // Calendar set to 5 March 2015 is stored as "2015-03-05", and any time of day is dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        mChildren.add(new Child(name, format.format(dateOfBirth.getTime()), gender));
    }

    /**
     * Has no getters; its fields are only there for Gson to write under the keys name,
     * date_of_birth and gender.
     */
    private static class Child {
        @SerializedName("name")
        private final String mName;

        @SerializedName("date_of_birth")
        private final String mDateOfBirth;

        @SerializedName("gender")
        private final String mGender;

        Child(String name, String dateOfBirth, String gender) {
            mName = name;
            mDateOfBirth = dateOfBirth;
            mGender = gender;
        }
    }
}
