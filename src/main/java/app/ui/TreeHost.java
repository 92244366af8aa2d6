/*
 * Builds a panel with a single-selection tree on the left and a card-layout area in the centre,
 * where each tree node belongs to a TreeNodeData entry holding an ActionItem. The root entry is
 * created here and current starts there. The package-private fields such as cards, entries,
 * listeners and current are shared with the node and listener helper classes, which are built with
 * this host. Sections are added below the root, entries can be selected by key, and callers read
 * the current entry's key, button and action.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import app.events.ChangeListener;
import app.events.ChangeSupport;

public final class TreeHost
{
    private final JPanel                         panel;

    final         JPanel                         cards;
    final         DefaultMutableTreeNode         rootNode;
    final         JTree                          tree;
    final         DefaultTreeModel               treeModel;
    private final TreeNodeData                   rootEntry;
    final         Map<String, TreeNodeData>      entries    = new HashMap<String, TreeNodeData> ();

    final         ChangeSupport                  listeners    = new ChangeSupport ();

    /**
     * The selected entry. It starts as the root and is read by findAction, getCurrentButton and
     * getCurrentKey.
     */
    TreeNodeData           current;
    final         ChangeListener                 placeholder;


    public TreeHost (final Action action, final boolean isActive)
    {
        panel = new JPanel ();
        panel.setLayout (new BorderLayout ());

        final LabelledPanel item = new LabelledPanel("", "", "Root pane");
        item.setAction (action);
        rootEntry = new TreeNodeData(this, null, item);
        current   = rootEntry;

        rootNode  = rootEntry.node;
        treeModel = new DefaultTreeModel (rootNode);

        tree = new JTree (treeModel);
        tree.getSelectionModel ().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer (new ToolTipTreeRenderer(this, tree.getCellRenderer()));
        // A click in the tree doesn't first run the focused component's input verifier, so an
        // invalid field can't stop the user from switching nodes.
        tree.setVerifyInputWhenFocusTarget (false);
        tree.setBorder (BorderFactory.createEtchedBorder ());
        panel.add (tree, BorderLayout.WEST);

        placeholder = new TreeNodeChangeListener(this);

        cards = new JPanel ();
        cards.setLayout (new CardLayout ());
        panel.add (cards, BorderLayout.CENTER);

        tree.addTreeSelectionListener (new TreeSelectionHandler(this));
    }


    public final JPanel getPanel ()
    {
        return (panel);
    }


    public final Action findAction ()
    {
        // Walks from the current entry up through its parents and returns the nearest action, so a
        // node without one uses its ancestor's; returns null if no entry on the path has one.
        for (TreeNodeData data = current; data != null; data = data.parent)
        {
            final Action action = TreeNodeData.actionOf(data);
            if (action != null)
                return (action);
        }
        return (null);
    }


    public final JButton getCurrentButton ()
    {
        final TreeNodeData data = current;
        return (TreeNodeData.buttonOf(data));
    }


    public final void hideRoot (final boolean isActive)
    {
        tree.setRootVisible (false);
    }


    public final void activate (final String key)
    {
        final TreeNodeData data = entries.get (key);
        // Unknown keys are ignored.
        if (data != null)
            data.select ();
    }


    public final void selectRow (final int i)
    {
        tree.setSelectionRow (i);
    }


    public final String getCurrentKey ()
    {
        return (TreeNodeData.keyOf(current));
    }


    public final int getSelectedRow ()
    {
        return (tree.getMinSelectionRow ());
    }


    public final TreeNodeData findNode (final ActionItem item)
    {
        return (rootEntry.findNode (item));
    }


    public final TreeNodeData addSection (final ActionItem item)
    {
        return (rootEntry.addChild (item));
    }


    public final void expandAll ()
    {
        // The row count is read again on each pass, so rows revealed by expanding an earlier row
        // are reached and expanded too, which opens the whole tree.
        for (int i = 0; i < tree.getRowCount (); ++i)
        {
            tree.expandRow (i);
        }
    }


    public final void addListener (final ChangeListener listener)
    {
        listeners.addChangeListener (listener);
    }
}
