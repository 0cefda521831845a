package de.blinkt.openvpn.core;

/** The fields used from an ip-api.com style JSON answer (filled by Gson). */
public class IspPOJO {
    private String query;
    private String isp;
    private String country;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
