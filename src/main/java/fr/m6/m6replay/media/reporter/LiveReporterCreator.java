/*
 * Adds no members to AbstractConsentReporterCreator; it only gives live reporting its own creator
 * type.
 */
package fr.m6.m6replay.media.reporter;

public class LiveReporterCreator extends AbstractConsentReporterCreator {
}
