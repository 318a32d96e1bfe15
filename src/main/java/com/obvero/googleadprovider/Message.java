/*
 * Carries one ad event to Unity and serialises it as a flat JSON object with snake_case keys;
 * org.json removes keys put with null, so unset ids or error text are simply absent.
 */
package com.obvero.googleadprovider;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {
    public String action;
    public String adUnitId;
    public String creativeId;
    public String networkName;
    public float revenue;
    public String errorMessage;
    public String token;

    public Message(String action) {
        this.action = action;
        // Every message carries this fixed network name.
        this.networkName = "Google AdMob";
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", this.action);
        json.put("adunit_id", this.adUnitId);
        json.put("creative_id", this.creativeId);
        json.put("network_name", this.networkName);
        json.put("revenue", this.revenue);
        json.put("error_message", this.errorMessage);
        json.put("token", this.token);
        return json.toString();
    }
}
