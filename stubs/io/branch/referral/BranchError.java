// Stand-in for Branch's error.
package io.branch.referral;

/**
 * Has no error code, unlike Branch's.
 */
public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
