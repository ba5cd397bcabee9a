/*
 * Routes the mouse, menu and caret events of the query editor's nodes through one object that
 * remembers the node pressed last. A press either selects a part, or, together with the part armed
 * on the previously pressed node, plugs a VerticalEdge or HorizontalEdge. Plugging registers the
 * edge with both nodes and adds it to the first node's container before the edge is laid. Menu
 * choices arrive from SmartComboBox as ActionEvents whose source is the node. Caret events from
 * FArea and SmartSpinner climb to the enclosing Node and call its updateArity.
 */
package ims.tiger.gui.tigerin;

/**
 * The one listener that nodes hand to their parts. A press on a node selects the part under the
 * mouse, and a D1 plug then another node's D2 plug, or a P1 plug then another node's P2 plug,
 * plugs an edge between them. An entry chosen in a node's menu acts on that node, and typing in a
 * node's feature area or spinners lets the node fit itself.
 */
public class Dispatcher extends java.awt.event.MouseAdapter
    implements java.awt.event.ActionListener, javax.swing.event.PopupMenuListener,
               javax.swing.event.CaretListener {

  // the node pressed last
  private Node selected;

  public void mousePressed(java.awt.event.MouseEvent e) {
    Node n = (Node) e.getSource();
    // part is the Node state for the spot pressed, and it may be overridden below.
    int part = n.getSelecting(e.getPoint());
    if (selected != null && selected != n) {
      int before = selected.getSelected();
      // Example: pressing nt's bottom leaves nt D1ACTIVE, and pressing another node's top then
      // gives D2ACTIVE, which plugs nt above it.
      if (before == Node.D1ACTIVE && part == Node.D2ACTIVE) {
        plugVertical(selected, n);
        // After plugging, the pressed node is selected as INACTIVE, so no plug stays armed for a
        // further pairing.
        part = Node.INACTIVE;
      } else if (before == Node.D2ACTIVE && part == Node.D1ACTIVE) {
        plugVertical(n, selected);
        part = Node.INACTIVE;
      } else if (before == Node.P1ACTIVE && part == Node.P2ACTIVE) {
        plugHorizontal(selected, n);
        part = Node.INACTIVE;
      }
    }
    // Any other combination, including a second press on the same node, only moves the selection.
    select(n, part);
  }

  // selects the part of n, and no part of the node selected before
  private void select(Node n, int part) {
    // Deselect is skipped for the same node so that its own select(part) replaces the state.
    if (selected != null && selected != n) {
      selected.deselect();
    }
    n.select(part);
    selected = n;
  }

  /**
   * Plugs a dominance edge from the upper node's D1 plug to the lower node's D2 plug, unless the
   * lower node is a root, which has no D2 plug.
   */
  public void plugVertical(Node upper, Node lower) {
    // Only the lower node is checked, so a root may still be the upper end.
    if (lower.getRoot()) {
      return;
    }
    VerticalEdge e = new VerticalEdge(upper, lower);
    upper.plugD1(e);
    lower.plugD2(e);
    // The edge is added before update, so lay sets its bounds inside the container that holds it.
    upper.getParent().add(e);
    e.update();
  }

  /**
   * Plugs a precedence edge from the left node's P1 plug to the right node's P2 plug. The left
   * node's edges spread anew on its plug.
   */
  public void plugHorizontal(Node left, Node right) {
    HorizontalEdge e = new HorizontalEdge(left, right);
    left.plugP1(e);
    right.plugP2(e);
    left.getParent().add(e);
    // Unlike plugVertical, e.update() is not called here, and the new edge's layout is left to
    // left.updateVerticalEdges().
    left.updateVerticalEdges();
  }

  /**
   * The closing listener of the node menus: the source is the menu's node, the command the chosen
   * entry. A checked entry turns its predicate off again.
   */
  public void actionPerformed(java.awt.event.ActionEvent e) {
    Node n = (Node) e.getSource();
    String entry = e.getActionCommand();
    // Commands match the exact entry text, so an entry renamed in the menu no longer matches, and
    // an unknown text does nothing.
    if (entry.equals("Delete Node")) {
      delete(n);
    } else if (entry.equals("Root")) {
      // Root flips between YES and NO directly instead of through toggle.
      n.setPredicates(Node.ROOT, n.getRoot() ? Node.NO : Node.YES);
    } else if (entry.equals("Arity is ...")) {
      n.setPredicates(Node.ARITY, toggle(n.getArity(), Node.IS));
    } else if (entry.equals("Arity range from ... to ...")) {
      n.setPredicates(Node.ARITY, toggle(n.getArity(), Node.RANGE));
    } else if (entry.equals("Tokenarity is ...")) {
      n.setPredicates(Node.TOKENARITY, toggle(n.getTokenarity(), Node.IS));
    } else if (entry.equals("Tokenarity range from ... to ...")) {
      n.setPredicates(Node.TOKENARITY, toggle(n.getTokenarity(), Node.RANGE));
    } else if (entry.equals("Continuous")) {
      n.setPredicates(Node.CONTINOUS, toggle(n.getContinuous(), Node.YES));
    } else if (entry.equals("Discontinuous")) {
      n.setPredicates(Node.CONTINOUS, toggle(n.getContinuous(), Node.NO));
    }
  }

  // the entry's value, or UNDEFINE when the predicate has it already
  private static int toggle(int now, int value) {
    // Example: now RANGE with value IS gives IS, and now IS with value IS gives UNDEFINE.
    return now == value ? Node.UNDEFINE : value;
  }

  // takes the node and its edges off, each edge unplugged at both ends
  private void delete(Node n) {
    java.awt.Container c = n.getParent();
    // The loop walks this copy rather than the node's own lists, which each edge's unplug call
    // hands the edge back to.
    java.util.Vector edges = new java.util.Vector(n.getVerticalEdgesD1());
    edges.addAll(n.getVerticalEdgesD2());
    edges.addAll(n.getHorizontalEdge1());
    edges.addAll(n.getHorizontalEdge2());
    for (int i = 0; i < edges.size(); i++) {
      ((Edge) edges.get(i)).unplug();
    }
    // The node is removed after its edges, which remove themselves from this same container.
    c.remove(n);
    c.repaint();
    // Clearing the reference keeps a later press from pairing with, or deselecting, a node that is
    // no longer shown.
    if (selected == n) {
      selected = null;
    }
  }

  // opening a node's menu selects the node
  public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
    // The source is the combo box inside the node, and getAncestorOfClass climbs to the Node.
    // ACTIVE selects the body, not a plug.
    select((Node) javax.swing.SwingUtilities.getAncestorOfClass(
               Node.class, (java.awt.Component) e.getSource()), Node.ACTIVE);
  }

  /**
   * Nothing happens here, because the choice arrives through actionPerformed from SmartComboBox's
   * own listener.
   */
  public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
  }

  public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
  }

  /**
   * Typing in a feature area or a spinner: the node fits its area and itself, and keeps its
   * spinner bounds consistent.
   */
  public void caretUpdate(javax.swing.event.CaretEvent e) {
    ((Node) javax.swing.SwingUtilities.getAncestorOfClass(
        Node.class, (java.awt.Component) e.getSource())).updateArity();
  }

  /**
   * The colour as "#rrggbb".
   */
  public static String getColorAsHex(java.awt.Color c) {
    // Example: Color(0x40, 0x40, 0x40) gives "#404040", and alpha is dropped.
    return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }

  /**
   * SVG of the menu's little triangle, pointing down, its top left corner at x, y.
   */
  public static String getSVGPulldownTriangle(int x, int y) {
    // Example: x=10, y=5 starts at (13,5), runs 7 right to (20,5), then to (16.5,9), and closes,
    // giving a triangle 7 wide and 4 high.
    return "    <path fill=\"#000000\" d=\"M" + (x + 3) + "," + y + "h7l-3.5,4z\"/>\n";
  }
}
