package com.facebook.ads;

/** Stand-in for the Audience Network SDK's AdError. */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        // There is no error code here, unlike the SDK's AdError.
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
