/*
 * When the tree selection changes, this handler makes the selected node's data current, shows its
 * card, activates it and notifies the host's listeners.
 */
package app.ui;

import java.awt.CardLayout;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeSelectionHandler implements TreeSelectionListener
{
  private TreeHost host;

  TreeSelectionHandler (TreeHost host)
  {
    this.host = host;
  }

  @Override
  public final void valueChanged (TreeSelectionEvent e)
  {
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)host.tree.getLastSelectedPathComponent ();
    // A cleared selection is ignored, so host.current keeps the last selected entry.
    if (node == null)
      return;

    host.current = (TreeNodeData)node.getUserObject ();
    CardLayout layout = (CardLayout)host.cards.getLayout ();
    // The card shown is the one registered under that entry's key.
    layout.show (host.cards, TreeNodeData.keyOf (host.current));
    TreeNodeData.activate (host.current);
    host.listeners.fireChange (this, false);
  }
}
