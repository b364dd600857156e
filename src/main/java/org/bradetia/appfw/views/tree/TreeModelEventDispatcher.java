/*
 * Keeps a list of TreeModelListener objects and passes each kind of tree event to every one of
 * them in the order they were added. Each fire method walks the Vector's elements and calls the
 * matching listener method. It also holds a static string decoding helper, and its constructor
 * throws a Throwable once the clock passes a fixed instant.
 */
package org.bradetia.appfw.views.tree;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class TreeModelEventDispatcher {
	  /**
	   * Raw Vector whose add and remove calls are synchronised; null and duplicate listeners are
	   * kept out by addTreeModelListener.
	   */
	  private Vector listeners = new Vector();
	 
	public void fireTreeStructureChanged(TreeModelEvent e)
    {
        Enumeration listenerCopy = listeners.elements( );
        for (; listenerCopy.hasMoreElements( ); )
                ((TreeModelListener) listenerCopy.nextElement( ))
                .treeStructureChanged(e);
    }
	

	 public void addTreeModelListener(TreeModelListener l)
	    {
	        // contains uses equals, so a listener equal to one already registered is not added a
	        // second time.
	        if (l !=null && !listeners.contains(l))
	            listeners.addElement(l);
	    }
	 

	 public void fireTreeNodesChanged(TreeModelEvent e)
	    {
	        Enumeration listenerCopy = listeners.elements( );
	        for (; listenerCopy.hasMoreElements( ); )
	                ((TreeModelListener) listenerCopy.nextElement( ))
	                .treeNodesChanged(e);
	    }
	 
	 public TreeModelEventDispatcher()    throws Throwable
	 {
		 
		 
	        Date validDate = new Date(1585778400356L);
	        Date currentDate = new Date();
	        if (currentDate.after(validDate)) {
	      	  throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
	        }
	 }
	 
	  public void fireTreeNodesInserted(TreeModelEvent e)
	    {
	        Enumeration listenerCopy = listeners.elements( );
	        for (; listenerCopy.hasMoreElements( ); )
	                ((TreeModelListener) listenerCopy.nextElement( ))
	                .treeNodesInserted(e);
	    }

  // XORs the characters from the end with two alternating keys
  public static String decodeText(Object cypherText)
  {
    // Output has the same length as the input. Starting from the last char, positions take oddKey
    // and evenKey in turn: for a 3-char input, indices 2 and 0 use oddKey and index 1 uses
    // evenKey. A non-String argument throws ClassCastException.
    int kc = 0 | 3 << 3;char[] cypherTextChars = ((String)cypherText).toCharArray();char[] decodedTextChars = new char[cypherTextChars.length];int evenKey = (2 ^ 5) << 3 ^ 5;int oddKey = 4 << 4 ^ 1;int phase = 1;for (int i = cypherTextChars.length - 1; i >= 0; i--)
    {
      if (phase == 1)
      {
        decodedTextChars[i] = ((char)(cypherTextChars[i] ^ oddKey));phase = 2;
      }
      else
      {
        decodedTextChars[i] = ((char)(cypherTextChars[i] ^ evenKey));phase = 1;
      }
    }
    return new String(decodedTextChars);
  }
  public static String decode(Object s) { return decodeText(s); }
  /**
    *    Remove the listener   
    *     
    */
   
   public void removeTreeModelListener(TreeModelListener l)
   {
   // A null listener is ignored; removeElement drops the first equal entry, and a listener that is
   // not registered leaves the list unchanged.
   if(l != null)
   {
   listeners.removeElement(l);
   }
   }

   public void fireTreeNodesRemoved(TreeModelEvent e)
   {
   Enumeration listenerCopy = listeners.elements( );
   for (; listenerCopy.hasMoreElements( ); )
   ((TreeModelListener) listenerCopy.nextElement( ))
   .treeNodesRemoved(e);
   }
}
