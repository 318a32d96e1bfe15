package com.obvero.googleadprovider;

public final class R {
    private R() {
    }
}
