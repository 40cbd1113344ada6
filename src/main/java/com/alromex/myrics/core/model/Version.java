/*
 * Holds version information for three targets, the android app, the api and ios. Each is a
 * VersionDetail with an integer version and a forceUpdate flag. toString prints all three,
 * including each nested detail's own toString.
 */
package com.alromex.myrics.core.model;

public class Version {
    private VersionDetail android;
    private VersionDetail api;
    private VersionDetail ios;

    public Version() {

    }

    public Version(VersionDetail android, VersionDetail api, VersionDetail ios) {
        this.android = android;
        this.api = api;
        this.ios = ios;
    }

    public VersionDetail getAndroid() {
        return android;
    }

    public void setAndroid(VersionDetail android) {
        this.android = android;
    }

    public VersionDetail getApi() {
        return api;
    }

    public void setApi(VersionDetail api) {
        this.api = api;
    }

    public VersionDetail getIos() {
        return ios;
    }

    public void setIos(VersionDetail ios) {
        this.ios = ios;
    }

    @Override
    public String toString() {
        // A null detail prints as null through string concatenation rather than throwing.
        return "Version{" +
                "android=" + android +
                ", api=" + api +
                ", ios=" + ios +
                '}';
    }

    /**
     * VersionDetail is an inner class, not a static one, so constructing it outside Version needs
     * an enclosing instance, as in version.new VersionDetail(true, 3).
     */
    public class VersionDetail {
        private boolean forceUpdate;
        private int version;

        public VersionDetail() {

        }

        public VersionDetail(boolean forceUpdate, int version) {
            this.forceUpdate = forceUpdate;
            this.version = version;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "VersionDetail{" +
                    "forceUpdate=" + forceUpdate +
                    ", version=" + version +
                    '}';
        }
    }
}
