package org.pelsavan.reactnative;

public final class R {
    private R() {}
}
