/*
 * Describes why an ad request failed as an immutable pair: an integer category code and a readable
 * description. The nested constant holder supplies the category values. A fixed set of
 * package-private shared instances covers the known failure causes, so package code can hand out
 * existing objects instead of building new ones. toString formats both fields for logging.
 */
package com.yandex.mobile.ads;

import java.util.Locale;

public final class AdRequestError {
    /**
     * These are plain int constants from 0 to 5, not an enum. Several causes share one category:
     * six shared errors use INTERNAL_ERROR and six use INVALID_REQUEST. The code alone therefore
     * does not identify the cause; only the description does.
     */
    public static final class Code {
        public static final int UNKNOWN_ERROR = 0;
        public static final int INTERNAL_ERROR = 1;
        public static final int INVALID_REQUEST = 2;
        public static final int NETWORK_ERROR = 3;
        public static final int NO_FILL = 4;
        public static final int SYSTEM_ERROR = 5;
    }

    /**
     * The shared instances are static and final and hold no mutable state, so one object can be
     * returned for many requests. Because equals is not overridden, two errors compare equal only
     * when they are the same instance.
     */
    static final AdRequestError webViewDatabaseError = new AdRequestError(Code.SYSTEM_ERROR,
            "android.webkit.WebView database is inoperable");
    static final AdRequestError notEnoughSpaceError = new AdRequestError(Code.INTERNAL_ERROR,
            "Ad was loaded successfully, but there is not enough space to display it");
    static final AdRequestError incompleteConfigError = new AdRequestError(Code.INTERNAL_ERROR,
            "Internal state wasn't completely configured");
    static final AdRequestError incorrectServerDataError = new AdRequestError(Code.INTERNAL_ERROR,
            "Incorrect data in server response");
    static final AdRequestError invalidServerResponseCodeError = new AdRequestError(
            Code.INTERNAL_ERROR, "Invalid server response code");
    static final AdRequestError unexpectedExceptionError = new AdRequestError(Code.INTERNAL_ERROR,
            "Ad request failed with unexpected exception");
    static final AdRequestError serviceUnavailableError = new AdRequestError(Code.INTERNAL_ERROR,
            "Service temporarily unavailable");
    static final AdRequestError noAdsAvailableError = new AdRequestError(Code.NO_FILL,
            "Ad request completed successfully, but there are no ads available");
    static final AdRequestError noConnectionError = new AdRequestError(Code.NETWORK_ERROR,
            "No connection. Please check your internet connection");
    static final AdRequestError networkFailureError = new AdRequestError(Code.NETWORK_ERROR,
            "Ad request failed with network error");
    static final AdRequestError blockIdNotFoundError = new AdRequestError(Code.INVALID_REQUEST,
            "Provided block ID doesn't exist");
    static final AdRequestError misconfiguredRequestError = new AdRequestError(Code.INVALID_REQUEST,
            "Ad request configured incorrectly");
    static final AdRequestError invalidBlockIdError = new AdRequestError(Code.INVALID_REQUEST,
            "Invalid Block ID");
    static final AdRequestError invalidAdSizeError = new AdRequestError(Code.INVALID_REQUEST,
            "Invalid ad size");
    static final AdRequestError metricaNotInitializedError = new AdRequestError(Code.INVALID_REQUEST,
            "Yandex Metrica isn't initialized with API key");
    static final AdRequestError incorrectAppMetricaVersionError = new AdRequestError(Code.INVALID_REQUEST,
            String.format("Incorrect AppMetrica Version. Minimum supported AppMetrica SDK Version is %s. Please, check your AppMetrica version.", 2.23F));
    static final AdRequestError unknownError = new AdRequestError();

    private final int code;
    private final String description;

    /**
     * Supplies code 0 and "Unknown error", which are the values behind unknownError.
     */
    AdRequestError() {
        this(Code.UNKNOWN_ERROR, "Unknown error");
    }

    /**
     * Nothing is validated: any int and any description, including null, is stored as given.
     */
    AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d digits stable on every device locale, so code 4 always prints as
        // "code: 4".
        return String.format(Locale.US, "AdRequestError (code: %d, description: %s)", code, description);
    }
}
