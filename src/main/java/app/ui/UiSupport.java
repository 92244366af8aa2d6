/*
 * Static Swing helpers shared across the UI: background colours for field states, key bindings for
 * help and tooltip toggling, heading labels, text-width measurement and item-text renderers for
 * combo boxes. Widths are measured with a fresh JTextField's font and insets, so they match a
 * default text field.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public final class UiSupport
{
    public static final Color  errorBackground    = new Color (255, 200, 200);
    public static final Color  warningBackground  = new Color (255, 255, 200);
    /**
     * These colours are read from UIManager once, when the class loads, so a look and feel
     * installed afterwards doesn't change them.
     */
    public static final Color  fieldBackground    = UIManager.getColor ("TextField.background");
    public static final Color  disabledBackground = UIManager.getColor ("TextField.inactiveBackground");
    /**
     * One shared action instance, so every component bound with bindTooltip uses the same action.
     */
    public static       Action tooltipAction;

    public static final Color  selectionBackground = UIManager.getColor ("TextField.selectionBackground");

    static
    {
        tooltipAction = new ToggleTooltipAction("Tool tips");
        tooltipAction.putValue (Action.SHORT_DESCRIPTION, "Enable display of tooltips");
    }


    public static void bindKey (final JComponent component, final String name, final int key,
            final int modifiers, final Action action)
    {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the key work whenever focus is anywhere inside
        // component, not only on component itself. Binding the same name again replaces the
        // earlier action.
        component.getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                 .put (KeyStroke.getKeyStroke (key, modifiers), name);
        component.getActionMap ().put (name, action);
    }


    public static void bindHelp (final JComponent component, final Action action)
    {
        bindKey (component, "help", KeyEvent.VK_F1, 0, action);
    }


    public static void bindTooltip (final JComponent component)
    {
        // Shift+F1, so it doesn't clash with the plain F1 help binding.
        bindKey (component, "tooltip", KeyEvent.VK_F1, InputEvent.SHIFT_MASK, tooltipAction);
    }


    public static void setActive (final JComponent button, final boolean active)
    {
        button.setEnabled (active);
        button.setFocusable (active);
    }


    public static void setItemTexts (final JComboBox box, final String[] value)
    {
        final ListCellRenderer renderer = box.getRenderer ();
        // Wraps whatever renderer is installed, so each call adds another layer around the one
        // before.
        final ListCellRenderer nr       = new ItemTextRenderer(renderer, value);
        box.setRenderer (nr);
    }


    public static JLabel createHeading (final String text, final int fontSize)
    {
        // Bold 16-point SansSerif, centred both as text and within a box layout, with 3 pixels of
        // space above and 5 below.
        final JLabel label = new JLabel (text);
        label.setFont (new Font ("SansSerif", Font.BOLD, 16));
        label.setHorizontalAlignment (JLabel.CENTER);
        label.setAlignmentX (Component.CENTER_ALIGNMENT);

        label.setBorder (BorderFactory.createEmptyBorder (3, 0, 5, 0));
        return (label);
    }


    public static JLabel createHeading (final String text)
    {
        return (createHeading(text, 16));
    }


    public static void setAwtAppClassName (final String className)
    {
        try
        {
            // Writes the toolkit's private awtAppClassName field by reflection. If the toolkit has
            // no such field or access is refused, the exception is swallowed and nothing changes.
            final Toolkit toolkit      = Toolkit.getDefaultToolkit ();
            final Class kitClass       = toolkit.getClass ();
            final Field nameField      = kitClass.getDeclaredField ("awtAppClassName");
            nameField.setAccessible (true);
            nameField.set (toolkit, className);
        }
        catch (Exception e)
        {
        }
    }


    public static int measureString (final String text)
    {
        final JTextField sample = new JTextField ();
        final Insets     insets = sample.getInsets ();
        final Font       font   = sample.getFont ();
        final FontMetrics   fontMetrics = sample.getFontMetrics(font);
        return (fontMetrics.stringWidth (text) + insets.left + insets.right);
    }


    public static int measureChars (final int count)
    {
        final JTextField sample = new JTextField ();
        final Insets     insets = sample.getInsets ();
        final Font       font   = sample.getFont ();
        final FontMetrics   fontMetrics = sample.getFontMetrics(font);
        // With a 7-pixel zero digit and 2-pixel insets on each side, 10 characters give 7 times 10
        // plus 4, which is 74.
        return (fontMetrics.charWidth ('0') * count + insets.left + insets.right);
    }
    

    public static String fitText(final String prefix, final String text, final int maxWidth)
    {
        if (maxWidth == 0 || measureString(text) < maxWidth)
            return (prefix);
        // Text longer than 80 characters is cut to its first 80 and followed by three dots, 83
        // characters in all.
        final int maxDescriptionLength = 80;
        if (text.length() > maxDescriptionLength)
            return (text.substring(0, maxDescriptionLength) + "...");
        return (text);
    }
}
