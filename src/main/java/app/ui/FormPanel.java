/*
 * Builds a two-column form in a GridBagLayout, with labels in column 0 and components in column 1.
 * Every add method takes a fresh row from rowCount through nextConstraints, so rows appear in call
 * order. Headings, label-less components and glue span both columns.
 */
package app.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FormPanel
  extends JPanel
{
  private int rowCount;

  public FormPanel ()
  {
    setLayout (new GridBagLayout ());
    rowCount = 0;
  }

  public final GridBagConstraints nextConstraints ()
  {
    // Each call uses up the next row number, so constraints fetched but never used leave a gap in
    // the numbering.
    int gridy = rowCount++;

    GridBagConstraints gbc = new GridBagConstraints ();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets (2, 5, 2, 5);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;

    return gbc;
  }

  public final void addHeading (String text)
  {
    JLabel label = UiSupport.createHeading (text, 16);

    GridBagConstraints gbc = nextConstraints ();
    // A heading spans both columns and is centred.
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.CENTER;
    add (label, gbc);
  }

  public final void addRow (JLabel label, JComponent component)
  {
    GridBagConstraints gbc = nextConstraints ();
    // The label and component share one row; only the column changes.
    add (label, gbc);
    gbc.gridx = 1;
    add (component, gbc);
  }

  public final void addComponent (JComponent component)
  {
    GridBagConstraints gbc = nextConstraints ();
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add (component, gbc);
  }

  public final void addGlue ()
  {
    GridBagConstraints gbc = nextConstraints ();
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The glue takes all spare vertical space, which keeps earlier rows packed at the top.
    gbc.weighty = 1;
    add (Box.createGlue (), gbc);
  }

  public final void addField (ValueEditor field)
  {
    JLabel label = field.getLabel ();
    JComponent component = field.getComponent ();
    // A field without a label gets a full-width row.
    if (label != null)
      addRow (label, component);
    else
      addComponent (component);
  }
}
