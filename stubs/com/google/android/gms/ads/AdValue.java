/*
 * Stand-in for the Google Mobile Ads paid value: micros of a currency, precisely known.
 */
package com.google.android.gms.ads;

public class AdValue {
    public static final int PRECISE = 3;

    private final long valueMicros;
    private final String currencyCode;

    public AdValue(long valueMicros, String currencyCode) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrecisionType() {
        return PRECISE;
    }
}
