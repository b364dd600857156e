package org.bradetia.appfw.appbeans;

/**
 * This listener will be notified after a tab in the TabbedPane holding the
 * document proper has closed, ie, "The tab has closed and at this point
 * the document it contains is in the about to be closed state.
 *
 */
public interface DocumentTabClosedEventListener
{
  /**
   * Listen to a DocumentTabClosedEvent.
   *
   * @param e The DocumentTabClosedEvent
   */
    public void tabClosed(DocumentTabClosedEvent e);

}//interface DocumentTabClosedEventListener
