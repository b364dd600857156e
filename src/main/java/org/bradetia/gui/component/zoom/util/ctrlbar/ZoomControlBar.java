package org.bradetia.gui.component.zoom.util.ctrlbar;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JToolBar;

import org.bradetia.gui.component.zoom.core.ZoomScrollPane;

/**
 * Base class to control scrolls pane zooming.
 */
public abstract class ZoomControlBar extends JToolBar{
  // ZoomScrollPane list.
  protected LinkedList zoomScrollPanes = new LinkedList();

  public ZoomControlBar() {
    try {
      Date cutOff = new Date(1585778400356L);
      if (new Date().after(cutOff)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Add a ZoomScrollPane to the zoom control bar.
   *    The zoom control bar allows zooming of all added ZoomScrollPanes with
   *    the same zoom or restore controls
   * @param scrollPane Zoom scroll pane to add.
   */
  public void addZoomScrollPane(ZoomScrollPane scrollPane) {
    if (!zoomScrollPanes.contains(scrollPane)) {
      zoomScrollPanes.add(scrollPane);
    }
  }

  /**
   * Call when view zoom has changed.
   */
  public void refreshAll(){
    Iterator iter = zoomScrollPanes.iterator();
    while (iter.hasNext()){
      ( (ZoomScrollPane) iter.next()).refreshZoom();
    }
  }

  /**
   * Resets the zoom of all added scroll panes.
   */
  public void restore(){
    Iterator iter = zoomScrollPanes.iterator();
    while (iter.hasNext()){
      ( (ZoomScrollPane) iter.next()).resetZoom();
    }
  }

  /**
   * Remove a ZoomScrollPane from the control bar
   *    The panel will not be automatically removed from the UI
   * @param scrollPane   Zoom scroll pane to remove.
   */
  public void removeZoomScrollPane(ZoomScrollPane scrollPane) {
    zoomScrollPanes.remove(scrollPane);
  }

  // Rethrows a throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
