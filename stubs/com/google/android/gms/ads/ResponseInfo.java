/*
 * Stand-in for the Google Mobile Ads response info: a new response id for each loaded ad.
 */
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    public String getResponseId() {
        return responseId;
    }
}
