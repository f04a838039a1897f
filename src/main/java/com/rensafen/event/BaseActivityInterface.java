/*
 * Three setup hooks an activity implements: build its layout, load its data, attach its listeners.
 */
package com.rensafen.event;

public interface BaseActivityInterface {

    public void initLayout();

    public void initData();

    public void initListener();

}
