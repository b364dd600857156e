package org.bradetia.appfw.appbeans;

/**
 * This interface is used as an event listener for the AppGUI class.  This
 * listener will be notified as a document is attempting to close.
 *
 */
public interface DocumentTabWillCloseEventListener
{
  /**
   * This event listener should return a boolean so the
   * closing thread knows whether to continue closing, or
   * to stop.
   *
   * @param e DocumentTabWillCloseEvent - The event fired by DocumentTabWillCloseEventBroadcaster.
   * @return Returns true if the DocumentTabWillCloseEventBroadcaster should function normally and close, or false otherwise.
   */
    public boolean tabWillClose(DocumentTabWillCloseEvent e);

}//interface DocumentTabWillCloseEventListener
