package nz.org.cysania.app.infrastructure.remote.models;

import com.google.gson.annotations.SerializedName;

public class UserInfoModel extends UserTokenModel {

    @SerializedName("password_wrong")
    private boolean mPasswordWasWrong;

    /** Where the user can recover a lost password; sent with a wrong password. */
    @SerializedName("url")
    private String mUrl;

    public boolean isPasswordWasWrong() {
        return mPasswordWasWrong;
    }

    public String getUrl() {
        return mUrl;
    }
}
