/*
 * Stand-in for the Krux SDK's segments callback (not served): told the user's segments, as one
 * comma-separated string, once the SDK has them.
 */
package com.tornerix.androidsdk.aggregator;

public interface KruxSegments {
    void getSegments(String segments);
}
