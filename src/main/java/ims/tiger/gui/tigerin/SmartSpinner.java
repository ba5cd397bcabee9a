/*
 * JSpinner that offers caret listeners like a text component. Its change listener wraps every
 * value change in a CaretEvent whose source is the spinner and hands it to each registered
 * CaretListener; in the editor that listener is the Dispatcher, which finds the enclosing Node
 * from the source. getSVG draws the spinner as a box holding its current value.
 */
package ims.tiger.gui.tigerin;

/**
 * Integer spinner for a node's arity or tokenarity, starting at 1. Its caret listeners hear each
 * change of its value, whether stepped or typed.
 */
public class SmartSpinner extends javax.swing.JSpinner {

  public SmartSpinner() {
    // Value 1, minimum 1, no maximum and step 1, so a value below 1 can't be set.
    super(new javax.swing.SpinnerNumberModel(1, 1, null, 1));
    addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent e) {
        // Dot and mark are fixed at 0, because the event only signals a change and carries the
        // spinner as its source.
        javax.swing.event.CaretEvent c = new javax.swing.event.CaretEvent(SmartSpinner.this) {
          public int getDot() {
            return 0;
          }

          public int getMark() {
            return 0;
          }
        };
        // listenerList is JComponent's shared list, and the CaretListener class key keeps these
        // listeners apart from the rest.
        Object[] l = listenerList.getListeners(javax.swing.event.CaretListener.class);
        for (int i = 0; i < l.length; i++) {
          ((javax.swing.event.CaretListener) l[i]).caretUpdate(c);
        }
      }
    });
  }

  /**
   * Adding a listener that is already there keeps it once.
   */
  public void addCaretListener(javax.swing.event.CaretListener l) {
    // Removing first means a second registration still gives one call per change.
    removeCaretListener(l);
    listenerList.add(javax.swing.event.CaretListener.class, l);
  }

  public void removeCaretListener(javax.swing.event.CaretListener l) {
    listenerList.remove(javax.swing.event.CaretListener.class, l);
  }

  /**
   * The spinner as SVG: its box with the value, the top left corner at x, y.
   */
  public StringBuffer getSVG(int x, int y) {
    StringBuffer ret = new StringBuffer();
    // The value's baseline is 4 above the box bottom and 3 in from the left; for height 20 at
    // y=100, it is at 116.
    ret.append("    <rect fill=\"#ffffff\" stroke=\"")
       .append(Dispatcher.getColorAsHex(S.nodeColor1))
       .append("\" x=\"").append(x).append("\" y=\"").append(y)
       .append("\" width=\"").append(getWidth())
       .append("\" height=\"").append(getHeight()).append("\"/>\n")
       .append("    <text font-family=\"Arial,Helvetica\" font-size=\"11\" x=\"")
       .append(x + 3).append("\" y=\"").append(y + getHeight() - 4).append("\">")
       .append(getValue()).append("</text>\n");
    return ret;
  }
}
