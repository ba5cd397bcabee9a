package ims.jmanual;

import javax.swing.JToolBar;

/**
 * Separator between toolbar buttons.
 */
public class ButtonSeparator extends JToolBar.Separator {
}
