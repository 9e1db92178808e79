package com.app.homepage.services;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;

public class HPAnalyticsService {
    public enum AnalyticsEvent {
        accountSingup,
        addedFriend,
        scannedQRCode
    }

    public void init() {
        // Initialise any analytics service here
    }

    public void sendEvent(AnalyticsEvent event, Activity activity) {
        // A new logger is built per call.
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);

        // Constants without a case log nothing; logged names come from these strings.
        switch (event) {
            case accountSingup:
                logger.logEvent("Account Signup");
                return;
            case addedFriend:
                logger.logEvent("Added Friend");
                return;
            case scannedQRCode:
                logger.logEvent("Scanned QR Code");
                return;
        }
    }
}
