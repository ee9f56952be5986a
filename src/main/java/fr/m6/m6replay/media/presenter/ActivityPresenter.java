/*
 * Marks presenters hosted directly inside an activity's own layouts.
 */
package fr.m6.m6replay.media.presenter;

public interface ActivityPresenter extends Presenter {

}
