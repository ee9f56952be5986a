package fr.m6.m6replay.search;

import fr.m6.m6replay.feature.search.model.Query;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search Index
 */
public class Index {

    private APIClient client;
    private String encodedIndexName;
    private String indexName;

    /**
     * Allocate an index. You should not use this constructor directly, but initIndex instead.
     *
     * @param client the API Client used to perform requests
     * @param indexName the name of the index
     */
    protected Index(APIClient client, String indexName) {
        try {
            this.client = client;
            // The name becomes a URL path segment, so it is form-encoded, e.g. "a b" becomes
            // "a+b".
            this.encodedIndexName = URLEncoder.encode(indexName, "UTF-8");
            this.indexName = indexName;
        } catch (UnsupportedEncodingException e) {
            // Should never happen
            throw new RuntimeException(e);
        }
    }

    /**
     * Search inside this index
     *
     * @param query the query to run
     */
    public Reader search(Query query) throws AlgoliaException {
        String paramsString = query.getQueryString();
        // the query parameters are sent as a JSON body in a POST request
        JSONObject json = new JSONObject();
        try {
            json.put("params", paramsString);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The caller owns the returned reader, which holds the raw JSON response body.
        return client.postRequest("/1/indexes/" + this.encodedIndexName + "/query", json.toString());
    }
}
