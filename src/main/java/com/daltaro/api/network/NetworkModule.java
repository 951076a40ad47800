package com.daltaro.api.network;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.daltaro.api.VictoriousApi;
import com.daltaro.di.converter.ApiResponseConverterFactory;
import com.daltaro.model.ModelValidator;
import com.daltaro.net.BackendEndpoint;

import io.reactivex.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.IOException;

/**
 * Builds the networking chain in this order: header builder, interceptor, client, mapper,
 * converter factory, retrofit instance, then the API wrappers.
 */
public class NetworkModule {

    private static final String TAG = NetworkModule.class.getSimpleName();

    private static final String HEADER_AUTHORIZATION = "Authorization";

    private static final String HEADER_DATE = "Date";

    private static final String HEADER_USER_AGENT = "User-Agent";

    private static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";

    private static final String HEADER_CLIENT_VERSION = "X-Client-App-Version";

    private static final String HEADER_CLIENT_PLATFORM = "X-Client-Platform";

    private static final String HEADER_CLIENT_OS_VERSION = "X-Client-OS-Version";

    private static final String HEADER_NETWORK_TYPE = "X-Client-Network-Type";

    /**
     * The base address of both Retrofit instances. When the system property backend.url (see
     * BackendEndpoint) points the app at another backend, such as a local one in tests, this
     * follows it.
     */
    static String baseUrl() {
        return onBackend("/v1/", "https://gateway.example/v1/");
    }

    /**
     * The terms of service address; it follows backend.url the same way.
     */
    static String termsOfServiceUrl() {
        return onBackend("/api/tos", "https://api.example/api/tos");
    }

    private static String onBackend(final String path, final String defaultUrl) {
        final String base = BackendEndpoint.overriddenBaseUrl();
        return base != null ? base + path : defaultUrl;
    }

    /**
     * This provides the builder used to create the headers
     * @return A valid instance of the header builder.
     */
    RequestHeaderBuilder createRequestHeaders() {
        // Each call returns a new builder with its own date state.
        return new RequestHeaderBuilder();
    }

    /**
     * This provides the interceptor responsible for applying the headers to the requests.
     * @param headerBuilder The builder from which the headers are created.
     * @return An instance of interceptor suitable for adding to the OkHttpClient
     */
    Interceptor createInterceptor(final RequestHeaderBuilder headerBuilder) {

        // The interceptor keeps this one builder for every request it handles and locks on it.
        return new HeaderInterceptor(headerBuilder);
    }

    /**
     * The HTTP client used to make the actual requests. The interceptor supplies the headers for the requests generated.
     * @param interceptor The interceptor which injects the headers
     * @return An instance of OkHttpClient with the headers from the interceptor applied
     */
    OkHttpClient createOkHttpClient(final Interceptor interceptor) {
        // The interceptor is the only one added here, so every request through this client gets
        // the headers set below.
        return new OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build();
    }

    ModelValidator createModelValidator() {
        return new ModelValidator();
    }

    /**
     * Creates the object mapper. Unknown properties are ignored and empty beans do not fail serialization.
     * @return An instance of the object mapper suitable for passing to the converter factory.
     */
    ObjectMapper createObjectMapper() {
        final ObjectMapper mapper = new ObjectMapper();
        // Extra JSON fields are ignored instead of failing deserialization. Objects with no
        // serializable properties serialize without error.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        return mapper;
    }

    /**
     * This is responsible for converting the json response to POJOs.
     * @param mapper The mapper responsible for the conversion
     * @return An instance of the factory suitable for adding to the Retrofit instance
     */
    Converter.Factory createConverterFactory(final ObjectMapper mapper, final ModelValidator modelValidator) {
        return new ApiResponseConverterFactory(mapper, modelValidator);
    }

    /**
     * Creates the retrofit object responsible for executing the requests. This provides the BASE endpoint as well as the converter,
     * object mapper, and client used to execute the requests.
     * @param client An instance containing the interceptor which garners the headers necessary to make the requests.
     * @param mapper Object mapper used to convert the byte response.
     * @return An instance of Retrofit capable of executing calls.
     */
    Retrofit createRetrofit(final OkHttpClient client, final ObjectMapper mapper) {
        // Adds no converter factory of its own; createRetrofitWithFactory adds one.
        return new Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .build();
    }

    /**
     * Same setup as createRetrofit, plus the given factory added before the one built from mapper.
     * Keep that order.
     */
    Retrofit createRetrofitWithFactory(final OkHttpClient client, final Converter.Factory factory, final ObjectMapper mapper) {
        // Both builders share this base address. VersionRouter's v1 or v2 choice depends on the
        // URL each call passes, not on this base.
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(factory)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .build();
    }

    VictoriousRetrofitApi createV1Api(final Retrofit retrofit) {
        return retrofit.create(VictoriousRetrofitApi.class);
    }

    /**
     * Identical to createV1Api: both return an API built from the given instance.
     */
    VictoriousRetrofitApi createV2Api(final Retrofit retrofit) {
        return retrofit.create(VictoriousRetrofitApi.class);
    }

    VictoriousApi createV1Client(VictoriousRetrofitApi api) {
        return new RetrofitVictoriousApi(api);
    }

    VictoriousApi createV2Client(VictoriousRetrofitApi api) {
        return new RetrofitVictoriousApi(api);
    }

    /**
     * Adds the same eight headers to every request.
     */
    static class HeaderInterceptor implements Interceptor {

        private RequestHeaderBuilder headerBuilder;

        private HeaderInterceptor(final RequestHeaderBuilder headerBuilder) {
            this.headerBuilder = headerBuilder;
        }

        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();
            final String httpMethod = request.method();
            final String requestUrl = request.url().toString();

            final Request newRequest;
            // The lock stops another request from replacing the date set by buildAuthorization
            // before formatCurrentDate reads it. This keeps Authorization and Date on the same
            // time.
            synchronized (headerBuilder) {
                // buildAuthorization must stay first, because it stamps the date that the next
                // call formats.
                newRequest = request.newBuilder()
                    .header(HEADER_AUTHORIZATION, headerBuilder.buildAuthorization(requestUrl, httpMethod))
                    .header(HEADER_DATE, headerBuilder.formatCurrentDate())
                    .header(HEADER_USER_AGENT, headerBuilder.buildUserAgent())
                    .header(HEADER_ACCEPT_LANGUAGE, headerBuilder.localeString())
                    .header(HEADER_CLIENT_VERSION, headerBuilder.buildFlavor())
                    .header(HEADER_CLIENT_PLATFORM, headerBuilder.platformName())
                    .header(HEADER_CLIENT_OS_VERSION, headerBuilder.osVersion())
                    .header(HEADER_NETWORK_TYPE, headerBuilder.networkType())
                    .build();
            }

            // Headers are left out of the log because they carry the authorization value.
            Log.e(TAG, String.format("Sending request %s", newRequest.url()));

            return chain.proceed(newRequest);
        }

    }
}
