/*
 * Swing form that lists the device's commands in a table and lets the user delete, reorder and
 * send them. The constructor builds the layout, wires the button and selection listeners, and
 * registers with the host, all on the event dispatch thread. updateButtons works out which
 * controls are active from the selection, the list size, the busy and moving flags and the host's
 * connection state. Reordering takes two steps: startMove records a contiguous block and enters
 * moving mode, then moveTo relocates the block and leaves that mode. Sending builds an array of
 * commands and hands a TestRunTask to the backend.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.TableColumn;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.ActionItem;
import app.ui.ButtonPanel;
import app.ui.EditingTable;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import modbus.RetryingExecutor;
import uk.co.norrotec.util.Property;

/**
 * The form which displays the table of Modbus commands.
 */

public class CommandPanel implements ActionItem
    {
    private final CommandHost context;
    /**
     * Chooses between test and send wording for the toggle labels and mnemonics, and gives the
     * table a third column when set.
     */
    final boolean testMode;
    final Backend connection;
    final DeviceSettings device;
    final MessagePanel messagePanel;
    private final JPanel panel;
    private final JButton deleteButton;
    private final JButton deleteAllButton;
    final JToggleButton sendToggle;
    final JToggleButton sendAllToggle;
    private final JButton moveButton;
    final JTable table;
    final CommandTableModel tableModel;
    private final JScrollPane scrollPane;
    final CommandList commandModel;
    final Property selectedCommand;
    /**
     * Number of table columns to size: 3 in test mode, 2 otherwise.
     */
    final int columnCount;
    final Action cancelAction;
    final Action moveAfterAction;
    final Action moveBeforeAction;
    /**
     * First row of the block chosen by startMove; with moveEnd it forms an inclusive range, so
     * rows 2 to 4 give moveStart 2 and moveEnd 4.
     */
    int moveStart;
    int moveEnd;
    /**
     * True from startMove until moveTo relocates the block; while it is set, the delete, move and
     * send controls stay inactive.
     */
    boolean moving;
    /**
     * When set, updateButtons deactivates every editing and sending control.
     */
    boolean busy;
    /**
     * Failure count of the current run, written through setProgress.
     */
    int failureCount;
    /**
     * Receivers of fireChanged notifications, registered through addListener.
     */
    final ChangeSupport listeners;
    int anchorRow;

    @Override
    public final void addListener (ChangeListener ls)
        {
        listeners.addChangeListener (ls);
        }

    /**
     * Update control buttons.
     */

    final void updateButtons ()
        {
        CommandState cmd;

        // The selection property holds the selected command or null; delete, move and send act on
        // it, so each of them needs it non-null.
        cmd = (CommandState)selectedCommand.get();
        UiSupport.setActive (deleteButton, cmd != null
            && !busy && !moving);
        UiSupport.setActive (deleteAllButton, commandModel.getSize()
            != 0 && !busy && !moving);
        UiSupport.setActive (moveButton, cmd != null
            && !moving && !busy);
        // Sending also needs the host to report both a live connection and a running state; delete
        // and move do not.
        UiSupport.setActive (sendToggle, cmd != null && !busy && !moving
            && context.isConnected() && context.isRunning());
        UiSupport.setActive (sendAllToggle,
            commandModel.getSize() != 0 && !busy && !moving
            && context.isConnected() && context.isRunning());
        }

    /**
     * Move After is enabled for rows at least one past the block end or at least two before its
     * start, and Move Before for rows before the start or at least two past the end. With
     * moveStart 3 and moveEnd 5, Move After is enabled for rows 0, 1 and 6 upward, and Move Before
     * for rows 0 to 2 and 7 upward.
     */
    final void updateMoveActions (int row)
        {
        moveAfterAction.setEnabled ((row >= moveEnd + 1)
            || (row + 1 < moveStart));
        moveBeforeAction.setEnabled ((row + 1 <= moveStart)
            || (row > moveEnd + 1));
        }

    /**
     * Notify any listeners of a change.
     */

    final void fireChanged ()
        {
        listeners.fireChange (this, false);
        }

    /**
     * Move the rows selected for moving to the given destination row.
     *
     * @param row The destination row.
     */

    final void moveTo (int row)
        {
        int offset;

        // The asserts state the preconditions: a recorded block whose start is not past its end,
        // and a destination from 0 to the list size inclusive.
        assert moveStart >= 0 : moveStart;
        assert moveStart <= moveEnd : moveStart + " " + moveEnd;
        assert row >= 0 : row;
        assert row <= commandModel.getSize() : row + " "
            + commandModel.getSize();
        // A destination from moveStart to moveEnd + 1 is ignored and the panel stays in moving
        // mode, as it also does when the block's end is no longer inside the list.
        if (moveEnd < commandModel.getSize()
            && (row < moveStart || row > moveEnd + 1))
            {
            // The offset is how far the block's first row shifts. Moving rows 2 to 4 to row 7
            // gives 7 - 4 - 1 = 2, so rows 4 to 6 are selected afterwards; moving them to row 0
            // gives -2, which selects rows 0 to 2.
            offset = row < moveStart ? row - moveStart : row - moveEnd - 1;
            commandModel.moveRange (moveStart, moveEnd, row);
            table.setRowSelectionInterval (moveStart + offset,
                moveEnd + offset);
            messagePanel.clear();
            // Clearing moving before updateButtons lets it reactivate the controls that moving
            // mode disabled.
            moving = false;
            updateButtons();
            }
        }

    /**
     * Start moving the selected rows, which must be contiguous.
     */

    /**
     * Set the number of failed tests of the current run.
     */

    static void setProgress (CommandPanel panel, int failures)
        {
        panel.failureCount = failures;
        }

    final void startMove ()
        {
        int[] selRows;

        // Any earlier message is cleared first, so a rejection below replaces it.
        messagePanel.clear();
        selRows = table.getSelectedRows();
        // With nothing selected the call does nothing and the panel does not enter moving mode.
        if (selRows.length == 0)
            return;
        // Each selected row must be one more than the previous one; the rows 2, 3, 5 fail at 5,
        // show an error and leave moving mode unentered.
        for (int i = 1; i < selRows.length; ++i)
            {
            if (selRows[i] != selRows[i - 1] + 1)
                {
                messagePanel.showError (
                    "Selected commands must be contiguous");
                return;
                }
            }
        moveStart = selRows[0];
        moveEnd = selRows[selRows.length - 1];
        // The action states are computed for moveStart because the selection is narrowed to that
        // single row just below.
        updateMoveActions (moveStart);
        messagePanel.showMessage ("Select destination", moveAfterAction,
            moveBeforeAction, cancelAction);
        // The multi-row selection is replaced by the block's first row; the block itself is kept
        // in moveStart and moveEnd.
        table.getSelectionModel().setSelectionInterval (moveStart,
            moveStart);
        // Focus moves to the table so key presses reach it while a destination is chosen.
        table.requestFocusInWindow();
        moving = true;
        updateButtons();
        }

    /**
     * Get the list of commands that are currently selected.
     * <p>
     * @return The list of selected commands.
     */

    public final CommandState[] getSelectedCommands ()
        {
        CommandState[] cmdArray;
        int[] selRows;

        // Table row indices are used directly as list positions, and the result keeps the table's
        // ascending selection order; an empty selection gives an empty array.
        selRows = table.getSelectedRows();
        cmdArray = new CommandState[selRows.length];
        for (int i = 0; i < selRows.length; ++i)
            cmdArray[i] = commandModel.getCommand (selRows[i]);
        return (cmdArray);
        }

    /**
     * Get the command panel form's name.
     * <p>
     * @return The panel's name.
     */

    @Override
    public final String getName ()
        {
        return ("command.table");
        }

    /**
     * Get the command panel form's title to display in the navigation panel.
     * <p>
     * @return The human-readable title.
     */

    @Override
    public final String getTitle ()
        {
        return ("Command Table");
        }

    /**
     * Get the command panel form's component.
     * <p>
     * @return The form's component.
     */

    @Override
    public final JComponent getPanel ()
        {
        return (panel);
        }

    /**
     * Get the action to use for the Command display menu.
     * <p>
     * Implementation of the ActionItem interface.
     *
     * @return The action to use.
     */

    @Override
    public final Action getAction ()
        {
        return (context.getAction ("commands#command_display"));
        }

    /**
     * Get the button for this form to appear in the toolbar.
     *
     * @return The button to use.
     */

    @Override
    public final JButton getButton ()
        {
        return (null);
        }

    /**
     * Get the tooltip string for the button.
     *
     * @return The tooltip string.
     */

    @Override
    public final String getTooltip ()
        {
        return (null);
        }

    /**
     * Reset any data in this panel after updating the configuration.
     */

    @Override
    public final void reset ()
        {
        }

    /**
     * Check if this panel is currently available to be accessed.
     *
     * @return false always.
     */

    @Override
    public final boolean isEnabled ()
        {
        return (false);
        }

    /**
     * Report whether this panel has any visible message.
     *
     * @return True if the message panel is showing an error.
     */

    @Override
    public final boolean isVisible ()
        {
        return (messagePanel.isErrorShown ());
        }

    /**
     * Send all commands in list.
     *
     * @param toggle The toggle button that started the send, or null.
     */

    public final void sendAll (JToggleButton toggle)
        {
        CommandState[] cmdArray;

        // Copies every command in list order; an empty list gives an empty array, which
        // sendCommands handles by releasing the toggle.
        cmdArray = new CommandState[commandModel.getSize()];
        for (int i = 0; i < cmdArray.length; ++i)
            {
            cmdArray[i] = commandModel.getCommand (i);
            }
        sendCommands (cmdArray, toggle);
        }

    /**
     * Send list of commands to the slave.
     *
     * @param cmdArray The list of commands to send.
     */

    final void sendCommands (CommandState[] cmdArray, JToggleButton toggle)
        {
        RetryingExecutor session;
        String cmdLabel;

        // When a toggle is given, sending goes ahead only while that toggle is selected.
        if (toggle != null && !toggle.isSelected())
            return;
        // With nothing to send, the toggle is released here because no task is started.
        if (cmdArray.length == 0)
            {
            if (toggle != null)
                toggle.setSelected (false);
            return;
            }

        session = connection.getConnection();
        // A null session means there is no open connection; the error is shown and no task is
        // queued.
        if (session == null)
            {
            messagePanel.showError ("I100", "Connection closed");
            return;
            }

        messagePanel.clear();
        // The status text depends on the mode and the count: two commands outside test mode give
        // "Sending commands ...", and one command in test mode gives "Testing command ...".
        cmdLabel = testMode ? "Testing" : "Sending";
        cmdLabel += " command";
        if (cmdArray.length > 1)
            cmdLabel += "s";
        cmdLabel += " ...";
        messagePanel.showMessage (cmdLabel);
        // The backend runs a TestRunTask, which gets this panel, the commands, the toggle and the
        // session.
        connection.sendRequest (new TestRunTask (this, cmdArray, toggle,
            session));
        }

    /**
     * Create instance of Command Panel.
     * <p>
     * @param context The application context.
     * @param connection The connection management object.
     */

    public CommandPanel (CommandHost context, Backend connection,
        DeviceSettings device)
        {
        JLabel title;
        ButtonPanel buttonPanel;
        JPanel tablePanel;
        TableColumn column;
        RemoveAllRowsAction deleteAction;
        ClearAction deleteAllAction;
        RemoveRowAction moveAction;

        // Construction touches Swing components, so it must run on the event dispatch thread.
        EventThreads.assertEventDispatchThread();

        this.context = context;
        this.connection = connection;
        this.device = device;

        testMode = false;

        // The command list and its selection property are taken from the device settings before
        // the table model, which receives this panel, is created.
        this.commandModel = device.getCommands();
        this.selectedCommand = commandModel.getSelection ();

        this.tableModel = new CommandTableModel (this);
        this.columnCount = testMode ? 3 : 2;

        // The panel starts outside moving mode and not busy, so at first updateButtons depends
        // only on the selection, the list size and the connection.
        moveStart = moveEnd = 0;
        moving = busy = false;

        listeners = new ChangeSupport ();
        // Changes in the message panel are forwarded through a ModelChangeListener bound to this
        // panel.
        messagePanel = new MessagePanel ("comtab", context.getHelpManager ());
        messagePanel.addListener (new ModelChangeListener (this));

        panel = new JPanel ();
        panel.setLayout (new BorderLayout ());

        title = UiSupport.createHeading ("Command Table");
        panel.add (title, BorderLayout.NORTH);
        panel.add (messagePanel, BorderLayout.SOUTH);

        tablePanel = new JPanel ();
        panel.add (tablePanel, BorderLayout.CENTER);
        tablePanel.setLayout (new BorderLayout ());

        buttonPanel = new ButtonPanel ();
        tablePanel.add (buttonPanel, BorderLayout.SOUTH);

        table = new EditingTable (tableModel);
        table.setPreferredScrollableViewportSize (new Dimension (200, 200));
        scrollPane = new JScrollPane (table);
        tablePanel.add (scrollPane, BorderLayout.CENTER);
        // Only column index 2, which exists in test mode, gets width limits measured in
        // characters; the other columns keep their default widths.
        for (int i = 0; i < columnCount; ++i)
            {
            column = table.getColumnModel ().getColumn (i);
            switch (i)
                {
                case 2:
                    column.setPreferredWidth (
                        UiSupport.measureChars (8));
                    column.setMaxWidth (
                        UiSupport.measureChars (6));
                    break;
                }
            }
        // String cells are drawn by a RowColorRenderer given this panel, and selection changes go
        // to a RowSelectionListener.
        table.setDefaultRenderer (String.class,
            new RowColorRenderer (this));
        table.getSelectionModel ().addListSelectionListener (
            new RowSelectionListener (this));

        // The actions are built before the buttons; the Move After, Move Before and Cancel actions
        // are the ones startMove offers in its message.
        deleteAction = new RemoveAllRowsAction (this, "Delete");
        deleteAction.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_D);

        deleteAllAction = new ClearAction (this, "Delete All");
        deleteAllAction.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_D);

        cancelAction = new CancelEditAction (this, "Cancel");
        cancelAction.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_C);

        moveAfterAction = new MoveSelectionAction (this, "Move After");
        moveAfterAction.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_A);

        moveAction = new RemoveRowAction (this, "Move Before");
        moveAction.putValue (Action.MNEMONIC_KEY, KeyEvent.VK_B);
        moveBeforeAction = moveAction;

        // Both toggles start inactive with focus requests disabled; updateButtons activates them
        // once a command exists and the host is connected and running.
        sendToggle = new JToggleButton (testMode ? "Test" : "Send");
        sendToggle.addActionListener (new TableActionListener (this));
        sendToggle.setMnemonic (testMode ? KeyEvent.VK_T : KeyEvent.VK_S);
        sendToggle.setToolTipText ("Send selected commands to slave");
        UiSupport.setActive (sendToggle, false);
        sendToggle.setRequestFocusEnabled (false);
        buttonPanel.add (sendToggle);

        sendAllToggle = new JToggleButton (testMode ? "Test All" : "Send All");
        sendAllToggle.addActionListener (new ExecuteListener (this));
        sendAllToggle.setMnemonic (KeyEvent.VK_A);
        sendAllToggle.setToolTipText ("Send all commands to slave");
        UiSupport.setActive (sendAllToggle, false);
        sendAllToggle.setRequestFocusEnabled (false);
        buttonPanel.add (sendAllToggle);

        // Delete, Delete All and Move also start inactive until updateButtons runs.
        deleteButton = buttonPanel.addButton ("Delete", null,
            new DeleteSelectedListener (this, deleteAction));
        deleteButton.setMnemonic (KeyEvent.VK_D);
        deleteButton.setToolTipText ("Delete selected commands");
        UiSupport.setActive (deleteButton, false);

        deleteAllButton = buttonPanel.addButton ("Delete All", null,
            new DeleteAllListener (this, deleteAllAction));
        deleteAllButton.setToolTipText ("Delete all commands");
        UiSupport.setActive (deleteAllButton, false);

        moveButton = buttonPanel.addButton ("Move",
            "Move selected command(s) in list", new RefreshActionListener3 (this));
        moveButton.setMnemonic (KeyEvent.VK_M);
        moveButton.setToolTipText ("Move selected commands up or down in "
            + "table");
        UiSupport.setActive (moveButton, false);

        // The host's command display action is added as a button as well.
        buttonPanel.addButton (getAction ());

        // The listeners on the selection, the list and the host are attached last, after every
        // field has been assigned.
        selectedCommand.addListener (new SelectionSyncListener2 (this));
        commandModel.addListener (new TableRefreshListener (this));
        context.addPanel (new ResetListener2 (this));
        }
    }
