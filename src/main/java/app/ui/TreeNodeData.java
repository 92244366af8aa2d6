package app.ui;

import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The node of a TreeHost that shows one ActionItem. The tree node holds this object as its user
 * object.
 */
public final class TreeNodeData
{
    private final TreeHost               host;
    final         TreeNodeData           parent;
    private final ActionItem             item;
    final         DefaultMutableTreeNode node;
    final         String                 toolTip;


    TreeNodeData (final TreeHost host, final TreeNodeData parent, final ActionItem item)
    {
        this.host   = host;
        this.parent = parent;
        this.item   = item;
        node        = new DefaultMutableTreeNode (this);
        // The tooltip is read once here; later changes to the item's tooltip are not seen.
        toolTip     = item.getTooltip ();
    }


    /**
     * Add a page below this node. Its panel becomes a card of the host, shown under the item's
     * name.
     */
    public final TreeNodeData addChild (final ActionItem child)
    {
        final TreeNodeData data = new TreeNodeData (host, this, child);
        // Inserted through the tree model so the tree is told of the new node, which is added as
        // the last child.
        host.treeModel.insertNodeInto (data.node, node, node.getChildCount ());
        // The item's name keys both the entry and the card, so the entry and the card of a page
        // are found by the same name.
        host.entries.put (child.getName (), data);
        host.cards.add (child.getPanel (), child.getName ());
        // Every page reports its changes to the host's placeholder.
        child.addListener (host.placeholder);
        return (data);
    }


    /**
     * Depth-first search by identity, not equals: this node first, then each child in order; null
     * if the item is not in this subtree.
     */
    final TreeNodeData findNode (final ActionItem wanted)
    {
        if (item == wanted)
            return (this);
        for (final Enumeration e = node.children (); e.hasMoreElements (); )
        {
            final TreeNodeData child = (TreeNodeData) ((DefaultMutableTreeNode) e.nextElement ()).getUserObject ();
            final TreeNodeData found = child.findNode (wanted);
            if (found != null)
                return (found);
        }
        return (null);
    }


    final void select ()
    {
        // The path runs from the root to this node, so the tree opens the parents it needs.
        host.tree.setSelectionPath (new TreePath (node.getPath ()));
    }


    /**
     * @return true while the page shows an error
     */
    final boolean hasErrors ()
    {
        // isVisible of an item is read as its error flag.
        return (item.isVisible ());
    }


    /**
     * @return true while the page has changes not yet applied
     */
    final boolean hasWarnings ()
    {
        // isEnabled of an item is read as its pending-changes flag.
        return (item.isEnabled ());
    }


    static Action actionOf (final TreeNodeData data)
    {
        return (data.item.getAction ());
    }


    static JButton buttonOf (final TreeNodeData data)
    {
        return (data.item.getButton ());
    }


    static String keyOf (final TreeNodeData data)
    {
        return (data.item.getName ());
    }


    /**
     * Brings the page's controls up to date when it is shown.
     */
    static void activate (final TreeNodeData data)
    {
        data.item.reset ();
    }


    @Override
    public final String toString ()
    {
        return (item.getTitle ());
    }
}
