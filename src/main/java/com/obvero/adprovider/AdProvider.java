/*
 * Builds the interstitial ad units of one bidding network and sends their events to Unity, each as
 * one flat JSON message of the same shape as the Google provider's, stamped with this network's
 * name, with the token on the token events.
 */
package com.obvero.adprovider;

import com.obvero.googleadprovider.Message;
import com.obvero.logging.TDSLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;

/**
 * Subclasses supply getInterstitialAdUnit and set networkName; every send method below only picks
 * a fixed Unity action name and which of creativeId, revenue, error and token to fill, then hands
 * off to sendMessage.
 */
public abstract class AdProvider {

    /**
     * Null until a subclass sets it; it is copied onto every message and into the log prefix when
     * JSON conversion fails.
     */
    protected String networkName;

    public abstract InterstitialAdUnit getInterstitialAdUnit(String adUnitId);

    public void sendTokenCollected(String adUnitId, String token) {
        // Token events carry no creative id and a revenue of 0, so the token is the only payload
        // Unity reads from them.
        sendMessage("OnTokenCollectedEvent", adUnitId, null, 0f, null, token);
    }

    public void sendTokenFailedToCollect(String adUnitId, String error) {
        sendMessage("OnTokenFailedToCollectEvent", adUnitId, null, 0f, error, null);
    }

    public void sendInterstitialLoaded(String adUnitId, String creativeId, float revenue) {
        sendMessage("OnInterstitialLoadedEvent", adUnitId, creativeId, revenue, null, null);
    }

    public void sendInterstitialFailedToLoad(String adUnitId, String error) {
        // The error text is passed through unchanged, so its format is whatever the network's unit
        // builds.
        sendMessage("OnInterstitialLoadFailedEvent", adUnitId, null, 0f, error, null);
    }

    public void sendInterstitialFailedToDisplay(String adUnitId, String error) {
        sendMessage("OnInterstitialAdFailedToDisplayEvent", adUnitId, null, 0f, error, null);
    }

    public void sendInterstitialClosed(String adUnitId, String creativeId, float revenue) {
        sendMessage("OnInterstitialAdHiddenEvent", adUnitId, creativeId, revenue, null, null);
    }

    public void sendInterstitialClicked(String adUnitId, String creativeId, float revenue) {
        sendMessage("OnInterstitialAdClickedEvent", adUnitId, creativeId, revenue, null, null);
    }

    public void sendInterstitialRevenuePaid(String adUnitId, String creativeId, float revenue) {
        sendMessage("OnInterstitialAdRevenuePaidEvent", adUnitId, creativeId, revenue, null, null);
    }

    /**
     * Fields passed as null are left null on the Message, and its toJson omits unset keys. The
     * token and error events therefore arrive without creative_id, and the ad events without
     * token. networkName overrides the Message's own default network name.
     */
    private void sendMessage(String action, String adUnitId, String creativeId, float revenue, String errorMessage, String token) {
        Message message = new Message(action);
        message.adUnitId = adUnitId;
        message.creativeId = creativeId;
        message.networkName = networkName;
        message.revenue = revenue;
        message.errorMessage = errorMessage;
        message.token = token;
        try {
            // The object name must match the Unity GameObject listening for these events; the
            // Google provider's tests read a different object, ObveroGoogleAdProviderCallbacks, so
            // the two providers' messages do not mix.
            UnityPlayer.UnitySendMessage("ObveroAdProviderCallbacks", "MessageFromNative", message.toJson());
        } catch (JSONException e) {
            // A conversion failure is only logged: the event is dropped and the caller is not
            // told.
            TDSLog.error("[TDSSDK][Ads][" + networkName + "] Error convert to JSON", e);
        }
    }
}
