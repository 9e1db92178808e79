// Stand-in for Realm App Services' AppException: an error code name and message from the sign-in stand-in.
package io.realm.mongodb;

public class AppException extends RuntimeException {
    private final String code;

    AppException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return code + ": " + getMessage();
    }
}
