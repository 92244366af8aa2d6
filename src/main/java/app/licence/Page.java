/*
 * Contract for one card of the registration dialog: a tag that names the card, its panel, and a
 * hook run each time the card is shown.
 */
package app.licence;

import javax.swing.JPanel;

interface Page
{
   String getTag();
   JPanel getPanel();
   void onShow();
}
