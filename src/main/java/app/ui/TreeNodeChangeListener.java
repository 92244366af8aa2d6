/*
 * Tells the tree model that the node for a changed ActionItem has changed.
 */
package app.ui;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class TreeNodeChangeListener implements ChangeListener
{
  private TreeHost host;
  
  TreeNodeChangeListener (TreeHost host)
  {
    this.host = host;
  }

  @Override
  public final void onChange (ChangeEvent event)
  {
    // The event source must be an ActionItem, and its name must be a key in host.entries.
    ActionItem item = (ActionItem)event.getSource ();
    TreeNodeData nodeEntry = (TreeNodeData)host.entries.get (item.getName ());
    host.treeModel.nodeChanged (nodeEntry.node);
  }
}
