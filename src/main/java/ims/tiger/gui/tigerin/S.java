/*
 * Constants shared by the node classes: icons read from resources beside the class, images taken
 * from those icons, colours, plug and margin sizes, and two rendering switches. All are built when
 * S is first used.
 */
package ims.tiger.gui.tigerin;

/**
 * Settings of the query editor: the images, colours and sizes of its nodes. The images are blank
 * placeholders.
 */
public class S {

  public static final javax.swing.ImageIcon icon_delete = icon("delete.gif");
  public static final javax.swing.ImageIcon icon_root = icon("root.gif");
  public static final javax.swing.ImageIcon icon_arity = icon("arity.gif");
  public static final javax.swing.ImageIcon icon_tokenarity = icon("tokenarity.gif");
  public static final javax.swing.ImageIcon icon_continuous = icon("continuous.gif");
  public static final javax.swing.ImageIcon icon_discontinuous = icon("discontinuous.gif");

  // signs drawn in the node: continuity under the bottom plug, arity and tokenarity left of
  // their spinners
  public static final java.awt.Image continous = icon_continuous.getImage();
  public static final java.awt.Image discontinous = icon_discontinuous.getImage();
  public static final java.awt.Image arity = icon_arity.getImage();
  public static final java.awt.Image tokenarity = icon_tokenarity.getImage();

  // node fill, fill of the active node or plug, and outline
  public static final java.awt.Color nodeColor0 = new java.awt.Color(0xdd, 0xe3, 0xee);
  /**
   * The editor's test checks a deselected node's fill against nodeColor0 and an ACTIVE node's fill
   * against nodeColor0a.
   */
  public static final java.awt.Color nodeColor0a = new java.awt.Color(0xff, 0xdf, 0x8c);
  /**
   * nodeColor1 is also the line colour in Edge.paint and the stroke of a spinner's SVG box.
   */
  public static final java.awt.Color nodeColor1 = new java.awt.Color(0x40, 0x40, 0x40);

  // distance of the precedence edges on one plug
  public static final int PDistance = 6;
  /**
   * The sizes below are in pixels.
   */
  public static final int nodeRoundness = 8;
  public static final int nodeD1PlugWidth = 26;
  public static final int nodeD1PlugHeight = 8;
  public static final int nodeD2PlugWidth = 26;
  public static final int nodeD2PlugHeight = 8;
  public static final int nodeMarginLeft = 8;
  public static final int nodeMarginRight = 8;
  public static final int nodeMarginTop = 4;
  public static final int nodeMarginBottom = 10;

  /**
   * Edge.paint reads antialiasing to turn on antialiased drawing of edges.
   */
  public static final boolean antialiasing = true;
  public static final boolean borderedPlugs = true;

  private static javax.swing.ImageIcon icon(String name) {
    // getResource resolves a bare name against the package of S, so the images must lie in the
    // ims/tiger/gui/tigerin resource folder.
    return new javax.swing.ImageIcon(S.class.getResource(name));
  }
}
