/*
 * JUnit tests that build the NodeTest frame and act on its nodes as a user would. Presses are
 * dispatched as MOUSE_PRESSED events, and menu choices open a node's SmartComboBox, select an
 * index and close it on the event thread. Text is set through the node's JTextArea. Setup takes
 * the three nodes in the panel's child order, and the tests count edges and spinners by walking
 * the component tree.
 */
package ims.tiger.gui.tigerin;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Node as the example NodeTest joins it: an NT root, an NT and a T node below it, two dominance
 * edges and one precedence edge.
 */
public class NodeEditorTest {

  private NodeTest frame;
  private NodePanel panel;
  private Node root;
  private Node nt;
  private Node t;

  @Before
  public void start() {
    frame = new NodeTest();
    panel = find(frame, NodePanel.class);
    // Nodes come in the order NodeTest added them, root, NT and T, and edges are skipped because
    // they are not Nodes.
    List nodes = all(panel, Node.class);
    root = (Node) nodes.get(0);
    nt = (Node) nodes.get(1);
    t = (Node) nodes.get(2);
  }

  @After
  public void stop() {
    frame.dispose();
  }

  @Test
  public void nodesOfEachTypeAppearAndATNodeHasNoBottomPlug() {
    // An extra FREC node with its own Dispatcher, which is only queried and never pressed.
    Node frec = new Node(Node.FREC, new Dispatcher());
    panel.add(frec);
    assertTrue(root.getRoot());
    assertEquals(Node.NT, nt.getType());
    assertEquals(Node.T, t.getType());
    assertEquals(2, all(panel, VerticalEdge.class).size());
    assertEquals(1, all(panel, HorizontalEdge.class).size());
    assertEquals(Node.D1ACTIVE, nt.getSelecting(bottom(nt)));
    assertEquals(Node.D1ACTIVE, frec.getSelecting(bottom(frec)));
    // A T node has no bottom plug, so the same spot selects the body.
    assertEquals(Node.ACTIVE, t.getSelecting(bottom(t)));
  }

  @Test
  public void menuSetsAndClearsPredicates() throws Exception {
    // Making nt a root takes off its edge from root, so root keeps one of its two edges and the
    // panel one of two.
    choose(nt, "Root");
    assertTrue(nt.getRoot());
    assertTrue(nt.getVerticalEdgesD2().isEmpty());
    assertEquals(1, root.getVerticalEdgesD1().size());
    assertEquals(1, all(panel, VerticalEdge.class).size());
    choose(nt, "Root");
    assertFalse(nt.getRoot());

    choose(nt, "Arity is ...");
    assertEquals(Node.IS, nt.getArity());
    // The spinner count follows the predicate: one spinner for IS and two for RANGE.
    assertEquals(1, all(nt, SmartSpinner.class).size());
    choose(nt, "Arity range from ... to ...");
    assertEquals(Node.RANGE, nt.getArity());
    assertEquals(2, all(nt, SmartSpinner.class).size());
    choose(nt, "Arity range from ... to ...");
    assertEquals(Node.UNDEFINE, nt.getArity());
    choose(nt, "Tokenarity is ...");
    // The second tokenarity choice replaces IS with RANGE instead of clearing it, and since arity
    // is UNDEFINE again, only the two tokenarity spinners remain.
    choose(nt, "Tokenarity range from ... to ...");
    assertEquals(Node.RANGE, nt.getTokenarity());
    assertEquals(2, all(nt, SmartSpinner.class).size());

    choose(nt, "Continuous");
    assertEquals(Node.YES, nt.getContinuous());
    choose(nt, "Discontinuous");
    assertEquals(Node.NO, nt.getContinuous());
    choose(nt, "Discontinuous");
    assertEquals(Node.UNDEFINE, nt.getContinuous());

    // a T node's menu ends after Root
    assertEquals(3, menu(t).getItemCount());
  }

  @Test
  public void deleteNodeTakesItsEdgesOff() throws Exception {
    // Deleting nt takes its edge from root and its precedence edge to t, leaving only root's edge
    // to t.
    choose(nt, "Delete Node");
    assertEquals(2, all(panel, Node.class).size());
    assertEquals(1, all(panel, VerticalEdge.class).size());
    assertEquals(0, all(panel, HorizontalEdge.class).size());
    assertEquals(1, root.getVerticalEdgesD1().size());
    assertTrue(t.getHorizontalEdge2().isEmpty());
  }

  @Test
  public void spinnerBoundsStayConsistent() throws Exception {
    choose(nt, "Arity range from ... to ...");
    choose(nt, "Tokenarity range from ... to ...");
    List spinners = all(nt, SmartSpinner.class);
    ((SmartSpinner) spinners.get(0)).setValue(Integer.valueOf(4));
    assertEquals("4", nt.getArityTo());
    assertEquals("4", nt.getTokenarityFrom());
    assertEquals("4", nt.getTokenarityTo());
    ((SmartSpinner) spinners.get(3)).setValue(Integer.valueOf(2));
    assertEquals("2", nt.getTokenarityFrom());
    assertEquals("2", nt.getArityTo());
    assertEquals("2", nt.getArityFrom());

    // a single tokenarity is the upper limit of the arity
    choose(nt, "Tokenarity is ...");
    ((SmartSpinner) spinners.get(1)).setValue(Integer.valueOf(6));
    assertEquals("6", nt.getTokenarityFrom());
  }

  @Test
  public void pressingPlugsSelectsThemAndPlugsEdgesThatFollow() throws Exception {
    // frec shares nt's Dispatcher, taken as nt's first mouse listener, so presses on the two nodes
    // pair up.
    Node frec = new Node(Node.FREC, (Dispatcher) nt.getMouseListeners()[0]);
    panel.add(frec);
    frec.setLocation(60, 260);
    press(nt, bottom(nt));
    assertEquals(Node.D1ACTIVE, nt.getSelected());
    // 2 pixels below the top centre is frec's D2 plug, so pairing it with nt's armed D1 plug plugs
    // an edge and leaves nt INACTIVE.
    press(frec, new Point(frec.getWidth() / 2, 2));
    assertEquals(Node.INACTIVE, nt.getSelected());
    // nt had nothing below it, so the sum 2 is the one new edge counted at both ends.
    assertEquals(2, nt.getVerticalEdgesD1().size() + frec.getVerticalEdgesD2().size());
    VerticalEdge down = (VerticalEdge) frec.getVerticalEdgesD2().get(0);
    assertSame(nt, down.getFrom());
    assertSame(panel, down.getParent());

    // 3 pixels in from t's right at mid height is its P1 plug, and 2 pixels in from frec's left is
    // its P2 plug.
    press(t, new Point(t.getWidth() - 3, t.getHeight() / 2));
    assertEquals(Node.P1ACTIVE, t.getSelected());
    press(frec, new Point(2, frec.getHeight() / 2));
    assertEquals(1, t.getHorizontalEdge1().size());
    assertEquals(1, frec.getHorizontalEdge2().size());

    // a root has no top plug to take an edge
    press(frec, bottom(frec));
    press(root, new Point(root.getWidth() / 2, 2));
    assertTrue(root.getVerticalEdgesD2().isEmpty());

    final JTextArea text = find(nt, JTextArea.class);
    int height = nt.getHeight();
    // setText runs on the event thread, and its caret event reaches the Dispatcher, which lets nt
    // grow; the edge below must still reach nt's D1 plug centre.
    SwingUtilities.invokeAndWait(() -> text.setText("cat=\"NP\"\n& word=\"Haus\""));
    assertTrue(nt.getHeight() > height);
    assertTrue(down.getBounds().contains(nt.getD1PlugCenter()));
  }

  @Test
  public void nodesSubmitPaintAndWriteSVG() throws Exception {
    final JTextArea text = find(nt, JTextArea.class);
    SwingUtilities.invokeAndWait(() -> text.setText("cat=\"NP\" & word=\"Haus\""));
    choose(nt, "Arity is ...");
    assertEquals("[cat=\"NP\" & word=\"Haus\"]", nt.getSubmit());
    // A node without text gives its type name in brackets, and a FREC node gives [].
    assertEquals("[NT]", root.getSubmit());
    assertEquals("[T]", t.getSubmit());
    assertEquals("[]", new Node(Node.FREC, new Dispatcher()).getSubmit());

    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // System.out is redirected with autoflush to capture what Submit prints, and it is restored in
    // finally.
    System.setOut(new PrintStream(printed, true));
    try {
      for (Object b : all(frame, AbstractButton.class)) {
        if ("Submit".equals(((AbstractButton) b).getText())) {
          ((AbstractButton) b).doClick();
        }
      }
    } finally {
      System.setOut(out);
    }
    String s = printed.toString();
    // nt's line and t's follow one another in panel order.
    assertTrue(s.contains("[cat=\"NP\" & word=\"Haus\"]\n[T]\n"));
    assertTrue(s.contains("<svg"));
    assertTrue(s.endsWith("</svg>\n"));
    assertTrue(s.contains(">cat=\"NP\" &amp; word=\"Haus\"</text>"));
    // Only the root's SVG has the red line, while nt's shows its spinner value 1.
    assertTrue(root.getSVG(0, 0).indexOf("<line stroke=\"#ff0000\"") >= 0);
    assertTrue(nt.getSVG(0, 0).indexOf("<line stroke=\"#ff0000\"") < 0);
    assertTrue(nt.getSVG(0, 0).indexOf(">1</text>") >= 0);
    FArea area = nt.getFArea();
    // The node's SVG contains its area's SVG at the area's own position.
    assertTrue(nt.getSVG(0, 0).toString().contains(area.getSVG(area.getX(), area.getY())));

    // painted on the event thread, where Swing paints
    final int[] fill = new int[2];
    SwingUtilities.invokeAndWait(() -> {
      BufferedImage image = new BufferedImage(nt.getWidth(), nt.getHeight(), BufferedImage.TYPE_INT_RGB);
      nt.deselect();
      nt.paint(image.getGraphics());
      // 4 pixels in at mid height lies in the fill, so it shows nodeColor0 when deselected and
      // nodeColor0a when ACTIVE.
      fill[0] = image.getRGB(4, nt.getHeight() / 2);
      nt.select(Node.ACTIVE);
      nt.paint(image.getGraphics());
      fill[1] = image.getRGB(4, nt.getHeight() / 2);
    });
    assertEquals(S.nodeColor0.getRGB(), fill[0]);
    assertEquals(S.nodeColor0a.getRGB(), fill[1]);
  }

  // chooses an entry in the node's menu as the user does, on the event thread: open the list,
  // take the entry, close the list
  private static void choose(Node n, String entry) throws Exception {
    SmartComboBox menu = menu(n);
    for (int i = 0; i < menu.getItemCount(); i++) {
      if (entry.equals(menu.getItemAt(i).toString())) {
        final int index = i;
        SwingUtilities.invokeAndWait(() -> {
          // Opening first sets SmartComboBox's open flag, setSelectedIndex records the entry, and
          // closing hands it to the Dispatcher.
          menu.setPopupVisible(true);
          menu.setSelectedIndex(index);
          menu.setPopupVisible(false);
        });
        return;
      }
    }
    fail("no entry " + entry);
  }

  private static SmartComboBox menu(Node n) {
    return find(n, SmartComboBox.class);
  }

  private static Point bottom(Node n) {
    return new Point(n.getWidth() / 2, n.getHeight() - 2);
  }

  private static void press(Node n, Point p) {
    // dispatchEvent runs the node's mouse listeners, among them the Dispatcher, right away on the
    // calling thread.
    n.dispatchEvent(new MouseEvent(n, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, false));
  }

  private static <T> T find(Container c, Class<T> type) {
    List found = all(c, type);
    // The class name in the message tells which type was not found.
    assertFalse(type.getName(), found.isEmpty());
    return type.cast(found.get(0));
  }

  // the components of that type below c, in the order of the tree
  private static List all(Container c, Class type) {
    List found = new ArrayList();
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component child = c.getComponent(i);
      // A match is not searched further, so components nested inside a matching one are not
      // counted.
      if (type.isInstance(child)) {
        found.add(child);
      } else if (child instanceof Container) {
        found.addAll(all((Container) child, type));
      }
    }
    return found;
  }
}
