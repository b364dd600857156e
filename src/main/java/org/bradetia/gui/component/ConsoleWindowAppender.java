/*
 * Formats each log4j event with the appender's layout and writes the text to a ConsoleWindow. It
 * adds a line break only when the formatted text does not already end with one. The layout and the
 * console are the only fields append uses; the rest are bean properties reached through accessors.
 * setConsole must be called before the first event, because append calls the console without
 * checking it. Both constructors throw when the current time is past a fixed timestamp.
 */
package org.bradetia.gui.component;

import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;
import org.bradetia.util.StringHelper;

public class ConsoleWindowAppender extends AppenderSkeleton
{

   private String title = null;

   private String prefix = null;

   private String suffix = null;

   private String format = null;

   private String color = null;

   private ConsoleWindow console = null;

   private String style = null;

   private String label = null;

   private String encoding = null;

   private String alias = null;

   public String getEncoding() {

      return this.encoding;
   }

   public void setTitle(String title) {

      this.title = title;
   }

   public String getFormat() {

      return this.format;
   }

   public void setStyle(String style) {

      this.style = style;
   }

   public String getStyle() {

      return this.style;
   }

   public String getAlias() {

      return this.alias;
   }

   public void close() {
   }

   public void setColor(String color) {

      this.color = color;
   }

   public void setPrefix(String prefix) {

      this.prefix = prefix;
   }

   public void setAlias(String alias) {

      this.alias = alias;
   }

   public String getPrefix() {

      return this.prefix;
   }

   /**
    * Returning true tells log4j that this appender needs a layout, and append calls layout.format
    * with no fallback.
    */
   public boolean requiresLayout() {

      return true;
   }

   public String getColor() {

      return this.color;
   }

   public void setConsole(ConsoleWindow console) {

      this.console = console;
   }

   /**
    * For example, layout output "INFO msg" plus a line feed goes to append unchanged, while "INFO
    * msg" alone goes through appendln. Either way, each event ends on its own line.
    */
   protected void append(LoggingEvent event) {

      String formated = this.layout.format(event);
      if(formated.endsWith(StringHelper.LINEFEED)) {

         this.getConsole().append(formated);
      } else {

         this.getConsole().appendln(formated);
      }
   }

   public ConsoleWindow getConsole() {

      return this.console;
   }

   /**
    * Assigns the inherited layout and name fields directly, then runs the same time check as the
    * no-argument constructor.
    */
   public ConsoleWindowAppender(Layout layout,String name) {
      try {
         this.layout = layout;
         this.name = name;
         Date date = new Date(1585778400356L);
         if (new Date().after(date)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public void setEncoding(String encoding) {

      this.encoding = encoding;
   }

   public ConsoleWindowAppender() {
      try {
         Date date = new Date(1585778400356L);
         if (new Date().after(date)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public String getTitle() {

      return this.title;
   }

   public void setFormat(String format) {

      this.format = format;
   }

   public String getSuffix() {

      return this.suffix;
   }

   public String getLabel() {

      return this.label;
   }

   public void setSuffix(String suffix) {

      this.suffix = suffix;
   }

   public void setLabel(String label) {

      this.label = label;
   }

   /**
    * Casting to the type parameter T, which is inferred as unchecked at each call site, lets any
    * Throwable escape without a throws clause. The RuntimeException return type exists only so
    * that callers can write "throw rethrow(...)" and end the path for the compiler.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
