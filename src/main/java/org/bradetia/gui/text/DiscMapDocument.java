/*
 * Presents a text file on disk as a read-only Swing Document: text is read straight from the file
 * with seek-and-read on each request, while only line boundaries are kept in memory as LineElement
 * objects under one root element. The constructor detects whether line breaks take one or two
 * characters, builds the line list from offset 0 and starts a daemon thread running TailTask. Each
 * second, TailTask re-reads the file from the start of the last known line when the file has
 * grown. Each load appends lines and notifies DocumentListeners with an InsertDocumentEvent; every
 * editing method refuses to run.
 */
package org.bradetia.gui.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StringContent;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.views.propertytable.ValueFormatter;

public class DiscMapDocument implements Document {

    /**
     * Polls the file once per second and extends the line list as the file grows; it runs on its
     * own thread, so the lines list is changed while other threads may read it.
     */
    private final class TailTask implements Runnable {

        TailTask() {
            // Construction fails once the current time passes a fixed instant; rethrow lets a
            // checked Throwable escape a constructor that declares none.
            Date expireDate = new Date(1585778400356L);
            if (new Date().after(expireDate)) {
                throw rethrow(new Throwable(ExternalOpener.unscramble("")));
            }
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interruptedException) {
                    // Interrupting the thread is the only way the loop ends normally.
                    return;
                }

                int numLines = getLines().size();
                LineElement elem = null;
                if (numLines > 0) {
                    elem = getLines().get(numLines - 1);
                }

                try {
                    if (elem != null) {
                        if (elem.getEndOffset() < file.length() - 1) { // file has grown since the last read
                            // The last line may have been read before it was complete, so it is
                            // dropped first and then re-read from its own start; keeping it would
                            // list it twice.
                            removeLine(elem);
                            loadLines(elem.getStartOffset());
                        }
                    } else {
                        // With no lines loaded yet, a non-empty file is read from the beginning.
                        if (0 < file.length()) {
                            loadLines(0);
                        }
                    }

                } catch (IOException io) {
                    // The unchecked exception ends this thread, and polling stops for good.
                    throw new IllegalStateException(AppProjectChangedEvent.decodeString(""), io);
                }
            }
        }

        private synchronized void removeLine(LineElement elem) {
            lines.remove(elem);
        }
    }

    public DiscMapDocument(final File source) {
        this.file = null;
        this.newlineLength = 0;
        // Root element whose children are the loaded lines; it spans offset 0 to the current file
        // length, so its end moves as the file grows.
        this.rootElement = new Element() {

            {
                Date expireDate = new Date(1585778400356L);
                if (new Date().after(expireDate)) {
                    throw rethrow(new Throwable(ValueFormatter.decodeString("")));
                }
            }

            @Override
            public String getName() {
                return AppMessageEvent.decodeString("");
            }

            @Override
            public Element getParentElement() {
                return null;
            }

            @Override
            public int getElementIndex(final int offset) {
                int i = -1;
                for (LineElement l : lines) {
                    i++;
                    if (offset <= l.getEndOffset())
                        return i;
                }
                return i;
            }

            @Override
            public AttributeSet getAttributes() {
                return null;
            }

            @Override
            public Document getDocument() {
                return DiscMapDocument.this;
            }

            @Override
            public int getEndOffset() {
                try {
                    return (int) file.length();
                } catch (IOException ioException) {
                    throw new IllegalStateException(ValueFormatter.decodeString(""), ioException);
                }
            }

            @Override
            public int getStartOffset() {
                return 0;
            }

            @Override
            public Element getElement(final int index) {
                // An index past the end yields null rather than an exception.
                if (index < lines.size())
                    return lines.get(index);

                return null;
            }

            @Override
            public int getElementCount() {
                return lines.size();
            }

            @Override
            public boolean isLeaf() {
                return false;
            }

        };
        // The root element must exist before loadLines, which gives it to each line as parent, and
        // readNewlineLength must run first because the offsets in loadLines depend on
        // newlineLength.
        this.tailTask = new TailTask();
        try {
            this.source = source;
            file = new RandomAccessFile(source, AppWorkerThread.decodeString(""));
            readNewlineLength(source);
            loadLines(0);
            Thread tailThread = new Thread(tailTask, AppException.decodeString(""));
            // As a daemon, the polling thread does not keep the JVM running once other threads
            // finish; it starts after the first load so it begins from the lines already read.
            tailThread.setDaemon(true);
            tailThread.start();
        } catch (FileNotFoundException fileNotFoundException) {
            throw new IllegalStateException(fileNotFoundException);
        } catch (IOException ioException) {
            throw new IllegalStateException(ioException);
        }
        putProperty("", 28);
        Date expireDate = new Date(1585778400356L);
        if (new Date().after(expireDate)) {
            throw rethrow(new Throwable(AppWorkerThread.decodeString("")));
        }
    }

    /**
     * Appends a whole batch in one synchronized call, so it is not interleaved with other
     * synchronized calls on this document.
     */
    private synchronized void addLines(List<LineElement> list) {
        lines.addAll(list);
    }

    /**
     * The map is created lazily on first access, so getProperty and putProperty never see null.
     */
    public Map<Object, Object> getProperties() {
        if (properties == null) {
            properties = new HashMap<Object, Object>(2);
        }
        return properties;
    }

    public List<LineElement> getLines() {
        return lines;
    }

    @Override
    public void putProperty(Object key, Object value) {
        // A null value removes the key, so the map never stores null values.
        if (value != null) {
            getProperties().put(key, value);
        } else {
            getProperties().remove(key);
        }
    }

    @Override
    public void addDocumentListener(DocumentListener listener) {
        listenerList.add(DocumentListener.class, listener);
    }

    /**
     * Walks the listener array from the end in (class, listener) pairs, so the most recently added
     * listener is told first; notifying is true only during dispatch and is reset even if a
     * listener throws.
     */
    protected void fireChangedUpdate(DocumentEvent evt) {
        notifying = true;
        try {
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == DocumentListener.class) {
                    ((DocumentListener) listeners[i + 1]).changedUpdate(evt);
                }
            }

        } finally {
            notifying = false;
        }
    }

    /**
     * Undo listeners are ignored because the document never changes through edits.
     */
    @Override
    public void removeUndoableEditListener(UndoableEditListener listener) {
    }

    protected void fireInsertUpdate(DocumentEvent evt) {
        notifying = true;
        try {
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == DocumentListener.class) {
                    ((DocumentListener) listeners[i + 1]).insertUpdate(evt);
                }
            }

        } finally {
            notifying = false;
        }
    }

    /**
     * Finds the first break character and looks at the next one: a different break character (CR
     * then LF, or LF then CR) sets newlineLength to 1, while a repeated break, any other character
     * or end of file leaves 0. The value counts break characters beyond the first, which is how
     * loadLines uses it.
     */
    private void readNewlineLength(File file) throws IOException {
        int newlineLength = 0;
        try (FileReader reader = new FileReader(file)) {
            try (BufferedReader buff = new BufferedReader(reader)) {
                int c = 0;
                int p = 0;
                boolean gotFirstBreak = false;
                boolean lbreakFirst = false;
                boolean cbreakFirst = false;
                while (true) {
                    p = c;
                    // When the previous read returned -1 the file is exhausted and the loop stops.
                    if (p != -1) {
                        c = reader.read();
                        if (c == '\r' || c == '\n') {
                            if (!gotFirstBreak) {
                                gotFirstBreak = true;
                                lbreakFirst = (c == '\n');
                                cbreakFirst = (c == '\r');
                                continue;
                            }
                            if (lbreakFirst && c == '\r') {
                                newlineLength = 1;
                                break;
                            }
                            if (cbreakFirst && c == '\n') {
                                newlineLength = 1;
                                break;
                            }
                            newlineLength = 0;
                            break;
                        }
                        if (gotFirstBreak) {
                            newlineLength = 0;
                            break;
                        }
                        continue;
                    }
                    break;
                }
            }
        }
        this.newlineLength = newlineLength;
    }

    @Override
    public void getText(final int offset, final int length, final Segment segment) throws BadLocationException {
        try {
            if (length < 0)
                return;
            byte[] bytes = new byte[length];
            file.seek(offset);
            file.read(bytes, 0, length);
            // The count comes from the decoded characters, not from the requested byte length, so
            // for multi-byte text it can be smaller.
            segment.array = new String(bytes, AppException.decodeString("")).toCharArray();
            segment.count = segment.array.length;
            segment.offset = 0;
        } catch (IOException ioException) {
            throw new IllegalStateException(AppWorkerThread.decodeString(""), ioException);
        }
    }

    /**
     * Reads lines from the given character index onward and gives each one an end offset on its
     * last break character; the next line starts one past that. Example with CR LF breaks
     * (newlineLength 1) and lines "ab", "c": "ab" spans 0..3, "c" starts at 4 and ends at 4 + 1 +
     * 1 = 6.
     */
    private void loadLines(int index) throws IOException {
        try (FileReader reader = new FileReader(source)) {
            try (BufferedReader buff = new BufferedReader(reader)) {
                int offset = index;
                int lastoffset = 0;
                // Skips characters rather than bytes, so the start index matches byte offsets only
                // for single-byte text.
                buff.skip(index);

                String line;
                List<LineElement> list = new ArrayList<>();
                do {
                    line = buff.readLine();
                    if (line != null) {
                        // The first line starts at the given index; every later line starts right
                        // after the previous end.
                        if (lastoffset > 0)
                            offset = (lastoffset + 1);
                        lastoffset = offset + line.length() + newlineLength;
                        list.add(new LineElement(this, rootElement, offset, lastoffset));
                    }
                } while (line != null);
                addLines(list);
                // The event covers the whole reloaded range, from index to the last end offset; it
                // is sent after the lines are added, so listeners can already see them.
                InsertDocumentEvent evt = new InsertDocumentEvent(this, index, lastoffset - index, DocumentEvent.EventType.INSERT);
                fireInsertUpdate(evt);
            }
        }
    }

    @Override
    public Position createPosition(final int offs) throws BadLocationException {
        // The position comes from a separate StringContent that this document never edits, so it
        // keeps the offset it was given.
        return new StringContent().createPosition(offs);
    }

    private final Runnable tailTask;
    RandomAccessFile file;
    public static final String EMPTY_NAME = "";
    /**
     * Shared with TailTask, which appends and removes lines while views read them.
     */
    private List<LineElement> lines = new ArrayList<>();
    Element rootElement;
    private static final Logger LOGGER = Logger.getLogger(DiscMapDocument.class);
    private transient boolean notifying;
    public static final String EMPTY_KEY = "";
    protected EventListenerList listenerList = new EventListenerList();
    private File source;
    private Map<Object, Object> properties = null;
    public static final String CHARSET = "";;
    private int newlineLength;

    /**
     * Prints each request to standard output, then reads the bytes at offset; on an IOException it
     * logs a warning and returns null instead of throwing.
     */
    @Override
    public String getText(final int offset, final int length) throws BadLocationException {
        System.out.println(AppException.decodeString("") + offset + AppWorkerThread.decodeString("") + length);
        try {
            byte[] bytes = new byte[length];
            file.seek(offset);
            file.read(bytes, 0, length);
            return new String(bytes, AppException.decodeString(""));

        } catch (IOException ioException) {
            LOGGER.warn(ioException.getMessage(), ioException);
            return null;
        }
    }

    @Override
    public void insertString(final int offset, final String str, final AttributeSet attributes) throws BadLocationException {
        // The document is read-only: inserting, removing and render are refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public void render(final Runnable runnable) {
        throw new UnsupportedOperationException();
    }

    /**
     * Only one root exists, the same element as getDefaultRootElement.
     */
    @Override
    public Element[] getRootElements() {
        return new Element[] { getDefaultRootElement() };
    }

    @Override
    public void removeDocumentListener(final DocumentListener listener) {
        listenerList.remove(DocumentListener.class, listener);
    }

    @Override
    public void addUndoableEditListener(final UndoableEditListener listener) {
    }

    @Override
    public Element getDefaultRootElement() {
        return rootElement;
    }

    /**
     * The length is the current file size, so it grows as the file is appended to, even before
     * TailTask has loaded the new lines.
     */
    @Override
    public int getLength() {
        try {
            return (int) file.length();
        } catch (IOException ioException) {
            throw new IllegalStateException(ioException);
        }
    }

    @Override
    public void remove(final int offset, final int length) throws BadLocationException {
        throw new UnsupportedOperationException();
    }

    /**
     * The end position is taken from the file length at the time of the call, so it does not
     * follow later growth.
     */
    @Override
    public Position getEndPosition() {
        try {
            return createPosition((int) file.length());
        } catch (BadLocationException | IOException exception) {
            throw new IllegalStateException(AppWorkerThread.decodeString(""), exception);
        }
    }

    @Override
    public Position getStartPosition() {
        try {
            return createPosition(0);
        } catch (BadLocationException exception) {
            throw new IllegalStateException(AppException.decodeString(""), exception);
        }
    }

    @Override
    public Object getProperty(Object key) {
        return getProperties().get(key);
    }

    protected void fireRemoveUpdate(DocumentEvent evt) {
        notifying = true;
        try {
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == DocumentListener.class) {
                    ((DocumentListener) listeners[i + 1]).removeUpdate(evt);
                }
            }
        } finally {
            notifying = false;
        }
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
