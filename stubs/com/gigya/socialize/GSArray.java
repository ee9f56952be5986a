/*
 * Stand-in for the Gigya Android SDK's GSArray (the SDK is not served): a JSON array of objects.
 */
package com.gigya.socialize;

import org.json.JSONArray;

public class GSArray {

    private final JSONArray json;

    GSArray(JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public GSObject getObject(int index) {
        return new GSObject(json.optJSONObject(index));
    }
}
