/*
 * Bean holding one nullable flag, startpager, which ParametersDao stores as a 0/1 column, with
 * null kept as SQL NULL.
 */
package com.rensafen.ben;

public class Parameters {

    private Boolean startpager;

    public Parameters() {
    }

    public Parameters(Boolean startpager) {
        this.startpager = startpager;
    }

    public Boolean getStartpager() {
        return startpager;
    }

    public void setStartpager(Boolean startpager) {
        this.startpager = startpager;
    }

}
