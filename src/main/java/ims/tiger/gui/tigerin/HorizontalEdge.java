/*
 * Precedence edge whose ends are shifted down by each node's getPPlugDistance for this edge, so
 * several edges on one plug lie apart.
 */
package ims.tiger.gui.tigerin;

/**
 * Precedence edge from the P1 (right) plug of one node to the P2 (left) plug of another, each end
 * at the height its node's getPPlugDistance gives.
 */
public class HorizontalEdge extends Edge {

  public HorizontalEdge(Node from, Node to) {
    super(from, to);
  }

  /**
   * The plug centres are in node coordinates.
   */
  public void update() {
    java.awt.Point a = from.getP1PlugCenter();
    // translate adds the node's location to turn node coordinates into container coordinates, plus
    // the edge's offset on the plug.
    a.translate(from.getX(), from.getY() + from.getPPlugDistance(this));
    java.awt.Point b = to.getP2PlugCenter();
    b.translate(to.getX(), to.getY() + to.getPPlugDistance(this));
    lay(a, b);
  }

  /**
   * The edges left on the first node's P1 plug spread anew.
   */
  public void unplug() {
    from.unplugP1(this);
    to.unplugP2(this);
    // The edge leaves the container before the from node lays out the edges left on it.
    getParent().remove(this);
    from.updateVerticalEdges();
  }
}
