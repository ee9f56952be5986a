/*
 * The supported social login providers, each pairing the code for the provider with a name for
 * display.
 */
package com.sollevia.gigya;

public enum SocialProvider {
    GOOGLE("googleplus", "Google") {}, FACEBOOK("facebook", "Facebook") {};

    private String mCode;
    private String mDisplayName;

    SocialProvider(String code, String name) {
        mCode = code;
        mDisplayName = name;
    }

    public String getCode() {
        return mCode;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

}
