// Stand-in for TrueTime (network time), which cannot be had here: the time is this machine's clock.
package com.instacart.library.truetime;

import java.util.Date;

public class TrueTime {

    private static final TrueTime INSTANCE = new TrueTime();

    public static TrueTime build() {
        return INSTANCE;
    }

    /** The real library asks a time server here; this machine's clock needs nothing. */
    public void initialize() {
    }

    public static Date now() {
        return new Date();
    }
}
