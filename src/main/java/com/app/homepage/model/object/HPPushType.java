package com.app.homepage.model.object;

/**
 * Push kinds, stored by ordinal in HPNotification.type and read back from the push's "type".
 */
public enum HPPushType {
    connection,
    contact,
    chat
}
