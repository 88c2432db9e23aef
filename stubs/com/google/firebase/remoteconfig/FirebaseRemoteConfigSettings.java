package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (a remote service, not rebuilt here): the
 * stand-in reads a local file on every fetch, so the minimum fetch interval changes nothing.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
