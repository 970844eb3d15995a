/*
 * Shows a dialog-style screen that connects to the Google Fit history and config APIs, lets the
 * user authorize or turn Fit off, and can start StepHistoryService. onCreate builds a client that
 * never starts the authorization flow, and onStart connects it; the activate button swaps in a
 * client that may start that flow and connects it. A resolvable failure then opens the
 * authorization screen, whose result arrives in onActivityResult and leads to another connect. On
 * each successful connect the "infinity_google_fit_logged_in" preference decides which controls
 * show, and authInProgress is kept across recreation so only one resolution runs at a time.
 */
package com.ixmelia.raldafen.infinity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.ixmelia.raldafen.infinity.R;
import com.ixmelia.raldafen.infinity.service.StepHistoryService;

public class GoogleFitActivity extends Activity {

    // Integer used to start the OAuth flow
    private static final int REQUEST_OAUTH = 1;

    private static final String TAG = "GoogleFitActivity";

    // OAuth authentication process bool
    private static final String AUTH_PENDING = "auth_state_pending";
    /**
     * True while an authorization screen started by this activity is open; it blocks a second
     * resolution, and restoring it after recreation keeps a rotation during the dialog from
     * starting another.
     */
    private boolean authInProgress = false;

    /**
     * Replaced on every buildFitnessClient call, so onStart, onStop, onActivityResult and
     * revokeAuth always act on the most recently built client.
     */
    private GoogleApiClient mClient = null;

    private Button activateGoogleFitBtn;

    private Button disconnectGoogleFitBtn;

    private Button historyDataBtn;

    private TextView cancelGoogleFitTextView;

    private TextView googleFitTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_google_fit);
        // Null on a first launch, leaving authInProgress false.
        if (savedInstanceState != null) {
            authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
        }

        activateGoogleFitBtn = (Button) findViewById(R.id.activateGoogleFitBtn);
        activateGoogleFitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connect to the Fitness API
                mClient.disconnect();
                buildFitnessClient(true);
                if (mClient != null) {
                    mClient.connect();
                }
            }
        });

        disconnectGoogleFitBtn = (Button) findViewById(R.id.disconnectGoogleFitBtn);
        disconnectGoogleFitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // revokeAuth only disables Fit when the client is connected, but the preference is
                // cleared and the screen closed in either case.
                revokeAuth();
                PreferencesUtil.savePrefs(GoogleFitActivity.this,
                        "infinity_google_fit_logged_in", false);
                finish();
            }
        });

        cancelGoogleFitTextView = (TextView) findViewById(R.id.disconnectGoogleFitTextView);
        cancelGoogleFitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        historyDataBtn = (Button) findViewById(R.id.button3);
        historyDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(GoogleFitActivity.this, StepHistoryService.class));
            }
        });

        googleFitTextView = (TextView) findViewById(R.id.textViewConnect);

        // Built with authorization false, so a launch without authorization logs the failure and
        // shows no dialog; the connect itself happens in onStart.
        buildFitnessClient(false);
    }

    /**
     * Build a {@link GoogleApiClient} that connects to the Fitness history and config APIs.
     * A failed connection with a known resolution is only resolved (e.g. by showing the
     * authorization dialog) when {@code authorization} is true.
     */
    private void buildFitnessClient(final boolean authorization) {
        // Create the Google API Client
        mClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.CONFIG_API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ)
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                Log.i(TAG, "Connected!!!");
                                // Now you can make calls to the Fitness APIs.
                                Toast.makeText(GoogleFitActivity.this, "Connected", Toast.LENGTH_SHORT).show();
                                // When the preference is false this connection marks the user as
                                // logged in and closes the screen. When it is already true the
                                // screen stays open with only the disconnect button visible.
                                if (!PreferencesUtil.getPrefs(GoogleFitActivity.this,
                                        "infinity_google_fit_logged_in", false)) {
                                        disconnectGoogleFitBtn.setVisibility(View.INVISIBLE);
                                        activateGoogleFitBtn.setVisibility(View.VISIBLE);
                                        googleFitTextView.setVisibility(View.VISIBLE);
                                        PreferencesUtil.savePrefs(GoogleFitActivity.this,
                                                "infinity_google_fit_logged_in", true);
                                        finish();
                                } else {
                                        disconnectGoogleFitBtn.setVisibility(View.VISIBLE);
                                        activateGoogleFitBtn.setVisibility(View.INVISIBLE);
                                        googleFitTextView.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                // If your connection to the sensor gets lost at some point,
                                // you'll be able to determine the reason and react to it here.
                                if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                    Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                                } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                    Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                                }
                            }
                        }
                )
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            // Called whenever the API client fails to connect.
                            @Override
                            public void onConnectionFailed(ConnectionResult result) {
                                Log.i(TAG, "Connection failed. Cause: " + result.toString());
                                // Without a resolution the error dialog is shown with request code
                                // 0, which onActivityResult ignores because it only handles
                                // REQUEST_OAUTH.
                                if (!result.hasResolution()) {
                                    // Show the localized error dialog
                                    GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                                            GoogleFitActivity.this, 0).show();
                                    return;
                                }
                                // The failure has a resolution. Resolve it.
                                // Called typically when the app is not yet authorized, and an
                                // authorization dialog is displayed to the user.
                                if (authorization && !authInProgress) {
                                    try {
                                        Log.i(TAG, "Attempting to resolve failed connection");
                                        authInProgress = true;
                                        result.startResolutionForResult(GoogleFitActivity.this,
                                                REQUEST_OAUTH);
                                    } catch (IntentSender.SendIntentException e) {
                                        Log.e(TAG, "Exception while starting resolution activity", e);
                                        authInProgress = false;
                                    }
                                }
                            }
                        }
                )
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect to the Fitness API
        Log.i(TAG, "Connecting...");
        // After onCreate mClient is always non-null, so each start, including the return from the
        // authorization screen, connects the current client.
        if (mClient != null) {
            mClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only disconnects a client that is connected or connecting; the instance is kept so the
        // next onStart can reconnect it.
        if (mClient != null && (mClient.isConnected() || mClient.isConnecting())) {
            mClient.disconnect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OAUTH) {
            // Cleared whatever the outcome so a later failure may be resolved again; a cancelled
            // dialog leaves the client unconnected until the next onStart.
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                Toast.makeText(this, "Authorized", Toast.LENGTH_SHORT).show();
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    mClient.connect();
                }
            }
        }
    }

    public void revokeAuth() {
        if (mClient != null && mClient.isConnected()) {
            // The result returned by disableFit is not waited on or checked.
            Fitness.ConfigApi.disableFit(mClient);
        } else {
            Toast.makeText(this, "GoogleApiClient is not connected yet!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(AUTH_PENDING, authInProgress);
    }
}
