// Stand-in for Google Places: the stand-in's autocomplete screen asks no server, so there is nothing to set up.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    public static void initialize(Context context, String apiKey) {
    }
}
