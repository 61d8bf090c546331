// Local stand-in for the Play Games sample GameHelper: no network; sign-in always succeeds on
// this machine and just connects the in-memory GoogleApiClient.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 0x01;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private Activity activity;
    private final int requestedClients;
    private final GoogleApiClient apiClient = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean connectOnStart = true;
    private boolean debugLog;

    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
        this.requestedClients = clientsToUse;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void enableDebugLog(boolean enabled) {
        this.debugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        signIn();
    }

    /**
     * Empty in this stub; the real helper uses this result to go on with a sign-in that needed the
     * user's help.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public void onStart(Activity activity) {
        this.activity = activity;
        if (connectOnStart) {
            signIn();
        }
    }

    /**
     * Empty in this stub, so the client stays connected; the real helper disconnects it here.
     */
    public void onStop() {
    }

    private void signIn() {
        apiClient.connect();
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }
}
