package app.modbus;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.licence.RegistrationManager;
import app.ui.AppDialog;
import app.ui.DisposeWindowHandler;
import uk.co.norrotec.io.SerialConnection;

final class AboutAction extends AbstractAction {

    /**
     * Source of the application info and of the parent frame that the dialog is created against.
     */
    private MainFrame app;

    /**
     * Initialise the action.
     */
    AboutAction(MainFrame app, String name) {
        super(name);
        this.app = app;
    }

    /**
     * Show the dialog.
     */
    @Override
    public final void actionPerformed(ActionEvent ev) {

	// Create the dialog
	AppInfo info = app.getAppInfo();
	DisposeWindowHandler listener = new DisposeWindowHandler();
	AppDialog dialog = AppDialog.create(app.getFrame());
	dialog.setCloseListener(listener);

	// Setup size and title
	dialog.setTitle(info.getName() + " - About");
	dialog.pack();

	// Setup the dialog content
	JPanel content = new JPanel();
	dialog.setContent(content);

	// Setup the layout
	content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

	// Icon, name and version
	Font titleFont = new Font("SansSerif", Font.BOLD, 24);
	Font boxFont = new Font("SansSerif", Font.PLAIN, 12);

	// The logo is looked up through the class loader of the AppInfo object rather than through
	// this class.
	URL url = info.getClass().getClassLoader()
		.getResource("image/norrotec.png");
	JLabel img = new JLabel(new ImageIcon(url));
	img.setAlignmentX(Component.CENTER_ALIGNMENT);
	content.add(img);

	JLabel title = new JLabel(info.getName() + " " + info.getVersion());
	title.setFont(titleFont);
	title.setAlignmentX(Component.CENTER_ALIGNMENT);
	content.add(title);

	// Copyright notice
	Calendar now = Calendar.getInstance();
	int thisYear = now.get(Calendar.YEAR);
	// The upper year comes from the system clock when the dialog opens, so the range follows the
	// current year.
	JLabel copyright = new JLabel("Copyright (C) Acme Software 2002-"
		+ thisYear);
	copyright.setAlignmentX(Component.CENTER_ALIGNMENT);
	content.add(copyright);

	JLabel rights = new JLabel("All Rights Reserved");
	rights.setAlignmentX(Component.CENTER_ALIGNMENT);
	content.add(rights);

	// Registration and environment info
	StringBuilder text = new StringBuilder();
	String line;

	text.append("<html><br>");

	// Entries are listed from index 1 onward, so the first element of the returned array is never
	// shown.
	String[] details = RegistrationManager.getRegistrationDetails(31, 2);
	text.append("Registration details:<ul>");
	for (int i = 1; i < details.length; i++) {
	    text.append("<li>" + details[i] + "</li>");
	}
	text.append("</ul>");

	text.append("Environment:<ul>");

	// The data-model property is tried first and an alternative VM property second. If neither is
	// set, no suffix is added; otherwise a value of 64 becomes " 64-bit" after the Java version.
	String bits = System.getProperty("sun.arch.data.model");
	if (bits == null) {
	    bits = System.getProperty("com.ibm.vm.bitmode");
	}
	if (bits == null) {
	    bits = "";
	} else {
	    bits = " " + bits + "-bit";
	}

	line = System.getProperty("os.name") + " "
		+ System.getProperty("os.version") + " "
		+ System.getProperty("os.arch");
	text.append("<li>" + line + "</li>");

	line = System.getProperty("java.vendor") + " "
		+ System.getProperty("java.version") + bits;
	text.append("<li>" + line + "</li>");

	line = System.getProperty("java.home");
	text.append("<li>" + line + "</li>");

	line = "Serial comms library is "
		+ (SerialConnection.isAvailable() ? "" : "not ") + "loaded";
	text.append("<li>" + line + "</li>");

	text.append("</ul>");

	// Web site and email
	text.append("Web site: http://acme-software.example" + "<br>");
	text.append("Email: support@acme-software.example" + "<br>");
	text.append("<br>");

	// Add the text component
	JEditorPane pane = new JEditorPane();
	// Makes the HTML pane use the component's own font and colours. Together with the panel
	// background and label font set below, the text matches the labels above it.
	pane.putClientProperty("JEditorPane.honorDisplayProperties",
		Boolean.TRUE);
	pane.setBackground(content.getBackground());
	pane.setFont(new JLabel().getFont());
	pane.setEditable(false);
	pane.setContentType("text/html");
	pane.setText(text.toString());
	pane.setAlignmentX(Component.CENTER_ALIGNMENT);
	content.add(pane);

	// Show the dialog
	dialog.setSize(500, 400);
	dialog.show();
    }
}
