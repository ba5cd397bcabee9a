/*
 * Builds a toolbar of five labelled icon buttons above a horizontal separator. Each icon comes
 * from HelpImageLoader, and each button is registered with the inherited addActionItem under its
 * action command. A listener can later be attached by that same string. Afterwards, only the back
 * and forward buttons change, through enableBack and enableForward.
 */
package ims.jmanual;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class HelpToolBar extends ToolBar {

	private static final String NAVIGATION_IMAGE = "treeview.gif";
	private static final String BACK_IMAGE = "back.gif";
	private static final String FORWARD_IMAGE = "next.gif";
	private static final String REFRESH_IMAGE = "refresh.gif";
	private static final String CLOSE_IMAGE = "close.gif";

	private JButton backButton;
	private JButton forwardButton;
	private JButton navigationButton;
	private JButton unusedButton;
	private JButton refreshButton;
	private JButton closeButton;


	public HelpToolBar() {

		// new button toolbar
		toolBar = new JToolBar();

		// One loader serves all five icons, and each icon is read in full here, before any button
		// exists.
		HelpImageLoader loader = new HelpImageLoader();

		Image img_treeview = loader.loadImage(NAVIGATION_IMAGE);
		Image img_back = loader.loadImage(BACK_IMAGE);
		Image img_next = loader.loadImage(FORWARD_IMAGE);
		Image img_refresh = loader.loadImage(REFRESH_IMAGE);
		Image img_close = loader.loadImage(CLOSE_IMAGE);

		// navigation button
		navigationButton = new JButton("Navigation", new ImageIcon(img_treeview));
		initWideButton(navigationButton);
		// The name differs from the label and the command. Listeners are matched by the action
		// command and the addActionItem key, not by this name.
		navigationButton.setName("Show/Hide");
		navigationButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		navigationButton.setHorizontalTextPosition(AbstractButton.CENTER);
		// The viewer compares action commands against exact strings such as "Treeview", so
		// renaming this string alone detaches the button from its handler.
		navigationButton.setActionCommand("Treeview");
		navigationButton.setToolTipText("Show/Hide table of contents");
		toolBar.add(navigationButton);
		// The key repeats the action command, so a single string both identifies the button here
		// and selects the handler in the viewer.
		addActionItem(navigationButton, "Treeview");
		setMouseListener(navigationButton);

		// back button
		backButton = new JButton("Back", new ImageIcon(img_back));
		initWideButton(backButton);
		backButton.setName("Back");
		backButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		backButton.setHorizontalTextPosition(AbstractButton.CENTER);
		backButton.setActionCommand("Back");
		backButton.setToolTipText("Back");
		toolBar.add(backButton);
		addActionItem(backButton, "Back");
		setMouseListener(backButton);

		// forward button
		forwardButton = new JButton("Forward", new ImageIcon(img_next));
		initWideButton(forwardButton);
		// This button uses "Next", not "Forward", as its name, command and key, so callers must
		// use "Next".
		forwardButton.setName("Next");
		forwardButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		forwardButton.setHorizontalTextPosition(AbstractButton.CENTER);
		forwardButton.setActionCommand("Next");
		forwardButton.setToolTipText("Next");
		toolBar.add(forwardButton);
		addActionItem(forwardButton, "Next");
		setMouseListener(forwardButton);

		// refresh button
		refreshButton = new JButton("Refresh", new ImageIcon(img_refresh));
		initWideButton(refreshButton);
		refreshButton.setName("Refresh");
		refreshButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		refreshButton.setHorizontalTextPosition(AbstractButton.CENTER);
		refreshButton.setActionCommand("Refresh");
		refreshButton.setToolTipText("Refresh");
		toolBar.add(refreshButton);
		addActionItem(refreshButton, "Refresh");
		setMouseListener(refreshButton);

		// close button
		closeButton = new JButton("Close", new ImageIcon(img_close));
		initWideButton(closeButton);
		closeButton.setName("Close");
		closeButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		closeButton.setHorizontalTextPosition(AbstractButton.CENTER);
		closeButton.setActionCommand("Close");
		closeButton.setToolTipText("Close");
		toolBar.add(closeButton);
		addActionItem(closeButton, "Close");
		setMouseListener(closeButton);

		// All three sizes are set to 200 by 2, so the layout keeps the separator thin however it
		// sizes it.
		Dimension sdim = new Dimension(200, 2);
		JSeparator hSep = new JSeparator(SwingConstants.HORIZONTAL);
		hSep.setMinimumSize(sdim);
		hSep.setSize(sdim);
		hSep.setPreferredSize(sdim);

		// add the toolbar at the NORTH
		add(toolBar, BorderLayout.NORTH);
		// The separator sits in the center, below the buttons in the north.
		add(hSep, BorderLayout.CENTER);

		// Only the left inset is non-zero, which moves the first button 5 pixels in from the edge.
		EmptyBorder border = new EmptyBorder(new Insets(0, 5, 0, 0));
		toolBar.setBorder(border);
	}


	/**
	 * Disabling also sets a bevel border of type 2. Enabling again does not restore the old
	 * border, so the bevel stays after the first disable.
	 */
	public void enableBack(boolean enabled) {
		backButton.setEnabled(enabled);
		if (!enabled) {
			backButton.setBorder(BorderFactory.createBevelBorder(2));
		}
	}


	/**
	 * This works the same way as enableBack. The viewer passes true only while its forward history
	 * holds at least one entry.
	 */
	public void enableForward(boolean enabled) {
		forwardButton.setEnabled(enabled);
		if (!enabled) {
			forwardButton.setBorder(BorderFactory.createBevelBorder(2));
		}
	}

}
