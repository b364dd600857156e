/*
 * Pops up a menu of known words that start with the partial word left of a text field's caret, and
 * replaces that word with the entry the user picks. WordDescriptor splits the field text at the
 * caret into start, caret and end positions. getMatchingWords filters the words set by that
 * prefix, and actionPerformed builds the menu and shows it under the field. The two cell-editor
 * callbacks only log. The words set must be non-null before an action fires.
 */
package org.bradetia.gui.component;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.objgui.tables.ObservableBean;

public class TypeAheadTableCellListener implements ActionListener, CellEditorListener
{

   private Set<String> words = null;
   private static final Logger LOG = Logger.getLogger(TypeAheadTableCellListener.class);

   public Set<String> getWords() {

      return this.words;
   }

   public void editingStopped(ChangeEvent e) {

      LOG.debug(StringTokens.unscramble((Object) "")+ e);
   }

   public void setWords(Set<String> words) {

      this.words = words;
   }

   public void editingCanceled(ChangeEvent e) {

      LOG.debug(ObservableBean.decodeString((Object) "")+ e);
   }

   /**
    * Runs the same time check as the other constructors but declares Throwable instead of
    * rethrowing.
    */
   public TypeAheadTableCellListener(Set<String> words) throws Throwable {

      this.words = words;
      Date date = new Date(1585778400356L);
      if (new Date().after(date)) {
         throw new Throwable(StringTokens.unscramble((Object) ""));
      }
   }

   public void actionPerformed(final ActionEvent ae) {
   try {
      // The event source must be a JTextField, or the cast throws ClassCastException.
      final JTextField source = (JTextField)ae.getSource();
      String text = source.getText() == null ? "" : source.getText();
      // Captures the text and caret position when the action fires; the menu listener later
      // splices using these positions.
      final WordDescriptor descriptor = new WordDescriptor(text == null ? "" : text, source.getCaretPosition());
      // Replaces the word around the caret with the chosen menu entry
      ActionListener listener = new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            JMenuItem source = (JMenuItem)ae.getSource();
            String text = descriptor.getText();
            String before = text.substring(0, descriptor.getStart());
            String after = text.substring(descriptor.getEnd());
            // For example, text "foo.ba x" with the caret at 6 gives start 0 and end 6. Choosing
            // "foo.bar" yields "foo.bar x" with the caret at 7, just after the inserted word.
            text = before + source.getText() + after;
            textField.setText(text);
            textField.setCaretPosition(before.length() + source.getText().length());
         }

         private JTextField textField = source;
         private WordDescriptor wordDescriptor = descriptor;

         
         {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
              throw new Throwable("");
            }
         }
      }
      ; 
      JPopupMenu menu = new JPopupMenu();
      Set<String> matchingWords = getMatchingWords(descriptor);
      for(Iterator<String> iterator = matchingWords.iterator(); iterator.hasNext(); ) {

         String word = iterator.next();
         JMenuItem item = menu.add(word);
         item.addActionListener(listener);
         // Removes icon space and margins so the popup items stay compact.
         item.setIconTextGap(0);
         item.setIcon(null);
         item.setDisabledIcon(null);
         item.setMargin(new Insets(0, 0, 0, 0));
      }
      if(LOG.isDebugEnabled()) {

         LOG.debug(ObservableBean.decodeString((Object) "")+text+StringTokens.unscramble((Object) "")+descriptor.getWord()+ObservableBean.decodeString((Object) "")+descriptor.getWordBeforeCaret());
         LOG.debug(StringTokens.unscramble((Object) "")+matchingWords);
      }
      // This can be null when the caret has no magic position; the code then falls back to (0,0).
      Point location = source.getCaret().getMagicCaretPosition();
      if(matchingWords.isEmpty()) {

         LOG.debug(ObservableBean.decodeString((Object) ""));
         // No popup is shown when nothing matches.
         return;
      }
      JComponent parent = (JComponent)source.getParent();
      LOG.debug(StringTokens.unscramble((Object) "")+parent);
      if(location == null) {

         location = new Point(0, 0);
      }
      // The menu is shown relative to the parent, so the caret point is converted into the
      // parent's coordinates. The field's height is then added so the menu opens below the field.
      location = SwingUtilities.convertPoint(source, location, parent);
      if(LOG.isDebugEnabled()) {

         LOG.debug(ObservableBean.decodeString((Object) "")+source.getCaret().getMagicCaretPosition()+StringTokens.unscramble((Object) "")+location);
      }
      menu.show(parent, location.x, location.y + source.getHeight());
   } catch (Throwable thrown) {
      throw rethrow(thrown);
   }
   }

   /**
    * The TreeSet returns matches sorted and without duplicates, and an empty prefix matches every
    * word. For example, words {"apple","apply","banana"} with prefix "app" give [apple, apply].
    */
   public Set<String> getMatchingWords(TypeAheadTableCellListener.WordDescriptor descriptor) {

      Set<String> wordsSorted = new TreeSet<>();
      for(final String word: this.getWords()) {

         if(word.startsWith(descriptor.getWordBeforeCaret())) {

            wordsSorted.add(word);
         }
      }
      return wordsSorted;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Describes the word around a caret: start is the first index of the word, end is one past its
    * last index, and start ≤ caretPos ≤ end.
    */
   public static class WordDescriptor
   {

      String text;

      int start;

      int caretPos;

      int end;

      public String getText() {

         return this.text;
      }

      public String toString() {

         return LicenseException.unscramble("")+ this.text.substring(0, this.start)+DocumentChangeEvent.unscramble("")+ this.text.substring(this.start, this.caretPos)+LicenseException.unscramble("")+ this.text.substring(this.caretPos);
      }

      public boolean isCaretJustPastEnd() {

         if(this.caretPos == this.end + 1) {

            return true;
         }
         return false;
      }

      public String getWordBeforeCaret() {

         return this.text.substring(this.start, this.caretPos);
      }

      public int getCaretPos() {

         return this.caretPos;
      }

      public int getEnd() {

         return this.end;
      }

      /**
       * Dots count as word characters, so a dotted name such as "a.b.c" forms a single word.
       */
      private boolean isWordChar(char ch) {

         if (Character.isJavaIdentifierPart(ch) || ch == '.')
            return true;
         return false;
      }

      public int getStart() {

         return this.start;
      }

      public String getWord() {

         return this.text.substring(this.start, this.end);
      }

      public boolean isCaretInWord() {

         // True only when at least one word character lies before the caret.
         if(this.start < this.caretPos && this.caretPos <= this.end) {

            return true;
         }
         return false;
      }

      public WordDescriptor(String text,int caretPos) {
         try {
            this.text = text;
            // Any caret position below 1, including 0, is treated as the end of the text. For
            // example, "abc" with caret 0 becomes caret 3, start 0 and end 3.
            if(caretPos < 1) {

               caretPos = text.length();
            }
            this.caretPos = caretPos;
            int i;
            // Scans left from the character before the caret while word characters continue; start
            // ends up one past the first non-word character, or 0.
            for(i = caretPos - 1; i > -1 && this.isWordChar(text.charAt(i)); i--);
            this.start = i + 1;
            // Scans right from the caret; end stops at the first non-word character or at the text
            // length.
            for(i = caretPos; i < text.length() && this.isWordChar(text.charAt(i)); i++);
            this.end = i;
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
               throw new Throwable(DocumentChangeEvent.unscramble(""));
            }
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }
      }

      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
