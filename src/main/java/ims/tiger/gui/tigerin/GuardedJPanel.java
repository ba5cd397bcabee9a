/*
 * Contract for a container that a child calls back when the child's size changes, so the container
 * can refit.
 */
package ims.tiger.gui.tigerin;

/**
 * A panel that fits itself again when one of its children changes its size.
 */
public interface GuardedJPanel {

  public void updateSize();
}
