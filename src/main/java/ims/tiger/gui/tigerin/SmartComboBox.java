/*
 * Turns a JComboBox into a pop-up menu. The model ignores selection so the box stays blank, the
 * renderer shows each entry's own panel, and setSelectedItem only records the chosen entry. The
 * pop-up listener turns that record into one ActionEvent for the closing Dispatcher when the list
 * hides, and a cancel drops it. getSize widens the box while the list is open so the list fits.
 * setMaster and addSimpleClosingListener must both be called for a choice to reach anyone.
 */
package ims.tiger.gui.tigerin;

/**
 * The node's menu: a small combo box whose list shows each entry's check box, icon and text. The
 * box itself never keeps a choice: the entry chosen in the list goes to the closing listener, with
 * the master node as source, when the list closes. Separators and the entry at the non-selectable
 * index can't be chosen.
 */
public class SmartComboBox extends javax.swing.JComboBox {

  private Node master;
  /**
   * -1 matches no index, so by default every entry can be chosen.
   */
  private int nonSelectable = -1;
  private Dispatcher closingListener;
  // the entry chosen while the list is open
  private Entry chosen;
  /**
   * Set and cleared by the pop-up listener and read by getSize.
   */
  private boolean open = false;

  public SmartComboBox() {
    // a model whose selection stays empty, so the box shows no entry
    super(new javax.swing.DefaultComboBoxModel() {
      // The selected item therefore stays null, which the renderer draws as an empty label.
      public void setSelectedItem(Object item) {
      }
    });
    setRenderer(new javax.swing.ListCellRenderer() {
      public java.awt.Component getListCellRendererComponent(javax.swing.JList list,
          Object value, int index, boolean isSelected, boolean hasFocus) {
        // null stands for the box's own display, since nothing is ever selected.
        if (value == null) {
          return new javax.swing.JLabel();
        }
        // Entries and separators are components themselves and serve as their own cells, with only
        // the background changed.
        java.awt.Component c = (java.awt.Component) value;
        c.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        return c;
      }
    });
    addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
        open = true;
      }

      public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
        open = false;
        // The choice is cleared before the call, so a listener that reopens the list starts with
        // no stale choice.
        Entry entry = chosen;
        chosen = null;
        // With no choice or no listener the close is silent; the source is master, which stays
        // null if setMaster was never called.
        if (entry != null && closingListener != null) {
          closingListener.actionPerformed(new java.awt.event.ActionEvent(
              master, java.awt.event.ActionEvent.ACTION_PERFORMED, entry.toString()));
        }
      }

      public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
        // The choice is cleared, so a closing that follows the cancel sends nothing.
        chosen = null;
      }
    });
  }

  public void setMaster(Node node) {
    master = node;
  }

  public void setNonSelectable(int index) {
    nonSelectable = index;
  }

  public void addSimpleClosingListener(Dispatcher d) {
    // Only one listener is held, and a second call replaces the first.
    closingListener = d;
  }

  public void addItem(String text, javax.swing.Icon icon) {
    addItem(new Entry(text, "", null, icon));
  }

  public void addItem(String text, String hint, javax.swing.JCheckBox check,
                      javax.swing.Icon icon) {
    addItem(new Entry(text, hint, check, icon));
  }

  public void addSeparator() {
    // A separator goes in as a plain item, and setSelectedItem ignores it because it is not an
    // Entry.
    addItem(new javax.swing.JSeparator());
  }

  /**
   * The list calls this for the entry the user chooses; it is handed on when the list closes.
   */
  public void setSelectedItem(Object item) {
    // The test uses the model position, so setNonSelectable(0) blocks the first entry. Neither the
    // model nor JComboBox's own selection is touched, so the box itself fires no action event.
    if (item instanceof Entry
        && ((javax.swing.DefaultComboBoxModel) getModel()).getIndexOf(item) != nonSelectable) {
      chosen = (Entry) item;
    }
  }

  /**
   * While the list is open the box claims the width of its widest entry, so the list, which takes
   * the box's width, is not cut.
   */
  public java.awt.Dimension getSize() {
    // Example: a box 20 wide whose widest entry is 140 reports 140 while open and 20 again once
    // closed.
    java.awt.Dimension d = super.getSize();
    if (open) {
      d.width = Math.max(d.width, getPreferredSize().width);
    }
    return d;
  }

  // one entry of the list: check box, icon and text, and the hint on the right
  private static class Entry extends javax.swing.JPanel {

    private String text;

    Entry(String text, String hint, javax.swing.JCheckBox check, javax.swing.Icon icon) {
      super(new java.awt.BorderLayout(4, 0));
      this.text = text;
      // an entry without a check box keeps its room, so the texts line up
      java.awt.Component left = check;
      // The strut takes its width from a fresh JCheckBox, so it matches a real check box under the
      // current look and feel.
      if (check == null) {
        left = javax.swing.Box.createHorizontalStrut(
            new javax.swing.JCheckBox().getPreferredSize().width);
      } else {
        // A non-opaque check box lets the background set by the renderer show through.
        check.setOpaque(false);
      }
      add(left, java.awt.BorderLayout.WEST);
      add(new javax.swing.JLabel(text, icon, javax.swing.SwingConstants.LEFT),
          java.awt.BorderLayout.CENTER);
      add(new javax.swing.JLabel(hint), java.awt.BorderLayout.EAST);
    }

    public String toString() {
      // This text is the command that Dispatcher matches and the text that tests look for.
      return text;
    }
  }
}
