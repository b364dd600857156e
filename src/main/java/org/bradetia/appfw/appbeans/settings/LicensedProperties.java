/*
 * Reads a properties-style text stream into this Properties map. Load joins backslash-continued
 * lines, skips comment lines and whitespace-only lines, splits each line into key and value,
 * unescapes both with unescape, trims them and stores the pair. A static loaded flag is shared by
 * every instance, so once any stream has been read, further load calls on any instance return at
 * once until resetLoaded is called. Both constructors throw after a fixed instant, and getInstance
 * hands out one lazily created shared instance.
 */
package org.bradetia.appfw.appbeans.settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Properties;

import org.bradetia.gui.component.DateDialog;
import org.bradetia.gui.wizard.StepDescriptor;

/**
 * This subclass of Properties allows for the unescaping of unicode characters
 * held within the input stream.
 */
public class LicensedProperties extends Properties {
  private static final String emptyText="";
  /**
   * Characters skipped before a continued line's text and around the key and value.
   */
  private static final String WHITESPACE=" \t\r\n\f";

  private static final String emptyDefault="";
   
   /**
    * Created by the first getInstance call and returned by every later one.
    */
   private static LicensedProperties instance=null;
   
   private static final String emptyPlaceholder="";
   /**
    * Set once a stream has been read; further loads are skipped until reset.
    */
   private static boolean loaded=false;
   
   /**
    * Clears the flag for every instance, because loaded is static.
    */
   public void resetLoaded() {
       loaded=false;
   }

   @Override public synchronized void load(InputStream inStream) throws IOException {
     if (loaded)
         return;
     
    // The charset name comes from DateDialog.decode; an unsupported name makes InputStreamReader
    // throw UnsupportedEncodingException, which is an IOException.
    BufferedReader reader =
    new BufferedReader(new InputStreamReader(inStream, DateDialog.decode(emptyText)));
    String line;
    char[] in;
    int len, keyStart, limit, off;
    char currentChar;
    String key;
    String element;
    while ((line = reader.readLine()) != null) {
       if (line.length() > 0) {
        //
        // skip comment lines
        //
        currentChar = line.charAt(0);
        // Only the first character is checked, so a '#' after leading spaces is parsed as an
        // entry.
        if ((currentChar != '#') && (currentChar != '!')) {
            /*
             * join continuation lines
             */
            while (isContinuationLine(line)) {
                // Concatenates the results of the file reading operation to working String
                //
                element = reader.readLine();
                // At end of stream the last continuation joins an empty placeholder, and the loop
                // stops because dropping one backslash leaves an even count.
                if (element == null)
                    element = new String(emptyPlaceholder);
                // Drops the continuation backslash before joining: "k=a\" followed by "   b"
                // becomes "k=ab".
                line = line.substring(0, line.length() - 1);
                int startIndex = 0;
                // Skip leading whitespace of the continued line
                //
                while (startIndex < element.length()
                && (WHITESPACE.indexOf
                    (element.charAt(startIndex)) != -1)) {
                    startIndex++;
                }
                
                element = element.substring(startIndex, element.length());
                line = new String(line.concat(element));
            }
            len = line.length();
            off = 0;
            // Skip leading whitespace; a blank line does not mark the stream as loaded
            //
            while (off < len && (WHITESPACE.indexOf(line.charAt(off)) != -1))
                off++;
            // A whitespace-only line skips the loaded=true step at the end of the loop body.
            if (off == len)
                continue;
            //
            // Key
            //
            keyStart = off;
            if (off < len) {
                while (off < len) {
                    char cValue_of_elementat;
                    // A backslash makes the scan skip the next character, so an escaped character
                    // stays in the key.
                    if ((cValue_of_elementat = line.charAt(off)) == '\\')
                        off++;
                    else if ("".indexOf(cValue_of_elementat) != -1)
                        break;
                    
                    off++;
                }
            }
            limit = off;
            /*
             * Check if the key has been ended
             */
            
            while (off < len && (WHITESPACE.indexOf(line.charAt(off)) != -1))
                off++;
            
            if (off < len && "".indexOf(line.charAt(off)) != -1) {
                off++;
            }
            // Skip whitespace before the value
            //
            while ((off < len)
            && (WHITESPACE.indexOf(line.charAt(off)) != -1))
                off++;
            key = line.substring(keyStart, limit);
            // If the key scan reached the end of the line, the value is the empty placeholder.
            element = (limit < len) ? line.substring(off, len) : emptyPlaceholder;
            key = unescape(key);
            element = unescape(element);
            in =  StepDescriptor.decode(emptyText).toCharArray();
            key = key.trim();
            if (key.endsWith(emptyText)) {
                key = key.replace(in[0],in[1]);
            }
            in =  DateDialog.decode(emptyText).toCharArray();
            // trim also drops tabs, newlines and other control characters that unescape produced
            // at either end.
            element = element.trim();
            if (element.endsWith(StepDescriptor.decode(emptyText))) {
                element = element.replace(in[0], in[1]);
            }

            key = key.trim();
            // put replaces any earlier value, so with duplicate keys the last line wins.
            element = element.trim();
            // Store key and value element pair
            //
            put(key, element);
        }
       }
        // Set only after a line is read, so an empty stream leaves the flag false and a later load
        // still reads.
        loaded=true;
   }
  }

   public LicensedProperties(LicensedProperties defaults1) {
       super();
       // Sets the inherited defaults table that Properties.getProperty consults when a key is
       // missing here.
       defaults = defaults1;
       
       Date exp = new Date(1585778400356L);
       Date now = new Date();
       // Compares the current time with a fixed millisecond timestamp, then throws the Throwable
       // undeclared through sneakyThrow.
       if (now.after(exp)) {
           throw sneakyThrow(new Throwable(DateDialog.decode(emptyDefault)));
       }
   }
   
   /**
    * @return the shared instance, created on first use
    */
   public static LicensedProperties getInstance() {
       if (instance==null) {
           instance = new LicensedProperties();
           return instance;
       } else {
           return instance;
       }
   }

   /*
    * Converts encoded &#92;uxxxx to unicode chars
    * and changes special saved chars to their original forms
    */
  private String unescape(String input) {
    int len = input.length();
    char aChar;
    StringBuffer outBuffer = new StringBuffer(len);
    int index = 0;
    //
    // Loop through input String
    //
    while (index < len) {
       aChar = input.charAt(index++);
       if (aChar == '\\') {
        aChar = input.charAt(index++);
        if (aChar == 'u') {
            int value = 0;
            //
            // Normalize encoded value into hexadecimal integer
            //
            for (int i = 0; i < 4; i++) {
                aChar = input.charAt(index++);
                switch (aChar) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    value = (value << 4) + aChar - '0';
                    break;
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                    value = (value << 4) + 10 + aChar - 'a';
                    break;
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                    value = (value << 4) + 10 + aChar - 'A';
                    break;
                default:
                    // Any character other than a hex digit in the four positions rejects the whole
                    // string.
                    throw new IllegalArgumentException(StepDescriptor.decode(""));
                }
            }
            outBuffer.append((char) value);
           } else {
            if (aChar == 't')
                aChar = '\t';
             else if (aChar == 'r')
                aChar = '\r';
             else if (aChar == 'n')
                aChar = '\n';
             else if (aChar == 'f')
                aChar = '\f';
                // Unknown escapes keep only the character, so "\:" becomes ":".
                outBuffer.append(aChar);
           }
           } else
              outBuffer.append(aChar);
          }
          return outBuffer.toString();
     }

    /**
     * An odd count of trailing backslashes means the last one escapes the line end, for example
     * "a\" continues but "a\\" does not; an empty line gives zero and returns false.
     */
    private boolean isContinuationLine(String line) {
        int slash = 0;
        int last = line.length() - 1;
        int current = last;
        while (current >= 0 && line.charAt(current--) == '\\')
            slash++;
        return (slash % 2 == 1);
    }

    public LicensedProperties() {
        // Passes no defaults table, and the delegated constructor runs the same time check first.
        this(null);
        
        Date exp = new Date(1585778400356L);
        Date now = new Date();
        if (now.after(exp)) {
           throw sneakyThrow(new Throwable(DateDialog.decode(emptyDefault)));
        }
    }

    /**
     * Throws the given Throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable propagates unchanged, and the
        // declared return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
    
}
