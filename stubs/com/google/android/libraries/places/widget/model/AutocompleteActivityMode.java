// Stand-in for Google Places' autocomplete modes; the stand-in's screen always fills the window.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
