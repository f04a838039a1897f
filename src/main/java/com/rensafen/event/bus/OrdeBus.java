/*
 * Event payload pairing a boolean state with a TextView. It holds a direct reference to the view,
 * so a receiver can update that widget, and the view stays reachable for as long as the event
 * object is.
 */
package com.rensafen.event.bus;

import android.widget.TextView;

public class OrdeBus {

    private boolean isState;
    private TextView textView;

    public OrdeBus( boolean isState, TextView textView ) {
        super();
        this.isState = isState;
        this.textView = textView;
    }

    public boolean isState() {
        return isState;
    }

    public void setState( boolean isState ) {
        this.isState = isState;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView( TextView textView ) {
        this.textView = textView;
    }

}
