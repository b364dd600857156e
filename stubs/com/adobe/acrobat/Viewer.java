// Stand-in for Adobe's Acrobat Viewer bean (not served by any registry): a plain viewer with only the members this project calls.
// It renders no pages; it reads the document and shows its size and page count.
package com.adobe.acrobat;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** A component that takes a PDF document from a stream and shows a summary of it while active. */
public class Viewer extends JPanel {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

	private final JLabel summary = new JLabel("", SwingConstants.CENTER);
	private byte[] document;

	public Viewer() {
		super(new BorderLayout());
		add(summary, BorderLayout.CENTER);
	}

	/** Reads the whole stream as the document to show and closes it. */
	public void setDocumentInputStream(InputStream in) throws IOException {
		try (InputStream stream = in) {
			document = stream.readAllBytes();
		}
	}

	public void activate() {
		if (document == null) {
			summary.setText("");
			return;
		}
		Matcher pages = PAGE.matcher(new String(document, StandardCharsets.ISO_8859_1));
		int count = 0;
		while (pages.find()) {
			count++;
		}
		summary.setText(getName() + ": " + count + " page(s), " + document.length + " bytes");
	}

	public void deactivate() {
		summary.setText("");
	}
}
