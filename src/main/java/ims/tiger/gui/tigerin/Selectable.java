/*
 * Selection contract: getSelecting only reports which state a press at a point would pick, and
 * select applies it, so a caller can look before it changes anything, as Dispatcher.mousePressed
 * does with Node.
 */
package ims.tiger.gui.tigerin;

/**
 * A part of the query editor that the mouse selects. The states are those of Node: INACTIVE,
 * ACTIVE and the plug states.
 */
public interface Selectable {

  public void select(int state);

  public void deselect();

  public int getSelected();

  /**
   * The state that a press at p selects.
   */
  public int getSelecting(java.awt.Point p);

  public void move(java.util.List comps, java.awt.Point pos);

  public void delete(java.util.List comps);

  public int getType(java.awt.Point pos);
}
