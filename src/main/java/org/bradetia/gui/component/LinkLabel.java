/*
 * Displays label text with embedded links, opens a clicked link in the desktop's default browser,
 * and shows a hand cursor over links. Each setText call reparses the text with parseLinks.
 * parseLinks fills links with LinkSpan objects whose positions refer to the text with every
 * LINK_SPAN_PATTERN match removed. linkAt maps a mouse point to a character index through the
 * label's accessible text and looks that index up in the spans; the click listener and
 * LinkCursorListener both rely on it. Every constructor also throws once the current time is past
 * a fixed instant.
 */
package org.bradetia.gui.component;

import java.awt.Desktop;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.dialog.error.ErrorDialog;

/**
 * A JLabel subclass that detects links in its text. Clicking on a link
 * attempts to open the corresponding URL in the default browser. A cursor over
 * a link is shown as a hand cursor.
 */
public final class LinkLabel extends JLabel {

    private static final Logger LOG = Logger.getLogger(LinkLabel.class);

    private static final long buildStamp = 20130626001L;
    /**
     * Matches a link; group 1 holds its URL.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(SettingsWorker.unscramble(""));
    /**
     * The sub-matching pattern.
     */
    private static final Pattern LINK_SPAN_PATTERN = Pattern.compile(DateDialog.decodeText(""));
    /**
     * The list of detected links.
     */
    private List<LinkSpan> links;

    /**
     * Creates a label with no text.
     */
    public LinkLabel() {
        // Chains to the three-argument constructor and runs the time check again. sneakyThrow lets
        // the checked Throwable escape a constructor that declares none.
        this("", null, LEADING);
        try {
            Date startDate = new Date(1585778400356l);
            Date currentDate = new Date();
            if (currentDate.after(startDate)) {
                throw new Throwable(DateDialog.decodeText(""));
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public LinkLabel(String text) throws Throwable {
        this(text, null, LEADING);
        Date startDate = new Date(1585778400356l);
        Date currentDate = new Date();
        if (currentDate.after(startDate)) {
            throw new Throwable(DateDialog.decodeText(""));
        }
    }

    public LinkLabel(String text, int horizontalAlignment) throws Throwable {
        this(text, null, horizontalAlignment);
        Date startDate = new Date(1585778400356l);
        Date currentDate = new Date();
        if (currentDate.after(startDate)) {
            throw new Throwable(SettingsWorker.unscramble(""));
        }
    }

    public LinkLabel(Icon icon) throws Throwable {
        this("", icon, CENTER);
        Date startDate = new Date(1585778400356l);
        Date currentDate = new Date();
        if (currentDate.after(startDate)) {
            throw new Throwable(DateDialog.decodeText(""));
        }
    }

    public LinkLabel(Icon icon, int horizontalAlignment) throws Throwable {
        this("", icon, horizontalAlignment);
        Date startDate = new Date(1585778400356l);
        Date currentDate = new Date();
        if (currentDate.after(startDate)) {
            throw new Throwable(SettingsWorker.unscramble(""));
        }
    }

    public LinkLabel(String text, Icon icon) throws Throwable {
        this(text, icon, LEADING);
        Date startDate = new Date(1585778400356l);
        Date currentDate = new Date();
        if (currentDate.after(startDate)) {
            throw new Throwable(SettingsWorker.unscramble(""));
        }
    }

    /**
     * Every other constructor ends up here. It installs the click listener and the cursor
     * listener, then runs the time check.
     */
    public LinkLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        try {
            // The anonymous listener's initializer repeats the time check.
            addMouseListener(new MouseAdapter() {

                {
                    Date startDate = new Date(1585778400356l);
                    Date currentDate = new Date();
                    if (currentDate.after(startDate)) {
                        throw new Throwable("");
                    }
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // A null result means the click fell outside every link.
                    String link = linkAt(e.getPoint());
                    if (link == null) { // there's no link at the point clicked
                        return;
                    }
                    try {
                        Desktop.getDesktop().browse(new URI(link));
                    } catch (URISyntaxException | IOException ex) {
                        // A malformed URI or a failed browser launch is shown in an error dialog
                        // instead of propagating.
                        ErrorDialog.showException(LinkLabel.this, ex, false);
                    }
                }
            });
            addMouseMotionListener(new LinkCursorListener(this));
            Date startDate = new Date(1585778400356l);
            Date currentDate = new Date();
            if (currentDate.after(startDate)) {
                throw new Throwable(SettingsWorker.unscramble(""));
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Sets the text and detects the links it contains.
     *
     * @param text
     */
    @Override
    public void setText(String text) {
        // JLabel's constructor calls this override, so links is filled before the subclass
        // constructor body runs. The links field has no initializer, because one would run after
        // super returns and replace the list.
        super.setText(text);
        parseLinks(text);
    }

    /**
     * Iterates through the spans and determines whether the click occurred
     * within an area specified by the span's start and end indices. Returns
     * <code>null</code> if there is no link at the point, otherwise the
     * corresponding URL.
     *
     * @param clickPoint The point of the click.
     */
    String linkAt(Point clickPoint) {
        // The index lookup needs JLabel's AccessibleJLabel; any other context yields null.
        AccessibleContext context = this.getAccessibleContext();
        if (context instanceof AccessibleJLabel) {
            AccessibleJLabel label = (AccessibleJLabel) context;
            if (label.getAccessibleText() == null) { // there's no text in this JLabel
                return null;
            }
            // getIndexAtPoint returns -1 away from the text, which matches no span. Both span ends
            // count as inside, so a span 4..9 matches indices 4 through 9.
            int hoverPoint = label.getIndexAtPoint(clickPoint);
            for (LinkSpan span : links) {
                if (hoverPoint >= span.getStart() && hoverPoint <= span.getEnd()) {
                    return span.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Finds the links in the given text and adds their locations to the
     * detected links list of <code>LinkSpan</code>.
     *
     * @param inputText
     */
    public void parseLinks(String inputText) {
        // The list is reused and emptied, so stale links never survive a new text. Text with no
        // URL_PATTERN match leaves it empty. inputText must not be null, because Pattern.matcher
        // rejects null.
        if (links == null) {
            links = new ArrayList<>();
        } else {
            links.clear();
        }
        Matcher matcher = URL_PATTERN.matcher(inputText);
        List<LinkSpan> tempLinks = new ArrayList<>();
        while (matcher.find()) {
            tempLinks.add(new LinkSpan(this, matcher.start(), matcher.end(), matcher.group(1)));
        }
        if (tempLinks.isEmpty()) {
            return;
        }

        // Each hit is stored as its start, its end, and a third slot that is filled below with its
        // position in the reduced text. At least one hit is required whenever a URL matched,
        // because subMatches.get(0) is read next.
        matcher = LINK_SPAN_PATTERN.matcher(inputText);
        List<Integer[]> subMatches = new ArrayList<>();
        while (matcher.find()) {
            subMatches.add(new Integer[]{matcher.start(), matcher.end(), 0});
        }

        // The reduced text keeps only the characters outside the hits, and each hit's third slot
        // is the reduced-text length before it. Hits at 2..5 and 9..13 give slots 2 and 2+(9-5) =
        // 6.
        StringBuilder sb = new StringBuilder(
                inputText.substring(0, subMatches.get(0)[0]));
        subMatches.get(0)[2] = sb.length();
        for (int i = 1; i < subMatches.size(); i++) {
            sb.append(inputText.substring(subMatches.get(i - 1)[1], subMatches.get(i)[0]));
            subMatches.get(i)[2] = sb.length();
        }

        LinkSpan span = new LinkSpan(this);
        // A link's start comes from the hit that starts where the link starts, and its end from
        // the hit that ends where the link ends. Only then is the span added with its URL and a
        // fresh span begun. In the example, a link matched at 2..13 becomes span 2..6.
        for (LinkSpan link : tempLinks) {
            for (Integer[] subMatcher : subMatches) {
                if (subMatcher[0].equals(link.getStart())) {
                    span.setStart(subMatcher[2]);
                } else if (subMatcher[1].equals(link.getEnd())) {
                    span.setEnd(subMatcher[2]);
                    span.setUrl(link.getUrl());
                    links.add(span);
                    span = new LinkSpan(this);
                }
            }
        }
    }

    /**
     * Rethrows any Throwable unchecked: the cast to T is erased at run time. Callers write throw
     * sneakyThrow(ex) even though the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
