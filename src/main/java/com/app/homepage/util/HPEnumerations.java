/*
 * Declares the two media kinds, image and video, as an enum inside a holder class.
 */
package com.app.homepage.util;

public class HPEnumerations {
    public enum HPMediaType {
        image,
        video
    }
}
