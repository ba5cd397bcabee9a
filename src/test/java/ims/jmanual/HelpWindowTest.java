/*
 * JUnit tests that drive the help window through the demo frame. Setup builds HelpViewerTest and
 * takes the HelpViewer as the first action listener of its Help contents item, and teardown
 * disposes both. The tests click menu items found by text and toolbar buttons found by component
 * name. They walk the Swing tree to the tabbed navigator and the content viewer, and they read the
 * page shown from the content viewer's current URL. One test builds its own viewer from the jar
 * named by the helpjar system property.
 */
package ims.jmanual;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.help.JHelpContentViewer;
import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The help window as the demo HelpViewerTest joins it, with the help jar that the build makes.
 */
public class HelpWindowTest {

	private HelpViewerTest demo;
	private HelpViewer viewer;

	@Before
	public void start() throws Exception {
		demo = new HelpViewerTest();
		// The cast depends on the viewer being the item's first action listener; otherwise setup
		// fails with ClassCastException.
		viewer = (HelpViewer) item("Help contents").getActionListeners()[0];
	}

	@After
	public void stop() {
		viewer.dispose();
		demo.dispose();
	}

	@Test
	public void demoMenuOpensHelpAndCloses() {
		assertEquals("File", demo.getJMenuBar().getMenu(0).getText());
		// The viewer exists before the first click but is shown only by it.
		assertFalse(viewer.isVisible());
		item("Help contents").doClick();
		assertTrue(viewer.isVisible());
		assertTrue(page().endsWith("pages/title.html"));
		item("Help topic").doClick();
		assertTrue(page().endsWith("pages/topic.html"));

		// This manager allows everything but exit, which turns System.exit into a
		// SecurityException, so Close can be checked without ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			item("Close").doClick();
			fail("Close did not end the program");
		} catch (SecurityException e) {
			// The message proves that Close exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is reset in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void navigatorsOpenPagesAndSearchFindsAWord() throws Exception {
		item("Help contents").doClick();
		JTabbedPane tabs = find(viewer, JTabbedPane.class);
		// The three tabs are used by position below: contents, index and search.
		assertEquals(3, tabs.getTabCount());

		JTree toc = find((Container) tabs.getComponentAt(0), JTree.class);
		toc.setSelectionRow(2);
		assertTrue(page().endsWith("pages/toolbar.html"));

		JTree index = find((Container) tabs.getComponentAt(1), JTree.class);
		index.setSelectionRow(3);
		assertTrue(page().endsWith("pages/query.html"));

		Container search = (Container) tabs.getComponentAt(2);
		JTextField words = find(search, JTextField.class);
		words.setText("noun");
		// postActionEvent starts the search as Enter would. Hits arrive later, so the loop polls
		// up to 100 times at 100 ms, about ten seconds.
		words.postActionEvent();
		JTree found = find(search, JTree.class);
		for (int i = 0; i < 100 && found.getRowCount() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, found.getRowCount());
		assertTrue(found.getPathForRow(0).getLastPathComponent().toString().contains("Queries"));
	}

	@Test
	public void toolbarWalksHistoryAndTogglesTheNavigator() throws Exception {
		AbstractButton back = button("Back");
		AbstractButton next = button("Next");
		item("Help contents").doClick();
		// The second click shows the same page again, and Back stays disabled, so repeating the
		// current page adds no history.
		item("Help contents").doClick();
		assertFalse(back.isEnabled());
		item("Help topic").doClick();
		assertTrue(back.isEnabled());
		assertFalse(next.isEnabled());

		back.doClick();
		assertTrue(page().endsWith("pages/title.html"));
		assertFalse(back.isEnabled());
		assertTrue(next.isEnabled());
		next.doClick();
		assertTrue(page().endsWith("pages/topic.html"));
		assertFalse(next.isEnabled());
		back.doClick();
		// a page reached by another way drops what Next would reopen
		item("Help topic").doClick();
		assertFalse(next.isEnabled());

		// Refresh reloads the page without moving in the history.
		button("Refresh").doClick();
		assertTrue(page().endsWith("pages/topic.html"));

		// Show/Hide collapses the divider and then restores the stored 300.
		viewer.setSeparatorX(300);
		assertEquals(300, viewer.getSeparatorX());
		button("Show/Hide").doClick();
		// the layout on the event thread may move a divider at 0 to the pane's inset, 1
		assertTrue(viewer.getSeparatorX() <= 1);
		button("Show/Hide").doClick();
		assertEquals(300, viewer.getSeparatorX());

		button("Close").doClick();
		assertFalse(viewer.isVisible());

		// without a listener, a page followed inside the viewer is recorded too
		viewer.dispose();
		// The two nulls leave the viewer without a listener.
		viewer = new HelpViewer("jar:file:" + System.getProperty("helpjar") + "!/helpset.hs", "Help", "titlepage", null, null);
		// A Help command opens the viewer as the menu item does.
		viewer.actionPerformed(new ActionEvent(demo, 0, "Help"));
		// setCurrentID moves inside the viewer without the menu, and Back still returns to the
		// title page.
		content().setCurrentID("toolbar");
		button("Back").doClick();
		assertTrue(page().endsWith("pages/title.html"));
	}

	@Test
	public void actionLinkHandsTheQueryToTheListener() throws Exception {
		item("Help contents").doClick();
		content().setCurrentID("query");
		JEditorPane pane = find(viewer, JEditorPane.class);
		// The fragment carries the query percent-encoded, and the demo's text area must receive it
		// decoded.
		URL link = new URL(content().getCurrentURL(), "#action:%5Bcat%3D%22NP%22%5D");
		// fireHyperlinkUpdate stands in for a click on the link.
		pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link));
		// the viewer follows a link later, on the event thread
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("[cat=\"NP\"]", find(demo, JTextArea.class).getText());
		// The action link adds no page to the history, so one Back reaches the title page and then
		// disables Back.
		button("Back").doClick();
		assertTrue(page().endsWith("pages/title.html"));
		assertFalse(button("Back").isEnabled());
	}

	@Test
	public void unreadableHelpsetFails() {
		// A missing jar and a string that is not a URL must both throw HelpViewerException, and
		// any other exception fails the test.
		String[] names = {"jar:file:/no/such.jar!/helpset.hs", "no helpset"};
		for (int i = 0; i < names.length; i++) {
			try {
				new HelpViewer(names[i], "Help", "titlepage", null, null);
				fail(names[i]);
			} catch (HelpViewerException e) {
			}
		}
	}

	private JMenuItem item(String text) {
		JMenu file = demo.getJMenuBar().getMenu(0);
		for (int i = 0; i < file.getItemCount(); i++) {
			if (file.getItem(i).getText().equals(text)) {
				return file.getItem(i);
			}
		}
		// A missing item fails the test instead of returning null.
		throw new AssertionError("no item " + text);
	}

	private AbstractButton button(String name) {
		AbstractButton b = find(viewer, AbstractButton.class, name);
		assertNotNull(name, b);
		return b;
	}

	private JHelpContentViewer content() {
		return find(viewer, JHelpContentViewer.class);
	}

	private String page() {
		return content().getCurrentURL().toString();
	}

	private static <T> T find(Container c, Class<T> type) {
		return find(c, type, null);
	}

	// first component of that type, and that name if one is given, below c
	private static <T> T find(Container c, Class<T> type, String name) {
		// Depth first in component order; a child that matches the type but not the name is still
		// searched.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, name);
				if (found != null) {
					return found;
				}
			}
		}
		// null when nothing is found, which button turns into a failed assertion.
		return null;
	}
}
