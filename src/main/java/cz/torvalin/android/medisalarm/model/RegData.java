/*
 * A plain holder for registration details, with a lookup that turns the language into a code.
 */
package cz.torvalin.android.medisalarm.model;

public final class RegData {
    public String loc;
    public String lang;
    public String name;
    public String email;
    public String firm;
    public String dataVersion;
    public String deviceId;

    public boolean registered;

    /**
     * "EN" gives "3", "CZ" gives "0", and anything else gives "-1"; a null lang throws
     * NullPointerException in the string switch.
     */
    public String getRec() {
        switch (lang) {
            case "EN":
                return "3";
            case "CZ":
                return "0";
            default:
                return "-1";
        }
    }
}
