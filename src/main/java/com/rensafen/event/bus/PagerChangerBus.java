/*
 * Event payload holding a single boolean state, with a toString that prints it for logging.
 */
package com.rensafen.event.bus;

public class PagerChangerBus {

    private boolean isState;

    public PagerChangerBus( boolean isState ) {
        super();
        this.isState = isState;
    }

    public boolean isState() {
        return isState;
    }

    public void setState( boolean isState ) {
        this.isState = isState;
    }

    @Override
    public String toString() {
        return "PagerChangerBus [isState=" + isState + "]";
    }

}
