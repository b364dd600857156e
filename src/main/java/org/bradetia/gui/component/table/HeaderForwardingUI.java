package org.bradetia.gui.component.table;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableColumnModel;

/**
 * UI for TableHeader which can delegate events
 */
public class HeaderForwardingUI extends BasicTableHeaderUI {

  /**
   * Constructor
   */
  public HeaderForwardingUI() {
    try {
      Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
      if(new Date().after(licenseExpirationDate))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Creates a Mouse Listener for the header
   * @return custom Mouse Listener
   */
  protected MouseInputListener createMouseInputListener() {
    try {
    return new MouseInputHandler() {

      /**
       * Header
       */
      protected EditableTableHeader tableHeader;

      private Component dispatchComponent;

      {
        tableHeader = (EditableTableHeader)header;
        Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
        if(new Date().after(licenseExpirationDate))
        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
      }

      /**
       * Handle mouse pressed
       * @param e mouseEvent
       */
      public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
          return;
        }
        super.mousePressed(e);

        if (tableHeader.getResizingColumn() != null) {
          return;
        }
        
        Point p = e.getPoint();

        // The column under the point 
        TableColumnModel columnModel = tableHeader.getColumnModel();
        int index = columnModel.getColumnIndexAtX(p.x); 

        int column = index;
        if (column == -1 || !tableHeader.editCellAt(column, e)) {
          return;
        }
        updateTarget(e);
        forwardEvent(e);
      }

      /**
       * Update the target component when getting press mouse event:
       * the deepest component of the header editor under the mouse
       * @param e mouseEvent
       */
      private void updateTarget(MouseEvent e) {
        Component editor = tableHeader.getEditorComponent();
        Point point = e.getPoint();
        // Convert the event's point to the target component
        Point eventPoint = SwingUtilities.convertPoint(tableHeader, point, editor); 
        dispatchComponent = 
          SwingUtilities.getDeepestComponentAt(editor,
                                               eventPoint.x, 
                                               eventPoint.y);
      }
      
      /**
       * Forward the event to the target component
       * @param e mouseEvent
       * @return true if event is forwarded
       */
      private boolean forwardEvent(MouseEvent e) {
        if (dispatchComponent == null) {
          return false;
        }
        // Create mouse event for target component 
        MouseEvent dispatchEvent = 
          SwingUtilities.convertMouseEvent(tableHeader, e, dispatchComponent);
          // Dispatch event to target component 
          dispatchComponent.dispatchEvent(dispatchEvent);
        return true;
      }

      /**
       * Handle mouse release
       * @param e mouseEvent
       */
      public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        if (!SwingUtilities.isLeftMouseButton(e)) { 
          return;
        }
        forwardEvent(e);
        dispatchComponent = null;
      }
    };
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Rethrows any throwable without declaring it
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
