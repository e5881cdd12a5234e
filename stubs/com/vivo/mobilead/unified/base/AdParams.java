// Stand-in for the vivo ad SDK: no ad service here; each ad answers at once, as a filled ad would.
package com.vivo.mobilead.unified.base;

public class AdParams {

    private final String positionId;
    private final int refreshIntervalSeconds;

    private AdParams(String positionId, int refreshIntervalSeconds) {
        this.positionId = positionId;
        this.refreshIntervalSeconds = refreshIntervalSeconds;
    }

    public static class Builder {
        private final String positionId;
        private int refreshIntervalSeconds;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshIntervalSeconds = seconds;
            return this;
        }

        public AdParams build() {
            return new AdParams(positionId, refreshIntervalSeconds);
        }
    }
}
