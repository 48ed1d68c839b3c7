/*
 * Holds a partner's name and description, filled by Gson from the JSON keys "name" and
 * "description"; it has getters only.
 */
package nz.org.cysania.app.infrastructure.models;

import com.google.gson.annotations.SerializedName;

public class Partner {

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDescription;

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }
}
