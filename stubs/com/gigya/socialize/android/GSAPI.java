/*
 * Stand-in for the Gigya Android SDK's GSAPI (the SDK is not served). A plain sign-in stand-in:
 * it answers at once, on the calling thread, from accounts kept in memory. A well-formed login
 * (an e-mail address and a non-empty password) is accepted and answered with an account built
 * from it; reset, logout, account info, registration, profile update and verification resend
 * are answered too. A malformed request gets the SDK's own error codes: 400002 (missing
 * parameter), 400009 (validation error, with 400006 invalid value or 400003 identifier already
 * used per field), 403005 (unknown user).
 */
package com.gigya.socialize.android;

import android.content.Context;
import android.util.Patterns;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GSAPI {

    public static int OPTION_REQUEST_TIMEOUT_MS = 30000;

    private static final GSAPI INSTANCE = new GSAPI();

    private final Map<String, GSObject> accounts = new HashMap<>();
    private Context context;
    private GSSession session;

    public static GSAPI getInstance() {
        return INSTANCE;
    }

    /**
     * The apiKey and domain are ignored and nothing is set up, unlike the real SDK, which uses
     * them to reach the Gigya servers.
     */
    public void initialize(Context context, String apiKey, String domain) {
        this.context = context;
    }

    /**
     * Empty body: the listener is dropped, so none of its callbacks ever fire, unlike the real
     * SDK, which reports sign-in events to it.
     */
    public void setSocializeEventListener(GSSocializeEventListener listener) {
    }

    public Context getContext() {
        return context;
    }

    public GSSession getSession() {
        return session;
    }

    public void logout() {
        if (session != null) {
            session.invalidate();
        }
    }

    /**
     * useHttps is ignored here, since nothing goes over the network.
     */
    public void sendRequest(String method, GSObject params, boolean useHttps, GSResponseListener listener, Object userContext) {
        GSObject reply;
        synchronized (this) {
            reply = answer(method, params);
        }
        listener.onGSResponse(method, new GSResponse(reply), userContext);
    }

    private GSObject answer(String method, GSObject params) {
        switch (method) {
            case "accounts.login": {
                String loginId = params.getString("loginID", "");
                GSObject error = checkLogin("loginID", loginId, params.getString("password", ""));
                if (error != null) {
                    return error;
                }
                // The password is never compared with a stored one here, unlike the real service,
                // which rejects a wrong password.
                GSObject account = accounts.get(uidOf(loginId));
                if (account == null) {
                    account = newAccount(loginId);
                }
                session = new GSSession();
                return reply(account);
            }
            case "accounts.getAccountInfo": {
                String uid = params.getString("UID", "");
                if (uid.isEmpty()) {
                    return missing("UID");
                }
                GSObject account = accounts.get(uid);
                return account != null ? reply(account) : error(403005, "Unauthorized user", "UID " + uid);
            }
            case "accounts.logout":
                if (params.getString("UID", "").isEmpty()) {
                    return missing("UID");
                }
                logout();
                return ok();
            case "accounts.resetPassword": {
                String loginId = params.getString("loginID", "");
                if (loginId.isEmpty()) {
                    return missing("loginID");
                }
                return isEmail(loginId) ? ok() : invalid("loginID", 400006, "Invalid parameter value");
            }
            case "accounts.initRegistration": {
                GSObject reply = ok();
                reply.put("regToken", "reg-" + Long.toHexString(System.nanoTime()));
                return reply;
            }
            case "accounts.register": {
                String email = params.getString("email", "");
                if (params.getString("regToken", "").isEmpty()) {
                    return missing("regToken");
                }
                GSObject error = checkLogin("email", email, params.getString("password", ""));
                if (error != null) {
                    return error;
                }
                if (accounts.containsKey(uidOf(email))) {
                    return invalid("email", 400003, "Unique identifier exists");
                }
                GSObject account = newAccount(email);
                merge(account, params);
                session = new GSSession();
                return reply(account);
            }
            case "accounts.setAccountInfo": {
                GSObject account = accounts.get(params.getString("UID", ""));
                if (account == null) {
                    return params.getString("UID", "").isEmpty() ? missing("UID") : error(403005, "Unauthorized user", "");
                }
                // Only the presence of the current password is checked, not its value, unlike the
                // real service.
                if (!params.getString("newPassword", "").isEmpty() && params.getString("password", "").isEmpty()) {
                    return missing("password");
                }
                merge(account, params);
                return ok();
            }
            case "accounts.resendVerificationCode":
                return accounts.containsKey(params.getString("UID", "")) ? ok() : missing("UID");
            default:
                return error(400096, "Not supported", method);
        }
    }

    private GSObject checkLogin(String field, String loginId, String password) {
        if (loginId.isEmpty()) {
            return missing(field);
        }
        if (password.isEmpty()) {
            return missing("password");
        }
        return isEmail(loginId) ? null : invalid(field, 400006, "Invalid parameter value");
    }

    private static boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    private GSObject newAccount(String email) {
        String uid = uidOf(email);
        GSObject account = new GSObject();
        account.put("UID", uid);
        GSObject profile = new GSObject();
        profile.put("email", email);
        account.put("profile", profile);
        account.put("data", new GSObject());
        accounts.put(uid, account);
        return account;
    }

    /** Puts the "profile" and "data" fields of a request (JSON texts) into the account. */
    private static void merge(GSObject account, GSObject params) {
        for (String key : new String[]{"profile", "data"}) {
            try {
                GSObject update = new GSObject(params.getString(key, "{}"));
                GSObject target = account.getObject(key, null);
                for (String name : update.getKeys()) {
                    target.put(name, update.getString(name, ""));
                }
            } catch (Exception e) {
                // a malformed field is left out, as the server leaves it
            }
        }
    }

    private static GSObject reply(GSObject account) {
        try {
            GSObject reply = new GSObject(account.toJsonString());
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            reply.put("errorCode", 0);
            reply.put("statusCode", 200);
            reply.put("signatureTimestamp", timestamp);
            // UIDSignature here is a plain SHA-1 hex digest of UID, underscore and timestamp with
            // no secret key, unlike the real service, which signs it with the site's secret.
            reply.put("UIDSignature", hex(reply.getString("UID", "") + "_" + timestamp));
            return reply;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String uidOf(String email) {
        return hex(email.toLowerCase(Locale.ROOT)).substring(0, 32);
    }

    private static String hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static GSObject ok() {
        return error(0, "OK", "");
    }

    private static GSObject missing(String field) {
        return error(400002, "Missing required parameter", "Missing required parameter: " + field);
    }

    private static GSObject invalid(String field, int code, String message) {
        GSObject reply = error(400009, "Validation error", message + ": " + field);
        try {
            GSObject withErrors = new GSObject("{\"validationErrors\":[{\"errorCode\":" + code
                    + ",\"fieldName\":\"" + field + "\",\"message\":\"" + message + "\"}]}");
            withErrors.put("errorCode", 400009);
            withErrors.put("errorMessage", reply.getString("errorMessage", ""));
            withErrors.put("errorDetails", reply.getString("errorDetails", ""));
            withErrors.put("statusCode", 400);
            return withErrors;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static GSObject error(int code, String message, String details) {
        GSObject reply = new GSObject();
        reply.put("errorCode", code);
        reply.put("statusCode", code == 0 ? 200 : code / 1000);
        reply.put("errorMessage", message);
        reply.put("errorDetails", details);
        return reply;
    }
}
