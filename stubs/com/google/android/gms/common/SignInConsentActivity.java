/*
 * Stand-in for Google's sign-in and consent screen (a sign-in service, not rebuilt): it stands for
 * the user granting the app access, so it records the consent and returns RESULT_OK at once. A
 * client of an API that needs consent fails to connect, with this screen as its resolution, until
 * then; ConfigApi.disableFit takes the consent back.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class SignInConsentActivity extends Activity {

    private static final String PREFERENCES = "gms_sign_in";
    private static final String KEY_CONSENT = "consent";

    public static boolean isGranted(Context context) {
        return context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).getBoolean(KEY_CONSENT, false);
    }

    public static void revoke(Context context) {
        context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putBoolean(KEY_CONSENT, false).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putBoolean(KEY_CONSENT, true).commit();
        setResult(RESULT_OK);
        finish();
    }
}
