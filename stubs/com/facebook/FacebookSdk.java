// Stand-in for the Facebook SDK's entry point. The stand-in reaches no server, so there is nothing to set up.
package com.facebook;

public final class FacebookSdk {
    public static void fullyInitialize() {
    }
}
