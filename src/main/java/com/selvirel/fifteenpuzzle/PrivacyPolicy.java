package com.selvirel.fifteenpuzzle;

/**
 * Holds the privacy policy address; the field is static but not final.
 */
public final class PrivacyPolicy {

    /**
     * Link to the PrivacyPolicy
     */
    public static String privacyPolicyUrl = "https://privacy.example/privacy_policy.html";

}
