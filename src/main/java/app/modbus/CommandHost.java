/*
 * Gives command panels the host's connection, readiness and run state, its frame, status bar, help
 * and named actions, and lets them ask it to save a trace or open a config page.
 */
package app.modbus;

import javax.swing.Action;

import app.ui.HelpManager;
import app.ui.IconFrame;
import app.ui.MessagePanel;

public interface CommandHost {

  boolean isConnected();

  boolean isReady();

  boolean isRunning();

  void addPanel(CommandListener panel);

  IconFrame getFrame();

  AppInfo getAppInfo();

  HelpManager getHelpManager();

  Action getAction(String name);

  MessagePanel getStatusBar();

  void saveTrace();

  void showConfigPage(String key);
}
