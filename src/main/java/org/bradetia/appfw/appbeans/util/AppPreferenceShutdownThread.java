/*
 * Thread holding the preference handler passed at construction; its run method does no work.
 */
package org.bradetia.appfw.appbeans.util;

public class AppPreferenceShutdownThread extends Thread {

    protected AppPreferenceHandler handler = null;

    public AppPreferenceShutdownThread(AppPreferenceHandler handler){
        this.handler = handler;
    }

    public void run(){
        // NOOP!
    }
}
