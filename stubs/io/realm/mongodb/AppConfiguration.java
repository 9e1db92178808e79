// Stand-in for Realm App Services' AppConfiguration: only the app id (every App shares one account table).
package io.realm.mongodb;

public class AppConfiguration {
    final String appId;

    private AppConfiguration(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private final String appId;

        public Builder(String appId) {
            this.appId = appId;
        }

        public AppConfiguration build() {
            return new AppConfiguration(appId);
        }
    }
}
