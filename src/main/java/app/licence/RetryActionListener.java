/*
 * A button listener that passes the upgrade page's owning dialog to RegistrationDialog.retry; the
 * owner constructor argument is not kept.
 */
package app.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RetryActionListener implements ActionListener
{
	private UpgradePage page;

	RetryActionListener (UpgradePage page, RegistrationDialog owner)
	{
		this.page = page;
	}

	@Override
	public final void actionPerformed (ActionEvent event)
	{
		RegistrationDialog.retry (page.owner);
	}
}
