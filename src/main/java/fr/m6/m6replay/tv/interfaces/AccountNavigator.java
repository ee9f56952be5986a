/*
 * Navigation actions and a preferred email that account screens use to move between login,
 * registration, password reset and dismissal.
 */
package fr.m6.m6replay.tv.interfaces;

public interface AccountNavigator {
    String getPreferredEmail();

    void setPreferredEmail(String email);

    void navigateToResetPassword(String email);

    void navigateToNextStepWhenLoggedOrDismissAll();

    void dismiss();

    void navigateToLogin(String email);

    void navigateToRegister();

    void dismissAll();
}
