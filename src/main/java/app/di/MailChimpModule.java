/*
 * Reads the settings when the provider is created and builds a MailChimpService from them on each
 * get. get makes an OkHttp client whose interceptor sets the Authorization header on every
 * request. It then builds a Retrofit instance rooted at the list's path, with Moshi for JSON.
 */
package app.di;

import com.belmevio.lightblueexplorer.network.MailChimpService;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Provider;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Provides the MailChimpService: Retrofit with Moshi over an OkHttp client that signs every request
 * with the list's API key. The server address, list id and key are settings, read from
 * newsletter.properties on the class path (base_url, list_id, api_key).
 */
public final class MailChimpModule implements Provider<MailChimpService> {
    static final String SETTINGS = "/newsletter.properties";

    private final Properties settings;

    private MailChimpModule(Properties settings) {
        this.settings = settings;
    }

    public static Provider<MailChimpService> create() {
        return create(loadSettings());
    }

    /**
     * Takes settings directly, skipping the class-path file; they need the same three keys.
     */
    public static Provider<MailChimpService> create(Properties settings) {
        return new MailChimpModule(settings);
    }

    /**
     * A missing file and an unreadable one both become IllegalStateException, so create fails at
     * once rather than get later. try-with-resources closes the stream.
     */
    public static Properties loadSettings() {
        Properties settings = new Properties();
        try (InputStream in = MailChimpModule.class.getResourceAsStream(SETTINGS)) {
            if (in == null) {
                throw new IllegalStateException("Missing " + SETTINGS);
            }
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SETTINGS, e);
        }
        return settings;
    }

    @Override
    public MailChimpService get() {
        String baseUrl = settings.getProperty("base_url");
        String listId = settings.getProperty("list_id");
        // Computed once per get and captured by the interceptor; header replaces any Authorization
        // the request already had.
        final String authorization = Credentials.basic("anystring", settings.getProperty("api_key"));
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(
                        chain.request().newBuilder().header("Authorization", authorization).build()))
                .build();
        // Retrofit needs a base ending in '/', which the trailing slash gives. base_url must also
        // end in '/', so a list id abc yields base_url + lists/abc/.
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "lists/" + listId + "/")
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().build()))
                .build()
                .create(MailChimpService.class);
    }
}
