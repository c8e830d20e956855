/*
 * Only getApi hands out the service, as the private constructor blocks instances. The static field
 * stays null until the first call builds the service, and every later call returns that same
 * object.
 */
package api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the backend's Retrofit service once and hands out that one instance. */
public final class ApiClient {
    private static ApiService api;

    private ApiClient() {
    }

    public static synchronized ApiService getApi() {
        if (api == null) {
            // The base URL comes from the api.base.url system property, falling back to the
            // built-in default, and Gson turns JSON replies into the response classes.
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://backend.example/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }
}
