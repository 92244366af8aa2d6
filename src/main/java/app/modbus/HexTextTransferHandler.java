/*
 * Lets a register table panel's values be copied out as hex text and, when import is enabled,
 * replaced by hex text that is pasted or dropped in. Export turns the panel's values into bytes
 * and then into a hex string. Import reverses those steps, sets the new values on the panel and
 * fires a change. A bad hex string shows an error in the message panel, and a successful import
 * clears it.
 */
package app.modbus;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

import app.ui.MessagePanel;
import uk.co.norrotec.util.ByteUtils;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;

/**
 * Handle drag-and-drop in a hex-editor
 */
final class HexTextTransferHandler extends TransferHandler {

    private RegisterTablePanel source;
    private boolean importEnabled;
    private MessagePanel messages;

    HexTextTransferHandler(RegisterTablePanel source, String property,
            boolean importEnabled, MessagePanel messages) {
        // The property name is passed to the TransferHandler base class.
        super(property);
        this.source = source;
        this.importEnabled = importEnabled;
        this.messages = messages;
    }

    @Override
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        // With import turned off, no flavor is accepted.
        if (!importEnabled) {
            return false;
        }
        for (DataFlavor flavor : flavors) {
            // Only plain string data can be imported.
            if (flavor.equals(DataFlavor.stringFlavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Only COPY is offered, so a drag never removes values from the source panel.
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        byte[] buf = ValueUtil.toBytes(source.values);
        String text = ByteUtils.toHex(buf);
        return new StringSelection(text);
    }

    @Override
    public boolean importData(JComponent c, Transferable t) {
        if (!importEnabled) {
            return false;
        }
        t.getTransferDataFlavors();
        String text;
        try {
            text = (String) t.getTransferData(DataFlavor.stringFlavor);
            try {
                byte[] buf = ByteUtils.fromHex(text);
                Value[] newValues = ValueUtil.fromBytes(buf);
                // The values are set before the change is fired, so listeners see the new data.
                source.setValues(newValues);
                source.changeSupport.fireChange(source, false);
            } catch (CsvSyntaxException ex) {
                // On a hex parse error the old values are kept and the error is shown.
                messages.showError("Must be hex numbers in the range 00..ff", new Action[0]);
                return false;
            }
        } catch (UnsupportedFlavorException ex) {
            // An unsupported flavor or an I/O failure returns false without showing any message.
            return false;
        } catch (IOException ex) {
            return false;
        }
        // Success clears any error shown by an earlier failed import.
        messages.clear();
        return true;
    }
}
