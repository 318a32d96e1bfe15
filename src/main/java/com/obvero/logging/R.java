package com.obvero.logging;

public final class R {
    private R() {
    }
}
