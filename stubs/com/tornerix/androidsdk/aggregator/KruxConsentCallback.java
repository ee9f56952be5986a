/*
 * Stand-in for the Krux SDK's consent callback (not served): the app passes none.
 */
package com.tornerix.androidsdk.aggregator;

public interface KruxConsentCallback {
}
