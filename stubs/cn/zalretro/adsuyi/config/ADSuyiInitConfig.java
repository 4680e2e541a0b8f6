package cn.zalretro.adsuyi.config;

/**
 * Stand-in for the ADSuyi ad SDK's init config: the app id and the debug switch (the stand-in uses no
 * device ids and asks no third party, so the other options change nothing).
 */
public class ADSuyiInitConfig {
    private final String appId;
    private final boolean debug;

    private ADSuyiInitConfig(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder agreePrivacyStrategy(boolean agree) {
            return this;
        }

        public Builder isCanUseOaid(boolean canUseOaid) {
            return this;
        }

        public Builder filterThirdQuestion(boolean filter) {
            return this;
        }

        public ADSuyiInitConfig build() {
            return new ADSuyiInitConfig(this);
        }
    }
}
