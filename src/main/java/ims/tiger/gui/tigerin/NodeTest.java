/*
 * Builds a demo editor in which one Dispatcher is shared by three nodes in a NodePanel inside a
 * scroll pane. It marks the top node as root, then plugs two dominance edges and one precedence
 * edge through the dispatcher, as presses would. The Submit button walks the panel's children,
 * printing each node's getSubmit text and appending each node's getSVG at its location to one SVG
 * document the size of the panel.
 */
package ims.tiger.gui.tigerin;

/**
 * Example frame: an NT root node with an NT and a T node below it, plugged by dominance edges and
 * joined by a precedence edge. Its button prints each node's constraints and an SVG document of
 * the nodes.
 */
public class NodeTest extends javax.swing.JFrame {

  private NodePanel panel = new NodePanel();

  public NodeTest() {
    super("Node");
    Dispatcher dispatcher = new Dispatcher();
    Node root = addNode(Node.NT, dispatcher, 160, 20);
    Node nt = addNode(Node.NT, dispatcher, 60, 150);
    Node t = addNode(Node.T, dispatcher, 260, 150);
    // Root is set before plugging, because plugVertical accepts a root as the upper end only.
    root.setPredicates(Node.ROOT, Node.YES);
    // The nodes are already in the panel, because plugVertical adds the edge to upper.getParent().
    dispatcher.plugVertical(root, nt);
    dispatcher.plugVertical(root, t);
    dispatcher.plugHorizontal(nt, t);

    javax.swing.JButton submit = new javax.swing.JButton("Submit");
    submit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        StringBuffer svg = new StringBuffer("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"")
            .append(panel.getWidth()).append("\" height=\"").append(panel.getHeight())
            .append("\">\n");
        for (int i = 0; i < panel.getComponentCount(); i++) {
          // Edges are children of the same panel and are skipped, so the SVG holds only nodes.
          if (panel.getComponent(i) instanceof Node) {
            Node node = (Node) panel.getComponent(i);
            System.out.println(node.getSubmit());
            svg.append(node.getSVG(node.getX(), node.getY()));
          }
        }
        System.out.println(svg.append("</svg>"));
      }
    });

    getContentPane().add(new javax.swing.JScrollPane(panel), java.awt.BorderLayout.CENTER);
    getContentPane().add(submit, java.awt.BorderLayout.SOUTH);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setBounds(50, 50, 480, 360);
    setVisible(true);
  }

  private Node addNode(int type, Dispatcher dispatcher, int x, int y) {
    Node node = new Node(type, dispatcher);
    panel.add(node);
    // NodePanel has no layout manager, so this location stays as set.
    node.setLocation(x, y);
    return node;
  }

  public static void main(String[] args) {
    new NodeTest();
  }
}
