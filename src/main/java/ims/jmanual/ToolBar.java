/*
 * Base for toolbars of flat buttons. A subclass gives a button the flat border with initWideButton
 * and raises it under the mouse with setMouseListener. It registers the button under a key with
 * addActionItem, and callers later attach their listener through setActionListener with the same
 * key. The keyed map is the only state these methods share, so a key must be registered before
 * setActionListener uses it.
 */
package ims.jmanual;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.Border;

/**
 * Panel that holds a toolbar of flat buttons, each registered under a key by which a listener is
 * attached to it later.
 */
public class ToolBar extends JPanel {

	// border of a flat button, as wide as the raised one that setMouseListener shows
	private static final Border FLAT = BorderFactory.createEmptyBorder(2, 6, 2, 6);

	protected JToolBar toolBar;

	// buttons by key
	private HashMap items = new HashMap();


	public ToolBar() {
		super(new BorderLayout());
	}

	/**
	 * Flat button with room on both sides of its label.
	 */
	protected void initWideButton(JButton button) {
		button.setBorder(FLAT);
		// No focus ring is painted, so only the border marks the button.
		button.setFocusPainted(false);
	}

	protected void addActionItem(AbstractButton item, String key) {
		// A second put under the same key replaces the first button, so setActionListener then
		// reaches only the last one.
		items.put(key, item);
	}

	// raised while the mouse is over an enabled button, flat again when it leaves
	protected void setMouseListener(final JButton button) {
		button.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				// The enabled check keeps a disabled button flat while the mouse is over it.
				if (button.isEnabled()) {
					button.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(0, 4, 0, 4)));
				}
			}

			public void mouseExited(MouseEvent e) {
				// The reset runs even for a disabled button, so a button disabled while raised
				// still goes flat when the mouse leaves.
				button.setBorder(FLAT);
			}
		});
	}

	/**
	 * Attaches the listener to the button registered under key.
	 */
	public void setActionListener(ActionListener listener, String key) {
		((AbstractButton) items.get(key)).addActionListener(listener);
	}

}
