/*
 * Gathers the operations of a top-level window under one type, which FileDialog takes as its
 * parent window. It extends the interfaces Swing's JFrame implements and redeclares window methods
 * with JFrame's own signatures, so a JFrame subclass can implement it just by declaring it,
 * without adding methods.
 */
package app.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.WindowListener;

/**
 * A frame for holding a GUI object.
 */
public interface FrameContainer extends
  java.awt.MenuContainer,
  java.awt.image.ImageObserver,
  java.io.Serializable,
  javax.accessibility.Accessible,
  javax.swing.RootPaneContainer,
  javax.swing.WindowConstants
{
    /**
     * Takes a WindowConstants value such as DISPOSE_ON_CLOSE.
     */
    public void setDefaultCloseOperation(int close);

    public void setResizable(boolean resizable);

    public void setTitle(String title);

    public void dispose();

    public void addWindowListener(WindowListener listener);
    
    public void pack();
    
    public void setVisible(boolean visible);
    
    public int getHeight();
    
    public int getWidth();
    
    public void setSize(int width, int height);
    
    public Dimension getSize();
    
    public void setLocation(int x, int y);
    
    public void setLocationRelativeTo(Component c);
    
    public boolean isLocationByPlatform();
    
    public Point getLocationOnScreen();
    
    public Image getIconImage();
    
    /**
     * Takes Frame state bits such as MAXIMIZED_BOTH.
     */
    public void setExtendedState(int state);

    public void setCursor(Cursor cursor);
}
