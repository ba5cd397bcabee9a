/*
 * Base of the two edge kinds. Each edge is a small component in the nodes' container whose bounds
 * enclose both ends, and it draws one line between them. Subclasses compute the end points in
 * update and pass them to lay; unplug undoes what Dispatcher's plug methods did.
 */
package ims.tiger.gui.tigerin;

/**
 * An edge between two nodes, drawn as a line in the nodes' container. VerticalEdge and
 * HorizontalEdge say which plugs it joins.
 */
public abstract class Edge extends javax.swing.JComponent {

  protected Node from;
  protected Node to;
  // the ends, in the edge's coordinates
  private java.awt.Point start = new java.awt.Point();
  private java.awt.Point end = new java.awt.Point();

  public Edge(Node from, Node to) {
    this.from = from;
    this.to = to;
  }

  public Node getFrom() {
    return from;
  }

  public Node getTo() {
    return to;
  }

  /**
   * Takes the plug centres anew and lays the edge between them.
   */
  public abstract void update();

  /**
   * Takes the edge off both its nodes and off the container.
   */
  public abstract void unplug();

  // lays the edge between a and b, in the container's coordinates
  protected void lay(java.awt.Point a, java.awt.Point b) {
    // Example: a=(10,50) and b=(40,20) give the union (10,20,30,30), which grown by 2 is
    // (8,18,34,34), so start is (2,32) and end (32,2). The margin keeps the line inside the bounds
    // and gives a straight horizontal or vertical line a non-empty box.
    java.awt.Rectangle r = new java.awt.Rectangle(a);
    r.add(b);
    r.grow(2, 2);
    setBounds(r);
    // The ends are stored relative to the bounds because paint draws in the component's own
    // coordinates.
    start.setLocation(a.x - r.x, a.y - r.y);
    end.setLocation(b.x - r.x, b.y - r.y);
    repaint();
  }

  public void paint(java.awt.Graphics g) {
    java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
    if (S.antialiasing) {
      g2.setRenderingHint(
        java.awt.RenderingHints.KEY_ANTIALIASING,
        java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
    }
    g2.setColor(S.nodeColor1);
    g2.drawLine(start.x, start.y, end.x, end.y);
  }
}
