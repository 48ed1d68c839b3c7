/*
 * Holds a name and URL pair that Gson fills from the JSON keys "name" and "url"; it has getters
 * only.
 */
package nz.org.cysania.app.infrastructure.models;

import com.google.gson.annotations.SerializedName;

public class MoreInfoUrl {

    @SerializedName("name")
    private String mName;

    @SerializedName("url")
    private String mUrl;

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }
}
