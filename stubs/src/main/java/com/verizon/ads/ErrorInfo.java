// Stand-in for the Verizon Ads SDK: only the members the Yahoo adapter calls. No network.
package com.verizon.ads;

public class ErrorInfo {
    private final String description;

    public ErrorInfo(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
