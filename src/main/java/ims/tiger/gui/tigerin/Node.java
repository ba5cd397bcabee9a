/*
 * Draws one node of a graph query as a Swing panel: a rounded body holding a feature area
 * (center), a pull-down menu and an optional row of arity and tokenarity spinners, with a plug
 * bump on top, one on the bottom (except for T nodes) and a plug strip on each side. setPredicates
 * changes the root, arity, tokenarity and continuity settings, swaps spinners in and out and
 * rebuilds the menu. updateSize then recomputes every shape, places every child by hand, resizes
 * and recentres the panel and tells the attached edges to update. The same shapes serve
 * hit-testing in getSelecting, drawing in paint, and the hand-built SVG in getSVG. The four edge
 * lists are shared with VerticalEdge and HorizontalEdge through the plug and unplug methods;
 * getSubmit turns the feature area's text into a bracketed query term.
 */
package ims.tiger.gui.tigerin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

public class Node extends javax.swing.JPanel implements Selectable, GuardedJPanel {

  /**
   * Node kinds passed to the constructor; only T changes behaviour here: a T node has no bottom
   * plug, gets only the first three menu items and submits "[T]" when its feature area is empty.
   */
  public static final int FREC = 0;
  public static final int NT   = 1;
  public static final int T    = 2;
  /**
   * Selection states held in status; ACTIVE highlights the whole body in paint, while each plug
   * state highlights only that plug.
   */
  public static final int INACTIVE  = 0;
  public static final int ACTIVE    = 1;
  public static final int D1ACTIVE  = 2;
  public static final int D2ACTIVE  = 3;
  public static final int P1ACTIVE  = 4;
  public static final int P2ACTIVE  = 5;

  private int type = FREC;
  private int status = INACTIVE;

  private FArea fArea;

  /**
   * edgesD1 holds edges at the bottom plug and edgesD2 those at the top plug; the ROOT branch of
   * setPredicates shows that an edge in this node's edgesD2 also sits in its getFrom() node's
   * edgesD1.
   */
  private java.util.Vector edgesD1 = new java.util.Vector();
  private java.util.Vector edgesD2 = new java.util.Vector();
  /**
   * precedence1 holds horizontal edges at the right strip (p1Plug) and precedence2 those at the
   * left strip (p2Plug); plug and unplug check contains first, so each edge appears at most once
   * per list.
   */
  private java.util.Vector precedence1 = new java.util.Vector();
  private java.util.Vector precedence2 = new java.util.Vector();

  private Component center;

  /**
   * Built by updateSize: area ends up as a 1px outline ring of body plus plugs, while p1Plug and
   * p2Plug are the solid right and left margin strips.
   */
  private java.awt.geom.Area area;
  private java.awt.geom.Area p1Plug;
  private java.awt.geom.Area p2Plug;

  private java.awt.geom.RoundRectangle2D.Double body=
    new java.awt.geom.RoundRectangle2D.Double();
  private java.awt.geom.Arc2D.Double d1Plug=new java.awt.geom.Arc2D.Double();
  private java.awt.geom.Arc2D.Double d2Plug=new java.awt.geom.Arc2D.Double();


  /**
   * Selectors for the first argument of setPredicates.
   */
  public static final int ROOT = 0;
  public static final int ARITY = 1;
  public static final int TOKENARITY = 2;
  public static final int CONTINOUS = 3;

  /**
   * Values for the root and continuity predicates; the ROOT branch only tests for YES, so NO and
   * UNDEFINE both clear it.
   */
  public static final int UNDEFINE = 0;
  public static final int YES = 1;
  public static final int NO = 2;

  /**
   * IS shows one spinner and RANGE shows a from/to pair; UNDEFINE hides both.
   */
  public static final int IS = 1;
  public static final int RANGE = 2;

  private SmartComboBox menu = new SmartComboBox();
  private javax.swing.JPanel menuPanel = 
                  new javax.swing.JPanel(new java.awt.GridLayout(1,1));

  /**
   * UNDEFINE means the predicate is not set; these fields drive the layout in updateSize, the
   * shapes in paint and getSVG, and the menu's check boxes.
   */
  private boolean pRoot = false;
  private int pArity = UNDEFINE;
  private int pTokenarity = UNDEFINE;
  private int pContinuous = UNDEFINE;

  /**
   * A1/A2 are the arity from/to spinners and T1/T2 the tokenarity ones; setPredicates adds or
   * removes them as children, but updateSize sizes and positions all four on every call.
   */
  private SmartSpinner A1 = new SmartSpinner();
  private SmartSpinner A2 = new SmartSpinner();
  private SmartSpinner T1 = new SmartSpinner();
  private SmartSpinner T2 = new SmartSpinner();

  private int oldArity;
  private int oldTokenarity;

  /**
   * Last spinner values that updateSize has recorded; comparing against them tells which spinner
   * changed since then.
   */
  private int oldA1 = 1;
  private int oldA2 = 1;
  private int oldT1 = 1;
  private int oldT2 = 1;

  /**
   * Root triangle in local coordinates, rebuilt by updateSize around the body's horizontal centre
   * and painted last in paint.
   */
  private java.awt.Polygon rootSign;

  private Dispatcher dispatcher;

  /**
   * setPredicates(-1, -1) matches no predicate branch, so it only builds the menu; a real
   * predicate would reach updateSize, which reads center while it is still null. The panel has no
   * layout manager, so updateSize places every child; with no parent yet, its parent update throws
   * a NullPointerException that it catches.
   */
  public Node(int t, Dispatcher newD) {
    type = t;
    addMouseListener (newD);
    dispatcher=newD;
    menu.setMaster(this);
    menu.setMaximumRowCount(12);
    menu.setNonSelectable(8);
    setPredicates(-1, -1);
    menu.addSimpleClosingListener(newD);
    menu.addPopupMenuListener(newD);
    menuPanel.setSize(15,11);
    menuPanel.add(menu);
    add(menuPanel);
    fArea = new FArea(newD);
    setOpaque(false);
    setLayout(null);
    center = fArea;
    updateSize();
    add(center);
    oldArity = Integer.parseInt(A1.getValue().toString());
    oldTokenarity = Integer.parseInt(T1.getValue().toString());
  }

  public FArea getFArea() {
    return fArea;
  }

  /**
   * p picks the predicate and value its new setting; each branch stores the value, adjusts child
   * components and listeners and re-lays out, then the menu is rebuilt from scratch so its check
   * boxes match the current state. A p outside ROOT..CONTINOUS only rebuilds the menu.
   */
  public void setPredicates(int p, int value) {
    if (p == ROOT) {
      pRoot = value == YES;
      updateSize();
      // A root node keeps no edges at its top plug: each is unplugged from the other node's bottom
      // list and removed from its container, and the list is cleared only after the loop so that
      // the indices stay valid while iterating.
      if (pRoot) {
        for (int i=0; i < edgesD2.size(); i++) {
          VerticalEdge e = (VerticalEdge) edgesD2.get(i);
          e.getFrom().unplugD1(e);
          e.getParent().remove(e);
        }
        edgesD2.removeAllElements();
      }
    } else if (p == ARITY) {
      pArity = value;
      // IS shows A1 alone and RANGE shows A1 and A2; any other value, UNDEFINE included, removes
      // both and drops their caret listeners, so the dispatcher no longer hears them.
      if (pArity == IS) {
        add(A1);
        A1.addCaretListener(dispatcher);
        remove(A2);
        A2.removeCaretListener(dispatcher);
      } else if (pArity == RANGE) {
        add(A1);
        A1.addCaretListener(dispatcher);
        add(A2);
        A2.addCaretListener(dispatcher);
      } else {
        remove (A1);
        A1.removeCaretListener(dispatcher);
        remove (A2);
        A2.removeCaretListener(dispatcher);
      }
      ((FArea)center).updateSize();
      updateSize();
    } else if (p == TOKENARITY) {
      pTokenarity = value;
      if (pTokenarity == IS) {
        add(T1);
        T1.addCaretListener(dispatcher);
        remove(T2);
        T2.removeCaretListener(dispatcher);
      } else if (pTokenarity == RANGE) {
        add(T1);
        T1.addCaretListener(dispatcher);
        add(T2);
        T2.addCaretListener(dispatcher);
      } else {
        remove(T1);
        T1.removeCaretListener(dispatcher);
        remove(T2);
        T2.removeCaretListener(dispatcher);
      }
      ((FArea)center).updateSize();
      updateSize();
    } else if (p == CONTINOUS) {
      pContinuous = value;
      updateSize();
    }
    // The trailing numbers count the menu entries, separators included; a T node gets only entries
    // 1 to 3, so its menu offers no arity, tokenarity or continuity.
    menu.removeAllItems();
    menu.addItem("Delete Node", S.icon_delete); //1
    menu.addSeparator();                        //2
    menu.addItem("Root", "", 
                 new javax.swing.JCheckBox("", pRoot), S.icon_root); //3
    if (type != T) {
      menu.addSeparator();                      //4
      menu.addItem("Arity is ...", "", 
                   new javax.swing.JCheckBox("", pArity == IS), 
                   S.icon_arity);                   //5
      menu.addItem("Arity range from ... to ...", "", 
                   new javax.swing.JCheckBox("", pArity == RANGE), 
                   S.icon_arity);                   //6
      menu.addItem("Tokenarity is ...", "", 
                   new javax.swing.JCheckBox("", pTokenarity == IS), 
                   S.icon_tokenarity);              //7
      menu.addItem("Tokenarity range from ... to ...", "", 
                   new javax.swing.JCheckBox("", pTokenarity == RANGE), 
                   S.icon_tokenarity);              //8

      menu.addSeparator();                          //9
      menu.addItem("Continuous", "", 
                   new javax.swing.JCheckBox("", pContinuous == YES), 
                   S.icon_continuous);             //10
      menu.addItem("Discontinuous", "", 
                   new javax.swing.JCheckBox("", pContinuous == NO), 
                   S.icon_discontinuous);           //11
    }
  }

  public boolean getRoot() {
    return pRoot;
  }

  public int getArity() {
    return pArity;
  }

  /**
   * Spinner values come back as text whether or not the spinner is currently shown.
   */
  public String getArityFrom() {
    return A1.getValue().toString();
  }

  public String getArityTo() {
    return A2.getValue().toString();
  }

  public int getTokenarity() {
    return pTokenarity;
  }

  public String getTokenarityFrom() {
    return T1.getValue().toString();
  }

  public String getTokenarityTo() {
    return T2.getValue().toString();
  }

  public int getContinuous() {
    return pContinuous;
  }

  /**
   * The vectors are returned as the node's own lists, so callers that change them change the node.
   */
  public java.util.Vector getVerticalEdgesD1() {
    return edgesD1;
  }

  public java.util.Vector getVerticalEdgesD2() {
    return edgesD2;
  }

  public java.util.Vector getHorizontalEdge1() {
    return precedence1;
  }

  public java.util.Vector getHorizontalEdge2() {
    return precedence2;
  }

  public void move (java.util.List comps, Point pos) {

  }

  public void delete (java.util.List comps) {

  }
  public int getType (Point pos) {
    return FREC;
  }

  public int getType() {
    return type;
  }

  /**
   * Local coordinates of the body centre, unlike the D plug centres below.
   */
  public Point getCenter() {
    return new Point((int)body.getCenterX(), (int)body.getCenterY());
  }

  /**
   * Moved by the node's location into the parent's coordinates and nudged 2px down;
   * getD2PlugCenter does the same but 3px up.
   */
  public Point getD1PlugCenter() {
    Point p = new Point (
      (int)d1Plug.getCenterX(), (int)d1Plug.getCenterY());
    p.translate(getX(), getY()+2);
    return p;
  }

  public Point getD2PlugCenter() {
    Point p = new Point (
      (int)d2Plug.getCenterX(), (int)d2Plug.getCenterY());
    p.translate(getX(), getY()-3);
    return p;
  }

  /**
   * Top-right corner of the body in local coordinates; getP2PlugCenter gives the top-left corner.
   */
  public Point getP1PlugCenter() {
    return new Point ((int)(body.getX()+body.getWidth()), (int)body.getY());
  }

  public Point getP2PlugCenter() {
    return new Point ((int)body.getX(), (int)body.getY());
  }

  /**
   * Spreads the right-side edges around the body's vertical middle; with offset 20, three edges
   * and a spacing of 6, indices 0, 1, 2 give 14, 20, 26. An edge not yet in the list gets offset +
   * n*spacing/2, the slot it would take if appended (23 for n = 1).
   */
  public int getPPlugDistance (HorizontalEdge e) {
    double offset = body.getCenterY()-body.getY();
    if (precedence1.contains(e))
      return (int) (offset
              -(precedence1.size()-1)*S.PDistance/2
              + precedence1.indexOf(e) * S.PDistance);
    else
      return (int) (offset
              -(precedence1.size())*S.PDistance/2
              + precedence1.size() * S.PDistance);
  }

  /**
   * Any unknown state falls back to INACTIVE; repaint makes the new highlight visible.
   */
  public void select (int state) {
    switch (state) {
    case ACTIVE:
      status = ACTIVE;
      break;
    case D1ACTIVE:
      status = D1ACTIVE;
      break;
    case D2ACTIVE:
      status = D2ACTIVE;
      break;
    case P1ACTIVE:
      status = P1ACTIVE;
      break;
    case P2ACTIVE:
      status = P2ACTIVE;
      break;
    default:
      status = INACTIVE;
    }
    repaint();
  }

  public void deselect() {
    status = INACTIVE;
    repaint();
  }

  /**
   * Returns the stored state through the same mapping as select.
   */
  public int getSelected() {
    switch (status) {
    case ACTIVE:
      return ACTIVE;
    case D1ACTIVE:
      return D1ACTIVE;
    case D2ACTIVE:
      return D2ACTIVE;
    case P1ACTIVE:
      return P1ACTIVE;
    case P2ACTIVE:
      return P2ACTIVE;
    default:
      return INACTIVE;
    }
  }

  /**
   * p is in local coordinates, like the shapes. Order decides overlaps: the side strips lie inside
   * the body, so they are tested first; the body comes before the plugs, so the 1px where a plug
   * bump meets the body edge selects the body. The bottom plug counts only for non-T nodes.
   */
  public int getSelecting(Point p) {
    if (p1Plug.contains(p)) {
      return P1ACTIVE;
    } else if (p2Plug.contains(p)) {
      return P2ACTIVE;
    } else if (body.contains(p)) {
      return ACTIVE;
    } else if (d2Plug.contains(p)) {
      return D2ACTIVE;
    } else if (type != T && d1Plug.contains(p)) {
      return D1ACTIVE;
    } else {
      return INACTIVE;
    }
  }

  /**
   * Adding an edge already present and removing one that is absent both do nothing.
   */
  public void plugD1 (VerticalEdge e) {
    if (!edgesD1.contains(e))
      edgesD1.add(e);
  }

  public void plugD2 (VerticalEdge e) {
    if (!edgesD2.contains(e))
      edgesD2.add(e);
  }

  public void unplugD1 (VerticalEdge e) {
    if (edgesD1.contains(e))
      edgesD1.remove(e);
  }

  public void unplugD2 (VerticalEdge e) {
    if (edgesD2.contains(e))
      edgesD2.remove(e);
  }

  public void plugP1 (HorizontalEdge e) {
    if (!precedence1.contains(e))
      precedence1.add(e);
  }

  public void plugP2 (HorizontalEdge e) {
    if (!precedence2.contains(e))
      precedence2.add(e);
  }

  public void unplugP1 (HorizontalEdge e) {
    if (precedence1.contains(e))
      precedence1.remove(e);
  }

  public void unplugP2 (HorizontalEdge e) {
    if (precedence2.contains(e))
      precedence2.remove(e);
  }

  /**
   * A non-empty feature-area text X becomes "[X]"; an empty one becomes "[T]", "[NT]" or, for
   * FREC, "[]".
   */
  public String getSubmit() {
    String ret = fArea.getSubmit();
    if (!ret.equals("")) {
      return "[" + ret + "]";
    } else {
      if (type == T)
        return "[T]";
      else if (type == NT)
        return "[NT]";
      else
        return "[]";
    }
  }

  /**
   * dx, dy place the node's local origin in the SVG. Output order: outline path, feature-area box
   * (center's bounds grown 1px each side), pull-down triangle, feature area, root mark, arity,
   * tokenarity, continuity sign.
   */
  public StringBuffer getSVG(int dx, int dy) {

    StringBuffer ret = new StringBuffer();

    // c starts as the fill colour; the chain below reassigns it to S.nodeColor1, which then
    // strokes both the path and the feature-area box.
    int r = S.nodeRoundness;
    Color c = (status == ACTIVE)
              ? S.nodeColor0a : S.nodeColor0;

    // The path starts on the left edge r below the body top; each beam is closed by ';' so an if
    // can pick its shape. Top beam with a plug, for width 60, plug 10 and r 4: h21, half-ellipse
    // 10 wide, h21, plus two corners of 4, giving 60. Bumps use radii of half the plug width and
    // half its height less one, bulging up on top and down at the bottom.
    ret.append("    <path fill=\"")
       .append(Dispatcher.getColorAsHex(c))
       .append("\" stroke=\"")
       .append(Dispatcher.getColorAsHex(c = S.nodeColor1))
       .append("\" d=\"")
       //left upper corner
       .append("M").append(dx)
       .append(",").append(dy + body.getY() + r)
       .append("a").append(r).append(",").append(r)
       .append(" 0 0,1 ").append(r).append(",-").append(r)
       //top beam
       ; if (pRoot) {
         //line
         ret.append("h")
            .append(body.getWidth() - r - r);
       } else {
         //line
         ret.append("h")
            .append(((body.getWidth() - d2Plug.getWidth()) / 2.) - r)
            //half roundness (if not root, do not plugs d2)
            .append("a").append(d2Plug.getWidth() / 2.).append(",")
            .append((d2Plug.getHeight() / 2.) - 1.).append(" 0 0,1 ")
            .append(d2Plug.getWidth()).append(",0")
            //line
            .append("h")
            .append((body.getWidth() - d2Plug.getWidth()) / 2. - r);
       }
       //upper right corner
       ret.append("a").append(r).append(",").append(r)
          .append(" 0 0,1 ").append(r).append(",").append(r)
       //right beam
          .append("v").append((body.getHeight() - r - r))
       //lower right corner
          .append("a").append(r).append(",").append(r)
          .append(" 0 0,1 -").append(r).append(",").append(r)
       //bottom beam
       ; if (type != T) {
       //line
         ret.append("h-")
            .append(((body.getWidth() - d1Plug.getWidth()) / 2.) - r)
            //half roundness (if type = T, do not plugs d1)
            .append("a").append(d1Plug.getWidth() / 2.).append(",")
            .append((d1Plug.getHeight() / 2.) - 1.).append(" 0 1,1 -")
            .append(d1Plug.getWidth()).append(",0")
            //line
            .append("h-")
            .append((body.getWidth() - d1Plug.getWidth()) / 2. - r);
       } else {
         //line
         ret.append("h-").append(body.getWidth() - r - r);
       }
       //lower left corner
       ret.append("a").append(r).append(",").append(r)
          .append(" 0 0,1 -").append(r).append(",-").append(r)
       //path end
          .append("z\"/>\n");

    //main box
    ret.append("    <rect fill=\"").append(Dispatcher.getColorAsHex(center.getBackground())).append("\" ")
       .append("stroke=\"").append(Dispatcher.getColorAsHex(c))
       .append("\" x=\"").append(dx + center.getX() - 1)
       .append("\" y=\"").append(dy + center.getY() - 1)
       .append("\" width=\"").append(center.getWidth() + 2)
       .append("\" height=\"").append(center.getHeight() + 2).append("\"/>\n");

    // The pull-down triangle goes where menuPanel sits, offset 1px right and 3px down.
    ret.append(Dispatcher.getSVGPulldownTriangle(
               dx + menuPanel.getX() + 1, dy + menuPanel.getY() + 3));

    //finite feature structure
    ret.append(fArea.getSVG(dx+fArea.getX(), dy+fArea.getY()));

    //root strip
    if (pRoot) {
      // Root mark: a red bar at the node's top edge and a small red triangle pointing up, matching
      // rootSign in paint.
      ret.append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.red)).append("\"")
         .append(" x1=\"").append(dx + (int)body.getCenterX() - 6).append("\"")
         .append(" y1=\"").append(dy).append("\"")
         .append(" x2=\"").append(dx + (int)body.getCenterX() + 5).append("\"")
         .append(" y2=\"").append(dy).append("\"")
         .append(" stroke-width=\"1\"/>\n");
      //root triangle
      ret.append("    <path fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.red)).append("\" ")
         .append("d=\"")
         .append("M").append(dx + (int)body.getCenterX() - 5).append(",")
         .append(dy + 5).append("h10l-5,-5z\"/>\n");
    }

    //arity
    if (pArity != UNDEFINE) {
      // After the A1 spinner, the arity icon is drawn with lines and small squares in the 18px
      // slot left of A1, where paint draws the S.arity image.
      ret.append(A1.getSVG(dx + A1.getX(), dy + A1.getY()));
      ret.append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x1=\"").append(dx + A1.getX() - 12).append("\"")
         .append(" y1=\"").append(dy + A1.getY() + 2).append("\"")
         .append(" x2=\"").append(dx + A1.getX() - 16).append("\"")
         .append(" y2=\"").append(dy + A1.getY() + 12).append("\"")
         .append(" stroke-width=\"1\"/>\n")
         .append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x1=\"").append(dx + A1.getX() - 10).append("\"")
         .append(" y1=\"").append(dy + A1.getY() + 2).append("\"")
         .append(" x2=\"").append(dx + A1.getX() - 12).append("\"")
         .append(" y2=\"").append(dy + A1.getY() + 12).append("\"")
         .append(" stroke-width=\"1\"/>\n")
         .append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x1=\"").append(dx + A1.getX() - 8).append("\"")
         .append(" y1=\"").append(dy + A1.getY() + 2).append("\"")
         .append(" x2=\"").append(dx + A1.getX() - 4).append("\"")
         .append(" y2=\"").append(dy + A1.getY() + 12).append("\"")
         .append(" stroke-width=\"1\"/>\n")
         .append("    <rect fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x=\"").append(dx + A1.getX() - 17).append("\"")
         .append(" y=\"").append(dy + A1.getY() + 12).append("\"")
         .append(" width=\"3\" height=\"3\"/>\n")
         .append("    <rect fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x=\"").append(dx + A1.getX() - 13).append("\"")
         .append(" y=\"").append(dy + A1.getY() + 12).append("\"")
         .append(" width=\"3\" height=\"3\"/>\n")
         .append("    <rect fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x=\"").append(dx + A1.getX() - 5 ).append("\"")
         .append(" y=\"").append(dy + A1.getY() + 12).append("\"")
         .append(" width=\"3\" height=\"3\"/>\n")
         .append("    <circle fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" cx=\"").append(dx + A1.getX() - 8.5).append("\"")
         .append(" cy=\"").append(dy + A1.getY() + 14.5).append("\"")
         .append(" r=\"0.5\" height=\"3\"/>\n")
         .append("    <circle fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" cx=\"").append(dx + A1.getX() - 6.5).append("\"")
         .append(" cy=\"").append(dy + A1.getY() + 14.5).append("\"")
         .append(" r=\"0.5\" height=\"3\"/>\n");
    }
    // A range adds A2 and a "..." right-aligned 2px inside A1's right end, the spot where paint
    // draws three dots just left of A2.
    if (pArity == RANGE) {
      ret.append(A2.getSVG(dx + A2.getX(), dy + A2.getY()));
      ret.append("    <text font-family=\"Arial,Helvetica\" ")
         .append("font-style=\"normal\" font-weight=\"bold\" font-size=\"12\"")
         .append(" x=\"")
         .append(dx+A1.getX() + A1.getWidth() - 2)
         .append("\" y=\"")
         .append(dy+A1.getY() + A1.getHeight() - 3)
         .append("\" text-anchor=\"end\">...</text>\n");
    }

    //tokenarity
    if (pTokenarity != UNDEFINE) {
      // Same layout as arity, but the icon's strokes are dashed.
      ret.append(T1.getSVG(dx + T1.getX(), dy + T1.getY()));
      ret.append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x1=\"").append(dx + T1.getX() - 13).append("\"")
         .append(" y1=\"").append(dy + T1.getY() + 2).append("\"")
         .append(" x2=\"").append(dx + T1.getX() - 16).append("\"")
         .append(" y2=\"").append(dy + T1.getY() + 12).append("\"")
         .append(" stroke-dasharray=\"2.5,0.9\" stroke-width=\"1\"/>\n")
         .append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x1=\"").append(dx + T1.getX() - 10).append("\"")
         .append(" y1=\"").append(dy + T1.getY() + 2).append("\"")
         .append(" x2=\"").append(dx + T1.getX() - 12).append("\"")
         .append(" y2=\"").append(dy + T1.getY() + 12).append("\"")
         .append(" stroke-dasharray=\"2.5,0.9\" stroke-width=\"1\"/>\n")
         .append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x1=\"").append(dx + T1.getX() - 7).append("\"")
         .append(" y1=\"").append(dy + T1.getY() + 2).append("\"")
         .append(" x2=\"").append(dx + T1.getX() - 4).append("\"")
         .append(" y2=\"").append(dy + T1.getY() + 12).append("\"")
         .append(" stroke-dasharray=\"2.5,0.9\" stroke-width=\"1\"/>\n")
         .append("    <rect fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x=\"").append(dx + T1.getX() - 17).append("\"")
         .append(" y=\"").append(dy + T1.getY() + 12).append("\"")
         .append(" width=\"3\" height=\"3\"/>\n")
         .append("    <rect fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x=\"").append(dx + T1.getX() - 13).append("\"")
         .append(" y=\"").append(dy + T1.getY() + 12).append("\"")
         .append(" width=\"3\" height=\"3\"/>\n")
         .append("    <rect fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x=\"").append(dx + T1.getX() - 5 ).append("\"")
         .append(" y=\"").append(dy + T1.getY() + 12).append("\"")
         .append(" width=\"3\" height=\"3\"/>\n")
         .append("    <circle fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" cx=\"").append(dx + T1.getX() - 8.5).append("\"")
         .append(" cy=\"").append(dy + T1.getY() + 14.5).append("\"")
         .append(" r=\"0.5\" height=\"3\"/>\n")
         .append("    <circle fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" cx=\"").append(dx + T1.getX() - 6.5).append("\"")
         .append(" cy=\"").append(dy + T1.getY() + 14.5).append("\"")
         .append(" r=\"0.5\" height=\"3\"/>\n");
    }
    if (pTokenarity == RANGE) {
      ret.append(T2.getSVG(dx + T2.getX(), dy + T2.getY()));
      ret.append("    <text font-family=\"Arial,Helvetica\" ")
         .append("font-style=\"normal\" font-weight=\"bold\" font-size=\"12\"")
         .append(" x=\"")
         .append(dx+T1.getX() + T1.getWidth() - 2)
         .append("\" y=\"")
         .append(dy+T1.getY() + T1.getHeight() - 3)
         .append("\" text-anchor=\"end\">...</text>\n");
    }

    //continuity sign
    if (pContinuous == YES || pContinuous == NO) {
      
      // Continuity sign below the bottom plug: three strokes, each with a small foot; this first
      // one is the same for both settings.
      ret.append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x1=\"").append(dx + (int) d1Plug.x + 8).append("\"")
         .append(" y1=\"").append(dy + (int) d1Plug.y + 4).append("\"")
         .append(" x2=\"").append(dx + (int) d1Plug.x + 6).append("\"")
         .append(" y2=\"").append(dy + (int) d1Plug.y + 11).append("\"")
         .append(" stroke-width=\"1\"/>\n")
         .append("    <rect fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\"")
         .append(" x=\"").append(dx + (int) d1Plug.x + 5).append("\"")
         .append(" y=\"").append(dy + (int) d1Plug.y + 11).append("\"")
         .append(" width=\"3\" height=\"2\"/>\n");

      // For NO the second stroke leans 1px further at the top and 5px further right at the foot,
      // and the foot moves with it.
      ret.append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black)).append("\" ")
         .append("x1=\"")
         .append(dx + (int) d1Plug.x + 10
             + ((pContinuous == NO) ? 1 : 0))
         .append("\" y1=\"").append(dy + (int) d1Plug.y + 4).append("\" ")
         .append("x2=\"")
         .append(dx + (int) d1Plug.x + 12
             + ((pContinuous == NO) ? 5 : 0))
         .append("\" y2=\"").append(dy + (int) d1Plug.y + 11)
         .append("\" stroke-width=\"1\"/>\n")
         .append("    <rect fill=\"")
         .append(Dispatcher.getColorAsHex(java.awt.Color.black))
         .append("\" x=\"")
         .append(dx + (int) d1Plug.x + 11
           + ((pContinuous == NO) ? 5 : 0))
         .append("\" y=\"").append(dy + (int) d1Plug.y + 11)
         .append("\" width=\"3\" height=\"2\"/>\n");

      // For NO the third stroke runs from 17 to 11 instead of 18 to 16, so it crosses the second,
      // and it and its foot turn red.
      ret.append("    <line stroke=\"")
         .append(Dispatcher.getColorAsHex(
             (pContinuous == NO) ? java.awt.Color.red : java.awt.Color.black))
         .append("\" x1=\"")
         .append(dx + (int) d1Plug.x + 18
             - ((pContinuous == NO) ? 1 : 0))
         .append("\" y1=\"").append(dy + (int) d1Plug.y + 4).append("\" x2=\"")
         .append(dx + (int) d1Plug.x + 16
             - ((pContinuous == NO) ? 5 : 0))
         .append("\" y2=\"").append(dy + (int) d1Plug.y + 11)
         .append("\" stroke-width=\"1\"/>\n")
         .append("    <rect fill=\"")
         .append(Dispatcher.getColorAsHex(
             (pContinuous == NO) ? java.awt.Color.red : java.awt.Color.black))
         .append("\" x=\"")
         .append(dx + (int) d1Plug.x + 15
             - ((pContinuous == NO) ? 5 : 0))
         .append("\" y=\"").append(dy + (int) d1Plug.y + 11)
         .append("\" width=\"3\" height=\"2\"/>\n");
    }
    // The caller appends this buffer to the whole document.
    return ret;
  }

  
  /**
   * Must run after any change to the predicates, center's size or a spinner value: it resizes
   * spinners, lays out body, plugs and children, rebuilds area and the strips, recentres the
   * panel, updates edges and parent, then keeps spinner bounds consistent.
   */
  public void updateSize() {
    A1.setSize(A1.getPreferredSize().width, 16);
    A2.setSize(A2.getPreferredSize().width, 16);
    T1.setSize(T1.getPreferredSize().width, 16);
    T2.setSize(T2.getPreferredSize().width, 16);

    // Width before the resize, used below to keep the node horizontally centred.
    int oldWidth = getWidth();

    // Width the spinner row needs: 4, plus an 18px icon slot and A1, plus A2 for a range, plus 2
    // between groups, then the same for tokenarity. Arity IS with A1 30 and tokenarity RANGE with
    // T1 and T2 30 gives 4+48+2+48+30 = 132.
    int lowerWidth =
        4
        + ((pArity != UNDEFINE) ?
            (18
            + A1.getWidth() )
           : 0)
        + ((pArity == RANGE) ?
            (
            A2.getWidth())
           : 0)
        + ((pArity != UNDEFINE && pTokenarity != UNDEFINE) ?
            (
            2)
           : 0)
        + ((pTokenarity != UNDEFINE) ?
            (
            18
            + T1.getWidth() )
           : 0)
        + ((pTokenarity == RANGE) ?
            (
            T2.getWidth())
           : 0);

    // center is only ever widened here, so the row never sticks out beyond the box.
    if (lowerWidth > center.getWidth()) {
      center.setSize(lowerWidth, center.getHeight());
    }

    // A non-root body starts one pixel above the bottom of the top plug bump. Height adds the row:
    // with spinners 16 high, 15 without continuity and 16 with it, plus 2 more whenever continuity
    // is set, so 18; continuity alone adds 2.
    body.setRoundRect(
             0,
             (pRoot) ?
             0
             : S.nodeD2PlugHeight - 1,
             (center.getWidth()
               + S.nodeMarginLeft
               + S.nodeMarginRight),
             (center.getHeight()
               + S.nodeMarginTop
               + menuPanel.getHeight()
              + S.nodeMarginBottom
               + ((pArity == UNDEFINE && pTokenarity == UNDEFINE) ?
              0
              : ((pContinuous != UNDEFINE) ?
                                   (A1.getHeight() - 1 + 2)
                                   : A1.getHeight())
                          - 1)
               + (pContinuous != UNDEFINE ? 2 : 0)),
            S.nodeRoundness * 2, S.nodeRoundness * 2);

    // menuPanel sits at the top-left margin and center directly below it, 1px further right, so
    // center's x equals S.nodeMarginLeft.
    menuPanel.setLocation((int) body.x + S.nodeMarginLeft - 1, 
                          (int) body.y + S.nodeMarginTop);
    center.setLocation(menuPanel.getX() + 1, //left box
                       menuPanel.getY() + menuPanel.getHeight() + 1);

    // areaInner mirrors each shape shrunk by 1px; subtracting it later leaves a 1px ring that
    // paint fills as the border.
    area = new java.awt.geom.Area(body);

    java.awt.geom.RoundRectangle2D.Double bodyInner=
      new java.awt.geom.RoundRectangle2D.Double();
    bodyInner.setRoundRect(
      body.x + 1, body.y + 1, body.width - 2, body.height - 2, 
      body.arcwidth - 2, body.archeight - 2);
    java.awt.geom.Area areaInner=new java.awt.geom.Area(bodyInner);

    // Upper half of an ellipse twice S.nodeD2PlugHeight tall at y 0, so the bump spans 0 to the
    // plug height; for a root the body also starts at 0 and covers it.
    d2Plug.setArc(
      body.getX() + body.getWidth()/2. - S.nodeD2PlugWidth / 2,
      0,
      S.nodeD2PlugWidth,
      S.nodeD2PlugHeight * 2, 0, 180, java.awt.geom.Arc2D.CHORD);
    area.add(new java.awt.geom.Area(d2Plug));
    java.awt.geom.Arc2D.Double d2PlugInner=new java.awt.geom.Arc2D.Double();
    d2PlugInner.setArc(
      d2Plug.x + 1, d2Plug.y + 1, d2Plug.width - 2, d2Plug.height - 2, 
      0, 180, java.awt.geom.Arc2D.CHORD);
    areaInner.add(new java.awt.geom.Area(d2PlugInner));

    if (type != T) {
      // Lower half of an ellipse centred 1px above the body's bottom edge, so the bump hangs below
      // the body.
      d1Plug.setArc(
        body.getX() + body.getWidth()/2. - S.nodeD1PlugWidth / 2,
        body.getY() + body.getHeight() - S.nodeD1PlugHeight - 1,
        S.nodeD1PlugWidth,
        S.nodeD1PlugHeight * 2, 180, 180, java.awt.geom.Arc2D.CHORD);
      area.add(new java.awt.geom.Area(d1Plug));
      java.awt.geom.Arc2D.Double d1PlugInner=new java.awt.geom.Arc2D.Double();
      d1PlugInner.setArc(
        d1Plug.x + 1, d1Plug.y + 1, d1Plug.width - 2, d1Plug.height - 2, 
        180, 180, java.awt.geom.Arc2D.CHORD);
      areaInner.add(new java.awt.geom.Area(d1PlugInner));
    }

    // The strips are cut before area is hollowed, so they stay solid: right strip from center's
    // right edge, S.nodeMarginRight wide; left strip from 0, S.nodeMarginLeft wide.
    p1Plug = new java.awt.geom.Area(area);
    p1Plug.intersect(new java.awt.geom.Area(
      new java.awt.geom.Rectangle2D.Double(
        (center.getX() + center.getWidth()), 0, 
        S.nodeMarginRight, area.getBounds().height)));
    p2Plug = new java.awt.geom.Area(area);
    p2Plug.intersect(new java.awt.geom.Area(
      new java.awt.geom.Rectangle2D.Double(
        0, 0, S.nodeMarginLeft, 
        area.getBounds().height)));

    // Start of the spinner row, centring lowerWidth under center; each spinner below is placed
    // 18px after the running x to leave its icon slot.
    int x = (center.getX() + (center.getWidth() - lowerWidth)/2) 
            + 8;
    int y = center.getY() + 
            center.getHeight()
            + S.nodeMarginBottom/2 - 1;

    if (pArity != UNDEFINE) {
      A1.setLocation(x + 18, y);
      x = A1.getX() + A1.getWidth();
    }
    if (pArity == RANGE) {
      A2.setLocation(x, y);
      x = A2.getX() + A2.getWidth();
    }
    // The 2px gap between groups matches the one counted in lowerWidth.
    x += (pArity != UNDEFINE && pTokenarity != UNDEFINE) ?
         2 : 0;
    // T1 and T2 are placed even when not shown, so their positions are ready whenever
    // setPredicates adds them.
    T1.setLocation(x + 18, y);
    x = T1.getX() + T1.getWidth();
    T2.setLocation(x, y);

    area.subtract(areaInner);
    // The size reaches from the local origin to the far corner of the ring, so the panel covers
    // the whole shape and its plugs.
    setSize((int)area.getBounds().getMaxX(), 
            (int)area.getBounds().getMaxY());
    // Keeps the node centred as it grows or shrinks: width going from 100 to 120 moves it 10px
    // left.
    setLocation(
            getX() + (oldWidth - getWidth()) / 2, 
            getY());

    rootSign = new java.awt.Polygon (
      new int[] { (int) body.getCenterX() - 5, 
                  (int) body.getCenterX() + 5, 
                  (int) body.getCenterX() }, 
      new int[] { 6, 6, 1 }, 3);

    // Plug positions may have moved, so each attached edge gets update.
    updateVerticalEdges();

    // The parent may resize to fit; with no parent the call throws a NullPointerException, which
    // is swallowed.
    try {
      ((GuardedJPanel)getParent()).updateSize();
    } catch (NullPointerException e) { }

    int a1Int = Integer.parseInt(A1.getValue().toString());
    int a2Int = Integer.parseInt(A2.getValue().toString());
    int t1Int = Integer.parseInt(T1.getValue().toString());
    int t2Int = Integer.parseInt(T2.getValue().toString());

    // keep arity and tokenarity bounds consistent with the value just changed
    if (a1Int != oldA1) {
      // Only the first changed spinner, checked in the order A1, A2, T1, T2, is handled per call.
      // Its old value is stored, but a spinner pushed here keeps its old value, so a later call
      // sees it as changed and applies its own rules. Raising A1 to 5 with A2 3 and T1 2 sets A2
      // and T1 to 5.
      oldA1 = a1Int;
      if (a1Int > a2Int) {
        A2.setValue(new Integer (a1Int));
      }
      if (a1Int > t1Int) {
        T1.setValue(new Integer (a1Int));
      }
    } else if (a2Int != oldA2) {
      // Raising the arity maximum pushes A1 down and T2 up; with tokenarity IS, T1 must also reach
      // it.
      oldA2 = a2Int;
      if (a1Int > a2Int) {
        A1.setValue(new Integer (a2Int));
      }
      if (a2Int > t2Int) {
        T2.setValue(new Integer (a2Int));
      }
      if (pTokenarity == IS && a2Int > t1Int) {
        T1.setValue(new Integer (a2Int));
      }
    } else if (t1Int != oldT1) {
      // A new T1 raises T2 if needed and lowers A1, and for tokenarity IS also A2, so neither
      // exceeds it.
      oldT1 = t1Int;
      if (t1Int > t2Int) {
        T2.setValue(new Integer (t1Int));
      }
      if (a1Int > t1Int) {
        A1.setValue(new Integer (t1Int));
      }
      if (pTokenarity == IS && a2Int > t1Int) {
        A2.setValue(new Integer (t1Int));
      }
    } else if (t2Int != oldT2) {
      // A new T2 lowers T1 and A2 to at most its value.
      oldT2 = t2Int;
      if (t1Int > t2Int) {
        T1.setValue(new Integer (t2Int));
      }
      if (a2Int > t2Int) {
        A2.setValue(new Integer (t2Int));
      }
    }
  }

  /**
   * Despite the name, both the vertical and the horizontal edge lists are walked.
   */
  public void updateVerticalEdges() {
    for (int i = 0; i < edgesD1.size(); i++) {
      ((VerticalEdge) edgesD1.get(i)).update();
    }
    for (int i = 0; i < edgesD2.size(); i++) {
      ((VerticalEdge) edgesD2.get(i)).update();
    }
    for (int i = 0; i < precedence1.size(); i++) {
      ((HorizontalEdge) precedence1.get(i)).update();
    }
    for (int i = 0; i < precedence2.size(); i++) {
      ((HorizontalEdge) precedence2.get(i)).update();
    }
  }

  /**
   * Only the feature area is resized; the node's own layout waits for its next updateSize.
   */
  public void updateArity( ) {
    ((FArea)center).updateSize();
  }

  /**
   * Paint order: body and plug fills with highlights, optional plug separator lines, the border
   * ring and center's frame, menu colour, continuity and spinner icons, then the children, and the
   * root sign last so it stays on top.
   */
  public void paint(java.awt.Graphics g) {

    java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
    if (S.antialiasing) {
      g2.setRenderingHint(
        java.awt.RenderingHints.KEY_ANTIALIASING,
        java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
    }

    g2.setColor((status == ACTIVE) ?
                 S.nodeColor0a : S.nodeColor0);
    g2.fill(body);

    // A root's top plug is not filled, so only the body colour shows there.
    g2.setColor((status == ACTIVE || status == D2ACTIVE) ?
                 S.nodeColor0a : S.nodeColor0);
    if (!pRoot) {
      g2.fill(d2Plug);
    }

    // A highlighted side strip is filled over the body in the active colour.
    if (status == P1ACTIVE) {
      g2.setColor(S.nodeColor0a);
      g2.fill(p1Plug);
    } else if (status == P2ACTIVE) {
      g2.setColor(S.nodeColor0a);
      g2.fill(p2Plug);
    }

    if (type != T) {
      g2.setColor((status == ACTIVE || status == D1ACTIVE) ?
                   S.nodeColor0a : S.nodeColor0);
      g2.fill(d1Plug);
    }

    if (S.borderedPlugs) {
      g2.setColor((status == ACTIVE || status == P1ACTIVE) ?
                   S.nodeColor0a.darker() : S.nodeColor0.darker());
      g2.drawLine(
        p1Plug.getBounds().x + 1, p1Plug.getBounds().y, 
        p1Plug.getBounds().x + 1, p1Plug.getBounds().y + p1Plug.getBounds().height - 1);
      g2.setColor((status == ACTIVE || status == P2ACTIVE) ?
                   S.nodeColor0a.darker() : S.nodeColor0.darker());
      g2.drawLine(
        p2Plug.getBounds().x + p2Plug.getBounds().width - 2, p2Plug.getBounds().y,
        p2Plug.getBounds().x + p2Plug.getBounds().width - 2,
        p2Plug.getBounds().y + p2Plug.getBounds().height - 1);

      g2.setColor((status == ACTIVE || status == D1ACTIVE) ?
                   S.nodeColor0a.darker() : S.nodeColor0.darker());
      g2.drawLine(
        d1Plug.getBounds().x, (int)d1Plug.getBounds().getCenterY(), 
        d1Plug.getBounds().x + d1Plug.getBounds().width, 
                                      (int)d1Plug.getBounds().getCenterY());
      g2.setColor((status == ACTIVE || status == D2ACTIVE) ?
                   S.nodeColor0a.darker() : S.nodeColor0.darker());
      g2.drawLine(
        d2Plug.getBounds().x, (int)d2Plug.getBounds().getCenterY() - 1, 
        d2Plug.getBounds().x + d2Plug.getBounds().width + 0, 
        (int)d2Plug.getBounds().getCenterY() - 1);
    }

    // Filling the hollowed area draws the 1px border, and the rectangle frames center 1px outside
    // its bounds.
    g2.setColor(S.nodeColor1);
    g2.setStroke(new java.awt.BasicStroke(0.8f));
    g2.fill(area);
    g2.drawRect(center.getX() - 1, center.getY() - 1,
                center.getWidth() + 1, center.getHeight() + 1);

    // The menu's background follows the body colour, so it blends in when the node is active.
    menu.setBackground((status == ACTIVE) ?
                 S.nodeColor0a : S.nodeColor0);
    if (pContinuous == YES) {
      g2.drawImage(S.continous, (int)d1Plug.x + 5, (int)d1Plug.y + 3, this);
    } else if (pContinuous == NO) {
      g2.drawImage(S.discontinous, (int)d1Plug.x + 5, (int)d1Plug.y + 3, this);
    }

    // Icons go in the 18px slot that updateSize left before A1 and T1; a range draws three 2px
    // dots just left of A2 or T2.
    if (pArity != UNDEFINE) {
      g2.drawImage(S.arity, A1.getX() - 18, A1.getY(), this);
    }
    if (pArity == RANGE) {
      g2.fillRect(A2.getX() - 11, A2.getY() + 11, 2, 2);
      g2.fillRect(A2.getX() - 7, A2.getY() + 11, 2, 2);
      g2.fillRect(A2.getX() - 3, A2.getY() + 11, 2, 2);
    }
    if (pTokenarity != UNDEFINE) {
      g2.drawImage(S.tokenarity, T1.getX() - 18, T1.getY(), this);
    }
    if (pTokenarity == RANGE) {
      g2.fillRect(T2.getX() - 11, T2.getY() + 11, 2, 2);
      g2.fillRect(T2.getX() - 7, T2.getY() + 11, 2, 2);
      g2.fillRect(T2.getX() - 3, T2.getY() + 11, 2, 2);
    }

    // Children such as the menu, the feature area and the spinners are drawn over the shapes
    // painted above.
    super.paint(g2);

    if (pRoot) {
      g2.setColor(java.awt.Color.red);
      g2.fillPolygon(rootSign);
      g2.fillRect((int) body.getCenterX() - 5, 0, 10, 1);
    }
  }
}
