// Stand-in for the MixPush SDK's platform/registration pair (com.mixpush.core.MixPushPlatform).
package com.mixpush.core;

public class MixPushPlatform {

    private final String platformName;
    private final String regId;

    public MixPushPlatform(String platformName, String regId) {
        this.platformName = platformName;
        this.regId = regId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getRegId() {
        return regId;
    }

    @Override
    public String toString() {
        return "MixPushPlatform{platformName='" + platformName + "', regId='" + regId + "'}";
    }
}
