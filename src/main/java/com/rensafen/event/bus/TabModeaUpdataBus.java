/*
 * Event payload naming an EnumConst.FragmentType, optionally together with a boolean state; both
 * fields stay mutable through setters after construction.
 */
package com.rensafen.event.bus;

import com.rensafen.constants.EnumConst;

public class TabModeaUpdataBus {

    private EnumConst.FragmentType mFragmentType;

    private boolean isState;

    /**
     * With this constructor, isState keeps its default value of false.
     */
    public TabModeaUpdataBus( EnumConst.FragmentType mFragmentType ) {
        this.mFragmentType = mFragmentType;
    }

    public TabModeaUpdataBus( EnumConst.FragmentType mFragmentType, boolean isState ) {
        super();
        this.mFragmentType = mFragmentType;
        this.isState = isState;
    }

    public EnumConst.FragmentType getmFragmentType() {
        return mFragmentType;
    }

    public void setmFragmentType( EnumConst.FragmentType mFragmentType ) {
        this.mFragmentType = mFragmentType;
    }

    /**
     * Prints only the fragment type; isState is left out.
     */
    @Override
    public String toString() {
        return "TabModeaUpdataBus [mFragmentType=" + mFragmentType + "]";
    }

    public boolean isState() {
        return isState;
    }

    public void setState( boolean isState ) {
        this.isState = isState;
    }

}
