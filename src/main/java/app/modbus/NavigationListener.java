package app.modbus;

import javax.swing.Action;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.ui.UiSupport;

final class NavigationListener implements ChangeListener {

  private ConfigWindow window;

  NavigationListener(ConfigWindow window) {
    this.window = window;
  }

  @Override
  public final void onChange(ChangeEvent e) {
    String name = window.settingsPanel.getCurrentKey();
    int newPage = window.settingsPanel.getSelectedRow();

    // "settings" is a parent node, so the selection moves on to the entry below it.
    if (name.equals("settings")) {
      // Skip "Settings" parent node
      window.settingsPanel.selectRow(newPage + 1);
      return;
    }

    // Only leaf views update currentPage, so it keeps the last leaf, which gives the direction
    // used below.
    if (!name.equals("registers") && !name.equals("commands")) {
      // Remember the selected view
      window.currentPage = newPage;

      // Update the default action
      Action action = window.settingsPanel.findAction();

      UiSupport.bindHelp(window.frame.getRootPane(), action);

      // Update the default button
      window.frame.getRootPane()
          .setDefaultButton(window.settingsPanel.getCurrentButton());
      return;
    }

    // Skip group nodes in the direction of movement
    if (newPage > window.currentPage)
      newPage++;
    else
      newPage--;
    window.settingsPanel.selectRow(newPage);
  }
}
