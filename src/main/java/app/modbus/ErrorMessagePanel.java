package app.modbus;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import app.ui.HelpManager;
import app.ui.TextInputControl;
import app.ui.UiSupport;
import modbus.ExceptionCodes;
import modbus.ModbusException;

/**
 * This input control displays error messages, with an optional Help button.
 */
public final class ErrorMessagePanel extends TextInputControl {
	/** Panel used to display controls */
	private final JPanel panel;
	/** Label */
	private final JLabel messageLabel;
	/** Help button */
	private final JButton helpButton;
	/** Help action - bound to F4 key on panel */
	private final Action helpAction;

	/** Stashed response */
	private ModbusException response = null;

	/** Help identifier, or null */
	String helpId = null;

	/**
	 * Construct an ErrorMessagePanel.
	 */
	public ErrorMessagePanel(String name, HelpManager helpManager) {
		// Build a JPanel containing a JLabel and JButton in a BoxLayout.
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// The JLabel is sized for three sample lines plus the <html> tag; its
		// text is then replaced.
		String sampleLine = "This_is_an_example_line_that_is_45_chars_long<br>";
		// Preferred and maximum sizes are both pinned to the three-line minimum, so BoxLayout
		// keeps the label the same size whatever message it holds.
		messageLabel = new JLabel("<html>" + sampleLine + sampleLine + sampleLine);
		Dimension d = messageLabel.getMinimumSize();
		messageLabel.setPreferredSize(d);
		messageLabel.setMaximumSize(d);
		panel.add(messageLabel);

		// This replaces the sample text at once. response is still null here, so the label gets a
		// blank two-line message.
		updateMessage();

		// Construct the Help button and bind to the F4 key.
		helpAction = new ConfigurableAction(this, "Error Help", helpManager);
		helpAction.putValue(Action.SHORT_DESCRIPTION, "Get help on this error message");

		// F4 is mapped to this action name only in setResponse, and only while the response has a
		// help id.
		panel.getActionMap().put("error_help", helpAction);

		helpButton = new JButton(helpAction);
		// Clicking Help leaves focus where it was.
		helpButton.setRequestFocusEnabled(false);
		panel.add(helpButton);

		// Leave a little room around the label.
		panel.setPreferredSize(new Dimension(d.width + 2, d.height + 2));

		// This rebuilds the panel with just the label, removing the button added above until a
		// response with a help id arrives.
		setResponse((ModbusException) null);
		init(panel, name);
	}

	/**
	 * Update the message, using the current response.
	 */
	private void updateMessage() {
		String message = "";

		if (response != null) {
			int code = response.getExceptionCode();
			String errorMessage = response.getDetail();
			// Error responses always show the code and its description, ahead of the code-0 and
			// time-out cases.
			if (response.isFromResponse())
				message = "Error response " + code + ": " + ExceptionCodes.describeCode(code);
			else if (code == 0)
				message = "OK";
			else if (code == 11
					&& (errorMessage != null) && errorMessage.equals("Timed out"))
				message = "Timed out";
			else
				message = response.getMessage();
		}

		// Each newline becomes <br>. A single-line message gets a blank second line, e.g. "OK"
		// becomes "<html>OK<br>&nbsp;".
		String messageLines[] = message.split("\n");
		message = "<html>";
		for (int i = 0; i < messageLines.length; ++i) {
			if (i != 0)
				message += "<br>";
			message += messageLines[i];
		}
		if (messageLines.length == 1)
			message += "<br>&nbsp;";

		messageLabel.setText(message);
	}

	/**
	 * Get the stashed ModbusException response.
	 * 
	 * @return The response, null if none.
	 */
	public final ModbusException getResponse() {
		return response;
	}

	public final void setResponse(ModbusException response) {
		this.response = response;

		// The panel is rebuilt on every call, so the help button is present only while a help id
		// exists.
		panel.removeAll();
		panel.add(messageLabel);
		updateMessage();

		// WHEN_IN_FOCUSED_WINDOW lets F4 work anywhere in the window, not only when the panel has
		// focus.
		InputMap iMap = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		if ((response == null) || (response.getHelpId() == null)) {
			helpId = null;
			iMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		} else {
			helpId = response.getHelpId();
			panel.add(helpButton);
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "error_help");
		}

		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Set the response and highlight flag.
	 * 
	 * The response is set, and the highlight flag used to control whether it is
	 * displayed on the error or the disabled background.
	 * 
	 * @param response
	 *            The response to store
	 * @param highlight
	 *            Whether the field should be highlighted
	 */
	public final void setResponse(ModbusException response, boolean highlight) {
		setResponse(response);

		if (highlight) {
			// A JLabel paints its background only when opaque. Unhighlighted, it is transparent
			// and the disabled colour is only stored.
			messageLabel.setOpaque(true);
			messageLabel.setBackground(UiSupport.errorBackground);
		} else {
			messageLabel.setOpaque(false);
			messageLabel.setBackground(UiSupport.disabledBackground);
		}
	}

	/**
	 * Set the response.
	 * 
	 * @param value
	 *            The response, expected to be a ModbusException
	 */
	@Override
	public final void setValue(Object value) {
		// null clears the message; a value of any other type fails the cast.
		setResponse((ModbusException) value);
	}

	/**
	 * Get the response.
	 * 
	 * @return The response
	 */
	@Override
	public final Object getValue() {
		return response;
	}
}
