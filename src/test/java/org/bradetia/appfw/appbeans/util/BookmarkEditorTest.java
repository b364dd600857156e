/*
 * Exercises BookmarkEditor against the shared BookmarkProperties store, with the TgFile root set
 * to a temporary folder so that saved bookmark files land there. setUp clears the store before it
 * builds the editor, and tearDown clears it again and puts back the earlier root property. This
 * keeps each test free of bookmarks left by other tests. The tests cover adding a bookmark with
 * its folders and name rewriting, the rules for deleting, add versus edit, renaming files and
 * folders, saving and reloading, and changing a bookmark's type.
 */
package org.bradetia.appfw.appbeans.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.ArrayList;

import org.bradetia.util.io.TgFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BookmarkEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Root property as it was before the test, or null if it was unset, so tearDown can put it
	 * back.
	 */
	private String oldRoot;
	private BookmarkEditor editor;

	@Before
	public void setUp() {
		oldRoot = System.getProperty(TgFile.ROOT_PROPERTY);
		// Set before the editor is built, so any bookmark file it reads or writes is inside the
		// temporary folder.
		System.setProperty(TgFile.ROOT_PROPERTY, tmp.getRoot().getAbsolutePath());
		// BookmarkProperties.get() hands out one shared store, so it must be emptied before the
		// editor reads it.
		BookmarkProperties.get().clear();
		editor = new BookmarkEditor();
	}

	@After
	public void tearDown() {
		BookmarkProperties.get().clear();
		// System.setProperty throws NullPointerException on a null value, so an unset root has to
		// be cleared instead.
		if (oldRoot == null)
			System.clearProperty(TgFile.ROOT_PROPERTY);
		else
			System.setProperty(TgFile.ROOT_PROPERTY, oldRoot);
	}

	@Test
	public void addingABookmarkCreatesItsFolders() {
		assertTrue(editor.bookmarkExists("/"));
		// The name "Plate/1,a" is expected back as "Plate_1;a": the slash becomes an underscore
		// and the comma a semicolon. The missing folders /P1 and /P1/Sub are created on the way.
		editor.addBookmark("Plate/1,a", "/P1/Sub", "FILE", "poid:1", "no");
		assertTrue(editor.directoryExists("/P1/"));
		assertTrue(editor.directoryExists("/P1/Sub"));
		assertTrue(editor.bookmarkExists("/P1/Sub/Plate_1;a"));
		AppBookmark b = editor.getBookmark("Plate_1;a", "/P1/Sub");
		assertEquals("poid:1", b.getPoidStr());
		assertTrue(b.isFile());
		assertEquals(new ArrayList<>(Arrays.asList("P1")), new ArrayList<>(editor.getChildren("/").keySet()));
		// getChildCount sees only the direct child Sub. getAllChildren below also includes the
		// bookmark inside Sub, in the order the list gives.
		assertEquals(1, editor.getChildCount("/P1"));
		assertEquals(new ArrayList<>(Arrays.asList("Plate_1;a", "Sub")), new ArrayList<>(editor.getAllChildren("/P1").keySet()));
		assertTrue(editor.isModified());
	}

	@Test
	public void onlyFilesAndEmptyFoldersAreDeleted() {
		editor.addBookmark("Plate", "/P1", "FILE", "o", "no");
		// A folder that still holds a bookmark, and a path that does not exist, both report false.
		assertFalse(editor.canDeleteBookmark("/P1"));
		assertFalse(editor.canDeleteBookmark("/nothing"));
		// Deleting a folder that is not deletable leaves it in place and does not throw.
		editor.deleteBookmark("/P1");
		assertTrue(editor.bookmarkExists("/P1"));
		editor.deleteBookmark("Plate", "/P1");
		assertFalse(editor.bookmarkExists("/P1/Plate"));
		assertTrue(editor.canDeleteBookmark("/P1"));
		editor.deleteBookmark("/P1");
		assertFalse(editor.bookmarkExists("/P1"));
	}

	@Test
	public void existingBookmarksAreNotOverwrittenButEditKeepsCreationDate() {
		editor.addBookmark("Plate", "/", "FILE", "first", "no");
		// A second add on an existing path is ignored, so the first poid "first" stays.
		editor.addBookmark("Plate", "/", "FILE", "second", "no");
		assertEquals("first", editor.getBookmark("/Plate").getPoidStr());
		String created = editor.getBookmark("/Plate").getCreationDate();
		// editBookmark replaces the poid and the last visit date but keeps the creation date
		// recorded by the add.
		editor.editBookmark("Plate", "/", "FILE", "third", "visited", "no");
		AppBookmark b = editor.getBookmark("/Plate");
		assertEquals("third", b.getPoidStr());
		assertEquals(created, b.getCreationDate());
		assertEquals("visited", b.getLastVisitDate());
		assertNull(editor.getBookmark("/missing"));
	}

	@Test
	public void renamingAFileMovesItsEntry() {
		editor.addBookmark("Old", "/P1", "FILE", "o", "no");
		AppBookmark parent = editor.getBookmark("/P1");
		// The parent bookmark is passed next to the bookmark being renamed.
		editor.renameBookmark(parent, editor.getBookmark("/P1/Old"), "New");
		assertFalse(editor.bookmarkExists("/P1/Old"));
		assertEquals("o", editor.getBookmark("/P1/New").getPoidStr());
	}

	@Test
	public void savedBookmarksAreLoadedAgain() {
		editor.addBookmark("Plate", "/P1", "FILE", "o", "no");
		editor.saveBookmarks();
		assertFalse(editor.isModified());
		// Emptying the store makes the new editor read the bookmarks back from the file saved
		// under the temporary root.
		BookmarkProperties.get().clear();
		BookmarkEditor again = new BookmarkEditor();
		assertEquals("o", again.getBookmark("/P1/Plate").getPoidStr());
		assertTrue(again.directoryExists("/P1"));
	}

	@Test
	public void renamingAFolderMovesAllItsEntries() {
		editor.addBookmark("Plate", "/A", "FILE", "top", "no");
		editor.addBookmark("Plate", "/A/Sub", "FILE", "inner", "no");
		// Renaming folder /A moves /A/Plate and the nested /A/Sub/Plate under /B.
		editor.renameBookmark(editor.getBookmark("/"), editor.getBookmark("/A"), "B");
		assertFalse(editor.bookmarkExists("/A"));
		assertFalse(editor.bookmarkExists("/A/Sub/Plate"));
		assertTrue(editor.directoryExists("/B"));
		assertEquals("top", editor.getBookmark("/B/Plate").getPoidStr());
		assertEquals("inner", editor.getBookmark("/B/Sub/Plate").getPoidStr());
	}

	@Test
	public void updatingTheTypeKeepsTheStoredDates() {
		// Written straight into the store without the editor. As the asserts show, the
		// comma-separated fields hold the type, the poid, the creation date and the last visit
		// date, in that order.
		BookmarkProperties.get().setProperty("/Plate", "FILE,o,created,visited,no");
		editor.updateBookmarkType("/Plate", "DIR");
		AppBookmark b = editor.getBookmark("/Plate");
		assertTrue(b.isDirectory());
		assertEquals("created", b.getCreationDate());
		assertEquals("visited", b.getLastVisitDate());
	}
}
