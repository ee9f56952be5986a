package fr.m6.m6replay.search;

import fr.m6.m6replay.provider.DataProvider;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The Algolia Search API Client - Meta Client for accessing to multiple indices
 */

public class APIClient {

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private final List<String> queryHostsArray;
    private final String mApplicationId;
    private final String mApiKey;

    /**
     * Allocate a client to talk with multiple indices
     *
     * @param applicationID the application ID
     * @param apiKey        a valid API key with the right permissions
     */
    public APIClient(String applicationID, String apiKey) {
        mApplicationId = applicationID;
        mApiKey = apiKey;

        // Hosts are tried in this order. The first host that answers is used, and the remaining
        // hosts are not contacted.
        queryHostsArray = Arrays.asList(
                mApplicationId + "-dsn.algolia.net",
                mApplicationId + "-1.algolianet.com",
                mApplicationId + "-2.algolianet.com",
                mApplicationId + "-3.algolianet.com"
        );
    }

    /**
     * Create an Index bound to this client
     *
     * @param indexName the name of index
     */
    public Index initIndex(String indexName) {
        return new Index(this, indexName);
    }

    Reader postRequest(String url, String obj) throws AlgoliaException {
        return _request(url, obj);
    }

    /**
     * Request on Algolia REST API
     */
    private Reader _request(String path, String obj) throws AlgoliaException {

        // One builder is shared by every host attempt. Headers and body are set once, and only the
        // URL changes per host.
        Request.Builder builder = new Request.Builder()
                .addHeader("X-Algolia-Application-Id", mApplicationId)
                .addHeader("X-Algolia-API-Key", mApiKey);


        // A null body leaves the request without a POST body and without a Content-type header.
        if (obj != null) {
            builder.addHeader("Content-type", "application/json");
            builder.post(RequestBody.create(JSON, obj));
        }

        Reader reader = null;
        HashMap<String, String> errorsPerHost = new HashMap<>();
        for (String host : queryHostsArray) {
            // A null result means that host threw an IOException. Its error is recorded and the
            // next host is tried.
            reader = _requestByHost(builder, host, path, errorsPerHost);
            if (reader != null) {
                break;
            }
        }

        // we did not succeed to query any of the hosts, throw an exception
        if (reader == null) {
            // Each entry prints as host=ExceptionClass=message, in HashMap order rather than try
            // order.
            StringBuilder builderErrorMessage = new StringBuilder("Hosts unreachable: ");
            Boolean first = true;
            for (Map.Entry<String, String> entry : errorsPerHost.entrySet()) {
                if (!first) {
                    builderErrorMessage.append(", ");
                }
                builderErrorMessage.append(entry.toString());
                first = false;
            }
            throw new AlgoliaException(builderErrorMessage.toString());
        }

        return reader;
    }

    /**
     * Build and send http request by host
     */
    private Reader _requestByHost(Request.Builder builder, String host, String path, HashMap<String, String> errors) {
        Response response;
        String stringBuilder = "https://" +
                host +
                path;
        Request request = builder
                .url(stringBuilder)
                .build();

        try {
            response = DataProvider.execute(request);
        } catch (IOException e) {
            errors.put(host, String.format("%s=%s", e.getClass().getName(), e.getMessage()));
            return null;
        }
        // Any response that DataProvider.execute returns without throwing is handed back as is.
        // Only IOExceptions move on to the next host.
        return response.body().charStream();
    }
}
