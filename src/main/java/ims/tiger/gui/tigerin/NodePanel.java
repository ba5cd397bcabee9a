/*
 * Container without a layout manager for nodes and edges; its preferred size reaches the
 * lower-right corner of all children, so an enclosing scroll pane grows as they move or grow.
 */
package ims.tiger.gui.tigerin;

/**
 * The nodes' container: nodes and edges lie where they are put, and the panel is as large as
 * they need.
 */
public class NodePanel extends javax.swing.JPanel implements GuardedJPanel {

  public NodePanel() {
    super(null);
    setBackground(java.awt.Color.white);
  }

  public java.awt.Dimension getPreferredSize() {
    // The rectangle starts at the origin, so the size always counts from 0,0, and with no children
    // it is 0x0.
    java.awt.Rectangle r = new java.awt.Rectangle();
    for (int i = 0; i < getComponentCount(); i++) {
      r.add(getComponent(i).getBounds());
    }
    return new java.awt.Dimension(r.x + r.width, r.y + r.height);
  }

  public void updateSize() {
    // revalidate lets an enclosing scroll pane read the new preferred size.
    revalidate();
    repaint();
  }
}
