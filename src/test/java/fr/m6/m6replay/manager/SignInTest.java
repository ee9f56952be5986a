/*
 * Signs in twice through the shared sign-in manager. The first login id has no @ and is expected
 * to be refused; its validation error must name the loginid field, and its code must map to the
 * app's text. The second is a well-formed address, and the sign-in is expected to succeed with
 * that address on the account profile. Logging out at the end returns the singleton to signed-out.
 */
package fr.m6.m6replay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollevia.gigya.GigyaErrors;
import com.sollevia.gigya.GigyaResponse;
import com.sollevia.gigya.ValidationError;

import fr.m6.m6replay.model.account.M6Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A malformed sign-in is refused with the sign-in service's code, shown with the app's text for
 * that code, and leaves the user signed out; a well-formed one signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void refusedSignInShowsTheMessageOfItsCode() {
        Context context = RuntimeEnvironment.getApplication();
        M6GigyaManager manager = M6GigyaManager.getInstance();

        GigyaResponse<M6Account> response = manager.siteLogin("jeanne.example.fr", "secret").blockingGet();

        assertEquals(400009, response.errorCode);
        ValidationError error = response.validationErrors.get(0);
        assertTrue(error.containsValue("loginid"));
        assertEquals("Valeur invalide.", GigyaErrors.getErrorMessage(context, error.errorCode, "générique"));
        // A code with no known text falls back to the default passed in.
        assertEquals("générique", GigyaErrors.getErrorMessage(context, 123456, "générique"));
        assertFalse(manager.isConnected());

        response = manager.siteLogin("jeanne@example.fr", "secret").blockingGet();
        assertEquals(0, response.errorCode);
        assertEquals("jeanne@example.fr", manager.getAccount().getProfile().getEmail());
        manager.logout().blockingAwait();
        assertFalse(manager.isConnected());
    }
}
