/*
 * Hands out one Retrofit client for the API. It is built from the endpoint read from a system
 * property and rebuilt whenever that property has changed since the last build. The nested Service
 * interface declares the form-encoded POST calls, and Retrofit turns each into a request: the
 * methods taking a Callback run asynchronously, while those returning a model block the calling
 * thread.
 */
package nz.org.cysania.app.infrastructure.remote;

import nz.org.cysania.app.infrastructure.remote.models.FeedbackResponseModel;
import nz.org.cysania.app.infrastructure.remote.models.UserInfoModel;
import nz.org.cysania.app.infrastructure.remote.models.UserTokenModel;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The app's API server. Its address is the system property {@link #ENDPOINT_PROPERTY}, by default
 * a server on this machine.
 */
public enum ServiceImpl {
    /**
     * The only constant, so every caller shares the same cached endpoint and client.
     */
    INSTANCE;

    public static final String ENDPOINT_PROPERTY = "cysania.api.endpoint";
    private static final String DEFAULT_ENDPOINT = "http://localhost:8080";

    /**
     * The endpoint that mService was built for; get compares it with the property to spot a
     * change.
     */
    private String mEndpoint;
    private Service mService;

    /**
     * Reads the property on every call, so a change made at runtime is seen by the next get.
     */
    public static String getEndpoint() {
        return System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT);
    }

    /**
     * Synchronized so two threads cannot build clients at the same time. When the property is
     * changed to another address between two calls, the second call builds a new client, while
     * Service objects handed out earlier keep the old address.
     */
    public synchronized Service get() {
        String endpoint = getEndpoint();
        if (mService == null || !endpoint.equals(mEndpoint)) {
            mEndpoint = endpoint;
            mService = new RestAdapter.Builder().setEndpoint(endpoint).build().create(Service.class);
        }
        return mService;
    }

    public interface Service {

        @FormUrlEncoded
        @POST("/feedback")
        void sendFeedback(@Field("api_key") String apiKey, @Field("message") String message,
                          @Field("email") String email, @Field("platform") String platform,
                          Callback<FeedbackResponseModel> callback);

        @FormUrlEncoded
        @POST("/login")
        void login(@Field("api_key") String apiKey, @Field("email") String email,
                   @Field("password") String password, Callback<UserInfoModel> callback);

        @FormUrlEncoded
        @POST("/login_with_facebook")
        void login_with_facebook(@Field("api_key") String apiKey, @Field("facebook_id") String facebookId,
                                 Callback<UserInfoModel> callback);

        @FormUrlEncoded
        @POST("/register")
        UserTokenModel register(@Field("api_key") String apiKey, @Field("first_name") String firstName,
                                @Field("last_name") String lastName, @Field("email") String email,
                                @Field("password") String password, @Field("notify") boolean notify,
                                @Field("children") String children, @Field("platform") String platform);

        @FormUrlEncoded
        @POST("/register_with_facebook")
        UserTokenModel register_with_facebook(@Field("api_key") String apiKey, @Field("first_name") String firstName,
                                              @Field("last_name") String lastName, @Field("email") String email,
                                              @Field("password") String password, @Field("notify") boolean notify,
                                              @Field("facebook_id") String facebookId,
                                              @Field("children") String children, @Field("platform") String platform);
    }
}
