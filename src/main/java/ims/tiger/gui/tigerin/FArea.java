/*
 * Text panel in the middle of a node. The shared Dispatcher listens to its caret, and updateSize
 * fits the panel to the text and asks the parent Node to refit. getSVG renders the same text line
 * by line for the node's SVG output.
 */
package ims.tiger.gui.tigerin;

/**
 * The node's centre, where the user types the node's feature constraints.
 */
public class FArea extends javax.swing.JPanel {

  private javax.swing.JTextArea text = new javax.swing.JTextArea(1, 8);

  public FArea(Dispatcher d) {
    super(new java.awt.BorderLayout());
    setBackground(java.awt.Color.white);
    add(text);
    text.addCaretListener(d);
    // The area has no parent yet here, so only its own size is set.
    updateSize();
  }

  /**
   * What was typed, "" when nothing.
   */
  public String getSubmit() {
    return text.getText();
  }

  /**
   * Fits the area to its text and lets its node fit itself around it.
   */
  public void updateSize() {
    setSize(getPreferredSize());
    validate();
    // The parent is cast to Node, so the area must only be added to a Node.
    if (getParent() != null) {
      ((Node) getParent()).updateSize();
    }
  }

  /**
   * The typed lines as SVG text, the area's top left corner at x, y.
   */
  public StringBuffer getSVG(int x, int y) {
    StringBuffer ret = new StringBuffer();
    java.awt.FontMetrics fm = text.getFontMetrics(text.getFont());
    // split drops trailing empty lines, so blank last lines give no text element, while empty text
    // still gives one empty element.
    String[] lines = text.getText().split("\n");
    for (int i = 0; i < lines.length; i++) {
      // Each baseline is the top inset plus the ascent plus one font height per earlier line; with
      // ascent 11 and height 14, line index 2 sits at y + top + 39. & is escaped first so that the
      // &lt; and &gt; added after it are not escaped again.
      ret.append("    <text font-family=\"Arial,Helvetica\" font-size=\"")
         .append(text.getFont().getSize())
         .append("\" x=\"").append(x + text.getInsets().left)
         .append("\" y=\"").append(y + text.getInsets().top + fm.getAscent() + i * fm.getHeight())
         .append("\">")
         .append(lines[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
         .append("</text>\n");
    }
    return ret;
  }
}
