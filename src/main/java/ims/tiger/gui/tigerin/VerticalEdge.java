/*
 * Dominance edge that update lays straight from the upper node's D1 plug centre to the lower
 * node's D2 plug centre, and that unplug takes off both nodes and the container.
 */
package ims.tiger.gui.tigerin;

/**
 * Dominance edge from the D1 (bottom) plug of its upper node to the D2 (top) plug of its lower
 * node. Both nodes hold it.
 */
public class VerticalEdge extends Edge {

  public VerticalEdge(Node from, Node to) {
    super(from, to);
  }

  public void update() {
    // The plug centres are passed as they come, while HorizontalEdge shifts node coordinates by
    // the node's location.
    lay(from.getD1PlugCenter(), to.getD2PlugCenter());
  }

  public void unplug() {
    from.unplugD1(this);
    to.unplugD2(this);
    getParent().remove(this);
  }
}
