/*
 * Shows a date picker for a child's date of birth and writes the chosen date back to the
 * ChildViewHolder given through setTarget. The dialog opens on the holder's previously picked
 * date, or on today if there is none. Without a target it opens on today and discards the pick.
 * The latest selectable date is one day after the current date.
 */
package nz.org.cysania.app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import nz.org.cysania.app.ui.viewholders.ChildViewHolder;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private ChildViewHolder mHolder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DAY_OF_MONTH, 1);

        Calendar childDob = mHolder != null ? mHolder.getPickedDob() : null;
        if (childDob == null) {
            childDob = Calendar.getInstance();
        }

        // Use the picked date, or the current date, as the default date in the picker
        final int year = childDob.get(Calendar.YEAR);
        final int month = childDob.get(Calendar.MONTH);
        final int day = childDob.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // If setting the limit throws, the exception is swallowed, so the dialog still opens, just
        // without a maximum date.
        try {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        } catch (Exception e) {
            // ignored
        }
        return datePickerDialog;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (mHolder != null) {
            Calendar picked = Calendar.getInstance();
            // Month is zero-based as DatePicker reports it. set leaves the time-of-day fields from
            // getInstance unchanged.
            picked.set(year, month, day);
            mHolder.setPickedDob(picked);
        }
    }

    public void setTarget(ChildViewHolder childViewHolder) {
        mHolder = childViewHolder;
    }

}
