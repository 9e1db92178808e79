package com.app.homepage.model.object.chat;

/**
 * Chat kinds, stored by ordinal in HPChat.type and HPInbox.lastChatType. The progress_* values
 * only mark local placeholders while a message uploads.
 */
public enum HPChatType {
    text,
    photo,
    video,
    audio,
    progress_chat,
    progress_image
}
