/*
 * Checks that a ViewDocument made for the PDF type shows plain text when loadDoument gets a
 * ByteArrayOutputStream or a File. It reads the text back from the JTextPane in the viewport.
 */
package org.bradetia.appfw.views;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextPane;

import org.junit.Test;

public class ViewDocumentTest {

	/** a viewer made for a PDF shows a text stream or text file loaded into it afterwards */
	@Test
	public void aPdfViewerShowsLoadedText() throws Exception {
		ViewDocument view = new ViewDocument(null, ViewDocument.PDF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("report".getBytes(StandardCharsets.US_ASCII));
		view.loadDoument(out);
		assertEquals("report", ((JTextPane) view.getViewport().getView()).getText());

		File file = File.createTempFile("view", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "notes".getBytes(StandardCharsets.US_ASCII));
		view = new ViewDocument(null, ViewDocument.PDF);
		view.loadDoument(file);
		// Only the file's text is trimmed before the compare, so whitespace around it does not
		// fail the test.
		assertEquals("notes", ((JTextPane) view.getViewport().getView()).getText().trim());
	}
}
