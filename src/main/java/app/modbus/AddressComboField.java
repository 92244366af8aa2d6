/*
 * Presents the owning register list's model in a labelled combo box and exposes the selected entry
 * as text through the TextInputControl interface. Change notifications come from the list's shared
 * selection object, not from the combo itself, and the value can only change by selection.
 */
package app.modbus;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import app.events.ChangeListener;
import app.ui.TextInputControl;

/**
 * A combo box for selecting the address of a register in a register list.
 */
public final class AddressComboField extends TextInputControl
{
    private JComboBox addressCombo;
    final RegisterList owner;

    /**
     * Constructor
     */
    AddressComboField(final RegisterList owner)
    {
        super();
        this.owner = owner;

        /*
         * Set up the combo box
         */
        addressCombo = new JComboBox(owner.eventSource);
        init(addressCombo, "Address");
        // Only the width is forced, to 100; the preferred height computed for the current look and
        // feel is kept.
        Dimension dim = addressCombo.getPreferredSize();
        addressCombo.setPreferredSize(new Dimension(100, dim.height));
        ListCellRenderer renderer = addressCombo.getRenderer();
        if (renderer instanceof JLabel)
        {
            JLabel label = (JLabel)renderer;
            label.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        // The wrapper receives the original renderer, so the right alignment set above carries
        // into the items it draws.
        addressCombo.setRenderer(new TooltipCellRenderer(this, owner, renderer));
        setTooltip("Address of register");
        setMnemonic(KeyEvent.VK_A);
    }

    @Override
    public final void addListener(final ChangeListener listener)
    {
        owner.selection.addListener(listener);
    }

    @Override
    public final void setValue(final Object value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object getValue()
    {
        return addressCombo.getSelectedItem().toString();
    }
}
