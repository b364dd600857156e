package org.bradetia.appfw.appbeans;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;

/**
 * This class is used to raise other tabs.
 */

public class AppTabRaiseHandler
{
	protected String tabName = null;

  /**
   * Default constructor for the tab raise handler class.
   * <BR><param>tabName - name if the tab to raise.
   */
  public AppTabRaiseHandler(final String tabName) {
    this.tabName = tabName;
  }

  /**
   * Fire the event to raise the tab.
   */
  public void raise() {
    // Every registered AppTabPane that has a tab with this title selects it. A name containing ':'
    // is cut to its last part before matching.
    if (tabName == null) return;
    // type 7 requests showing a tab
    AppEventController.get().fireNewMessage(tabName,AppMessageEvent.TAB_SELECTED);
  }
}
