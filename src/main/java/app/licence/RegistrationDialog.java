/*
 * Builds one frame that holds every registration page as a CardLayout card, and keeps the state
 * those pages share. That state is the registration being edited, the entered key and key text,
 * the earlier registration for upgrades, and the caller's listener. Pages and their listeners read
 * and write these package fields directly and switch cards through showPage, which also shows the
 * frame. Helper methods lay out labels, fields, HTML messages and buttons in a two-column
 * GridBagLayout. completeRegistration applies the key, saves it, and then either finishes or
 * returns to the purchase page.
 */
package app.licence;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import uk.co.norrotec.util.BrowserLauncher;

/**
 * Dialog for licence registration and activation.
 */

class RegistrationDialog
{
   private Container contentPane;
   private CardLayout cards;
   /**
    * Maps each page's tag to the page, so showPage can run the page's onShow hook.
    */
   private Map       pages;

   LicenceState   registration;
   LicenceKey     key;
   /**
    * A null value means a new licence rather than an upgrade; it chooses between the "full1" and
    * "upgradev" cards.
    */
   LicenceState   upgradeFrom;
   String         productName;
   String         keyText;
   ResultListener callback;
   JFrame         frame;
   JRootPane      rootPane;
   Action         cancelAction;

   RegistrationDialog(String productName,
                      LicenceState registration,
                      LicenceState upgradeFrom,
                      ResultListener callback)
   {
      this.productName = productName;
      this.registration = registration;
      this.upgradeFrom = upgradeFrom;
      this.callback = callback;
      key = null;
      // keyText starts empty rather than null because pages copy it into text fields before any
      // input.
      keyText = "";

      // Set up the dialog

      frame = new JFrame();
      URL url = RegistrationDialog.class.getClassLoader().getResource("image/wings.png");
      frame.setIconImage(new ImageIcon(url).getImage());
      frame.setTitle(productName + " Registration - Acmesoft");
      contentPane = frame.getContentPane();
      cards = new CardLayout();
      contentPane.setLayout(cards);
      // The cancel action is created before the pages because the page constructors take
      // owner.cancelAction for their Cancel and No buttons.
      cancelAction = new CancelAction(this, registration, callback);
      // Closing the window does nothing by itself, so a close request goes only through
      // WindowCloseHandler.
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new WindowCloseHandler(this));
      rootPane = frame.getRootPane();
      // Escape is bound anywhere inside the frame to the same action as the Cancel buttons.
      InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
      rootPane.getActionMap().put("cancel", cancelAction);
      pages = new HashMap();

      // Create all the dialog pages

      addPage(new EvalNamePage(this));
      addPage(new EvalKeyPage(this));
      addPage(new FullLicencePage(this));
      addPage(new FullRegisterPage(this));
      addPage(new RemindPage(this));
      addPage(new UpgradePage(this));
      addPage(new UpgradePanel(this));
      addPage(new ActivationPage(this));

      // Initialise the dialog

      frame.pack();
      frame.setLocationRelativeTo(null);
   }

   /**
    * The tag serves as both the CardLayout name and the map key, so a duplicate tag replaces the
    * earlier map entry.
    */
   private void addPage(Page page)
   {
      contentPane.add(page.getPanel(), page.getTag());
      pages.put(page.getTag(), page);
   }

   /**
    * An unknown tag throws IllegalArgumentException. onShow runs after the card switch, and the
    * frame is made visible on every call.
    */
   final void showPage(String tag)
   {
      Page page = (Page)pages.get(tag);
      if (page == null)
      {
         throw new IllegalArgumentException("Bad tag: " + tag);
      }
      cards.show(contentPane, page.getTag());
      page.onShow();
      frame.setVisible(true);
   }

   /**
    * The query is appended as given, so callers encode any user text first. A malformed URI is
    * ignored and nothing opens.
    */
   static void openWebPage(String page, String query)
   {
      try
      {
         URI uri = new URI("https://vendor.example/" + page + "?" + query);
         BrowserLauncher.openInBrowser(uri);
      }
      catch (URISyntaxException e)
      {
         // Ignore
      }
   }

   /**
    * Trims the input and then form-encodes it as UTF-8; for example, " A B&C " becomes "A+B%26C".
    * UTF-8 is always supported, and if encoding ever failed the trimmed text would be returned.
    */
   static String encode(String input)
   {
      String r = input.trim();
      try
      {
         r = URLEncoder.encode(r, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
         // Don't encode
      }
      return r;
   }

   /**
    * Only the second character is checked, and it must be 'c'. The rest must decode in layout 'd'.
    * A "da…" string from toKeyString fails this test because its second character is 'a'.
    */
   public static boolean isValidKey(String key)
   {
      if (key.length() > 2  &&  key.charAt(1) == 'c')
      {
         BigInteger value = KeyCodec.fromHexKey(key.substring(2), 'd');
         if (value != null)
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Each cell is one column by one row, does not stretch, and sits at the top left with small
    * padding.
    */
   private static GridBagConstraints createConstraints(int gridx, int gridy)
   {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = gridx;
      c.gridy = gridy;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(2, 5, 2, 5);
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;
      return c;
   }

   // Adds an HTML information message spanning both columns.

   void addMessage(JPanel panel, int row, String message)
   {
      // A read-only HTML pane given the label font and the panel's background, so it reads like a
      // multi-line label. HONOR_DISPLAY_PROPERTIES makes it use that font.
      JEditorPane editor = new JEditorPane();
      editor.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
      editor.setBackground(panel.getBackground());
      editor.setFont(new JLabel().getFont());
      editor.setEditable(false);
      editor.setContentType("text/html");
      // The leading line break adds space above each message.
      String text = "<html>"
         + "<br>"
         + message;
      editor.setText(text);
      GridBagConstraints c = createConstraints(0, row);
      // Messages span both columns, while labels and fields take one column each.
      c.gridwidth = 2;
      panel.add(editor, c);
   }

   // Adds a labelled text field whose changes are reported to the listener.

   JTextField addField(String labelText, JPanel panel, int row,
                       boolean editable, Validatable listener)
   {
      // The label goes in column 0 and the field in column 1 of the same row. The same constraints
      // object can be reused because GridBagLayout copies constraints when a component is added.
      JLabel label = new JLabel(labelText);
      JTextField field = new JTextField(30);
      field.setEditable(editable);
      label.setLabelFor(field);
      GridBagConstraints c = createConstraints(0, row);
      panel.add(label, c);
      c.gridx = 1;
      panel.add(field, c);
      // Document edits, Enter presses and focus changes each get a validator that is given this
      // dialog and the page.
      field.getDocument().addDocumentListener(new DocumentValidator(this, listener));
      field.addActionListener(new ActionValidator(this, listener));
      field.addFocusListener(new FocusValidator(this, listener));
      return field;
   }

   ButtonPanel addButtonPanel(JPanel panel, int row)
   {
      ButtonPanel buttons = new ButtonPanel(this);
      GridBagConstraints c = createConstraints(1, row);
      // Button panels sit in the field column, aligned to the right.
      c.anchor = GridBagConstraints.EAST;
      panel.add(buttons, c);
      return buttons;
   }

   // Starts registration again on the purchase page, as after a refused activation.

   static void retry(RegistrationDialog owner)
   {
      // This is the same new-licence or upgrade choice that completeRegistration and RemindPage
      // make.
      owner.showPage(owner.upgradeFrom == null ? "full1" : "upgradev");
   }

   // Applies the entered key and acts on the resulting evaluation state.

   void completeRegistration()
   {
      // The saved names become the active names before activation, which makes the key apply to
      // what the user last entered.
      registration.userName = registration.savedUserName;
      registration.companyName = registration.savedCompanyName;
      registration.activate(key);
      RegistrationManager.saveRegistration(registration);
      // In state 2 the frame is hidden, a periodic check is scheduled and false is reported, and
      // in state 4 the same happens but true is reported. Any other state shows an error and
      // returns to the purchase card, leaving the frame open.
      switch (registration.evalState)
      {
         case 2:
            frame.setVisible(false);
            RegistrationManager.scheduleCheck(registration.productCode, registration.edition);
            callback.onResult(false);
            break;
         case 4:
            frame.setVisible(false);
            RegistrationManager.scheduleCheck(registration.productCode, registration.edition);
            callback.onResult(true);
            break;
         default:
            JOptionPane.showMessageDialog(frame,
               "Your evaluation period for\n" + productName + " has expired.",
               "Error",
               JOptionPane.ERROR_MESSAGE);
            showPage(upgradeFrom == null ? "full1" : "upgradev");
            break;
      }
   }
}
