/*
 * Reads and checks one child's entries. The date reaches the holder through setPickedDob, and the
 * holder shows it formatted. validate checks the name, then the date, then the gender, and throws
 * on the first one missing.
 */
package nz.org.cysania.app.ui.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.util.Calendar;

import nz.org.cysania.app.R;
import nz.org.cysania.app.ui.DatePickerFragment;

/**
 * One child group of the sign-up form: name, date of birth (picked in a DatePickerFragment) and
 * gender. It keeps itself in the group view's tag.
 */
public class ChildViewHolder implements View.OnClickListener {

    /**
     * Used only to get the child fragment manager when the picker opens; it can be null while
     * onClick never runs, as in the tests.
     */
    private final Fragment mFragment;
    private final EditText mNameView;
    private final TextView mDobView;
    private final RadioGroup mGenderGroup;
    /**
     * Null until a date is set; validate treats null as missing.
     */
    private Calendar mPickedDob;

    public ChildViewHolder(Fragment fragment, View view) {
        mFragment = fragment;
        mNameView = (EditText) view.findViewById(R.id.child_name);
        mDobView = (TextView) view.findViewById(R.id.child_dob);
        mGenderGroup = (RadioGroup) view.findViewById(R.id.child_gender);
        mDobView.setOnClickListener(this);
        // Lets code that holds only the group view get this holder back through getTag.
        view.setTag(this);
    }

    @Override
    public void onClick(View v) {
        DatePickerFragment picker = new DatePickerFragment();
        picker.setTarget(this);
        // The picker is shown in the fragment's child manager under the tag date_picker, with this
        // holder as its target.
        picker.show(mFragment.getChildFragmentManager(), "date_picker");
    }

    public String getName() {
        return mNameView.getText().toString();
    }

    public Calendar getPickedDob() {
        return mPickedDob;
    }

    public void setPickedDob(Calendar dob) {
        mPickedDob = dob;
        // dob must not be null. The date is shown in the default locale's default style, for
        // example May 6, 2015 in US English.
        mDobView.setText(DateFormat.getDateInstance().format(dob.getTime()));
    }

    /**
     * "male", "female", or null when none is checked.
     */
    public String getPickedGender() {
        int checked = mGenderGroup.getCheckedRadioButtonId();
        // An unknown checked id, or -1 when nothing is checked, falls through to null.
        return checked == R.id.gender_male ? "male" : checked == R.id.gender_female ? "female" : null;
    }

    /**
     * Only the first failing check throws, so the message names one field. A name of spaces
     * passes, because TextUtils.isEmpty checks only the length.
     */
    public void validate() throws Exception {
        if (TextUtils.isEmpty(getName())) {
            throw new Exception("Child's name is required.");
        }
        else if (mPickedDob == null) {
            throw new Exception("Child's date of birth is required.");
        }
        else if (getPickedGender() == null) {
            throw new Exception("Child's gender is required.");
        }
    }
}
