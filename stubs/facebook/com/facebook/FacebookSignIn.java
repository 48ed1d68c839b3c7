/*
 * Stand-in for the Facebook sign-in service, which can't be had here. It signs in as the account
 * named by the system property "facebook.account" ("userId,firstName,lastName,email") and reports
 * a connection error when none is set. Answers come on the main thread, as a real sign-in's would.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public final class FacebookSignIn {

    public static final String ACCOUNT_PROPERTY = "facebook.account";

    public interface Callback {
        void onSuccess(String userId, String firstName, String lastName, String email);

        void onError();
    }

    private static String[] sSession;

    private FacebookSignIn() {
    }

    public static void logIn(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] account = System.getProperty(ACCOUNT_PROPERTY, "").split(",", -1);
                sSession = account.length == 4 && !account[0].isEmpty() ? account : null;
                if (sSession == null) {
                    callback.onError();
                } else {
                    callback.onSuccess(account[0], account[1], account[2], account[3]);
                }
            }
        });
    }

    public static boolean isLoggedIn() {
        return sSession != null;
    }

    public static void logOut() {
        sSession = null;
    }
}
