// Stand-in for the LeCloud player SDK (com.lecloud.config.LeCloudPlayerConfig): player settings.
package com.lecloud.config;

public class LeCloudPlayerConfig {
    private static final LeCloudPlayerConfig instance = new LeCloudPlayerConfig();
    private boolean developerMode;
    private boolean isApp;

    public static LeCloudPlayerConfig getInstance() {
        return instance;
    }

    public LeCloudPlayerConfig setDeveloperMode(boolean developerMode) {
        this.developerMode = developerMode;
        return this;
    }

    public LeCloudPlayerConfig setIsApp() {
        isApp = true;
        return this;
    }
}
