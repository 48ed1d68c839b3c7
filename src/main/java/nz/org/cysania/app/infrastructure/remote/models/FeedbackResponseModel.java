/*
 * Holds the server's reply to a feedback message, filled by Gson from its "error" and "sent" keys.
 */
package nz.org.cysania.app.infrastructure.remote.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FeedbackResponseModel {

    @SerializedName("error")
    private String mError;

    @SerializedName("sent")
    private boolean mSent;

    /**
     * A null error and an empty error both mean no error.
     */
    public boolean hasError() {
        return !TextUtils.isEmpty(mError);
    }

    public String getError() {
        return mError;
    }

    /**
     * False when the reply has no "sent" key.
     */
    public boolean isSent() {
        return mSent;
    }
}
