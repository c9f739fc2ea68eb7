/*
 * Holds a pair of strings named wen and da, set through the constructor or setters; unlike the
 * JSON-backed beans here, it has no JSON constructor.
 */
package com.galnebex.client.bean;

public class DDQuestion {
    private String wen;
    private String da;

    public String getWen() {
        return wen;
    }

    public void setWen(String wen) {
        this.wen = wen;
    }

    public String getDa() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public DDQuestion(String wen, String da) {
        this.wen = wen;
        this.da = da;
    }
}
