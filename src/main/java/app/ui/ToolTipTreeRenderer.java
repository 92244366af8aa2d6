package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the actual tree nodes.
 * 
 * The purpose of this class is twofold:
 *  1) Set the tool-tips dynamically from each node's data.
 *  2) Give default-rendered entries a background colour showing their error or warning state.
 */
final class ToolTipTreeRenderer implements TreeCellRenderer {
	private TreeCellRenderer delegate;

	ToolTipTreeRenderer(TreeHost host, TreeCellRenderer baseRenderer) {
		delegate = baseRenderer;
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree,
			Object node,
			boolean selected,
			boolean expanded,
			boolean isLeaf,
			int row,
			boolean hasFocus) { // Arguments dictated by Swing
		// The base renderer need not be a DefaultTreeCellRenderer
		JComponent view = (JComponent)delegate.getTreeCellRendererComponent(tree, node, selected, expanded, isLeaf, row, hasFocus);
		// Every node in this tree must be a DefaultMutableTreeNode holding a TreeNodeData, or
		// these casts throw ClassCastException.
		DefaultMutableTreeNode domNode = (DefaultMutableTreeNode)node;
		TreeNodeData data = (TreeNodeData)domNode.getUserObject();
		view.setToolTipText(data.toolTip);

		// Only a DefaultTreeCellRenderer has a non-selection background to set; any other base
		// renderer gets the tool-tip only.
		if (view instanceof DefaultTreeCellRenderer) {
			DefaultTreeCellRenderer defaultRenderer = (DefaultTreeCellRenderer)view;
			// Errors take precedence over warnings, so a node with both shows the error colour.
			Color background = data.hasErrors() ? UiSupport.errorBackground :
				data.hasWarnings() ? UiSupport.warningBackground :
					UiSupport.fieldBackground;
			defaultRenderer.setBackgroundNonSelectionColor(background);
		}

		return view;
	}
}
