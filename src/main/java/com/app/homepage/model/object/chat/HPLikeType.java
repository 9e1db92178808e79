package com.app.homepage.model.object.chat;

/**
 * Chat reactions, stored by ordinal in HPLike.type.
 */
public enum HPLikeType {
    love,
    like,
    dislike,
    laugh,
    emphasize,
    question
}
