/*
 * Stand-in for the Krux SDK's event types (not served): the kinds of request the event manager sends.
 */
package com.tornerix.androidsdk.events;

public enum KruxEventType {
    PAGE_VIEW,
    CONSENT_SET
}
