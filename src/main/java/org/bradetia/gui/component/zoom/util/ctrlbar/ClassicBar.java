package org.bradetia.gui.component.zoom.util.ctrlbar;

import org.bradetia.gui.component.zoom.util.MouseSensitiveZSP;

/**
 * Control bar that sets the zoom mode of its mouse sensitive scroll panes.
 */
public class ClassicBar extends ZoomControlBar {

  /**
   * @param zoomMode positive to zoom in on a click, negative to zoom out, 0 for no zoom
   */
  public void setZoomMode(int zoomMode) {
    for (Object scrollPane : zoomScrollPanes) {
      if (scrollPane instanceof MouseSensitiveZSP) {
        ((MouseSensitiveZSP) scrollPane).setZoomMode(zoomMode);
      }
    }
  }
}
