/*
 * Callbacks that run on the reading thread for each matched button event.
 */
package com.melbevan;

public interface DJILListener {

    public void startButton();
    public void abortLanding();
    public void abortMission();

}
