/*
 * Lets callers ask an activity whether fragment transactions may run.
 */
package fr.m6.m6replay.activity;

public interface BaseActivityInterface {
    boolean canPerformTransaction();
}
