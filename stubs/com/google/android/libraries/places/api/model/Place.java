// Stand-in for Google Places' place: the address picked on the stand-in's autocomplete screen.
package com.google.android.libraries.places.api.model;

public class Place {
    private final String address;

    public enum Field {
        ADDRESS
    }

    public Place(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
