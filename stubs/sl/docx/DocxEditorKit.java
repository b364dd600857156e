// Stand-in for the docx4j-based DocxEditorKit (not served by any registry): only the members this project calls.
// It reads the plain text of the paragraphs in word/document.xml.
package sl.docx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** An editor kit that reads .docx files into a styled document as plain text, one line per paragraph. */
public class DocxEditorKit extends StyledEditorKit {

	private static final String WORD_NS = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

	@Override
	public String getContentType() {
		return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	}

	@Override
	public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
		ZipInputStream zip = new ZipInputStream(in);
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			if ("word/document.xml".equals(entry.getName())) {
				doc.insertString(pos, paragraphsText(zip.readAllBytes()), null);
				return;
			}
		}
		throw new IOException("no word/document.xml in the document");
	}

	private static String paragraphsText(byte[] xml) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			NodeList paragraphs = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml))
					.getElementsByTagNameNS(WORD_NS, "p");
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < paragraphs.getLength(); i++) {
				if (i > 0) {
					text.append('\n');
				}
				appendRuns(paragraphs.item(i), text);
			}
			return text.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void appendRuns(Node node, StringBuilder text) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && WORD_NS.equals(child.getNamespaceURI())) {
				switch (child.getLocalName()) {
					case "t": text.append(child.getTextContent()); break;
					case "tab": text.append('\t'); break;
					case "br": case "cr": text.append('\n'); break;
					case "p": break; // nested paragraphs (text boxes) are listed on their own
					default: appendRuns(child, text);
				}
			}
		}
	}
}
