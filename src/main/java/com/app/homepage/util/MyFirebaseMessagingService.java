/*
 * Declares a Firebase messaging service that overrides nothing, so it keeps the base class's
 * default handling.
 */
package com.app.homepage.util;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
