/*
 * Holds a reply that carries either a token or an error, filled by Gson from the "token" and
 * "error" keys.
 */
package nz.org.cysania.app.infrastructure.remote.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserTokenModel {

    @SerializedName("error")
    private String mError;

    @SerializedName("token")
    private String mToken;

    /**
     * A null error and an empty error both mean no error.
     */
    public boolean hasError() {
        return !TextUtils.isEmpty(mError);
    }

    public String getError() {
        return mError;
    }

    public String getToken() {
        return mToken;
    }
}
