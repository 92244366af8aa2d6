/*
 * Applies the panel's address map to the register settings, but only after the fields and the
 * register list both accept it.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import modbus.AddressMap;
import uk.co.norrotec.util.CsvSyntaxException;

final class WriteActionListener implements ActionListener
{
	private RegisterList registerList;
	private RegisterSettings registerSettings;
	private AddressMappingPanel owner;

	WriteActionListener(AddressMappingPanel owner,
						RegisterList registerList,
						RegisterSettings registerSettings)
	{
		this.owner = owner;
		this.registerList = registerList;
		this.registerSettings = registerSettings;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Invalid fields end the action before any map is built.
		if (!owner.areFieldsValid())
			return;
		try {
			AddressMap map;
			map = owner.createAddressMap();
			// Validation comes before setSettings, so a map the register list rejects throws, is
			// shown as an error and leaves the settings unchanged.
			registerList.validateRegisterMap(map);
			registerSettings.setSettings(map);
			owner.addressMapEditor.showInfo("ad4");
			// Once the map is stored, the controls are disabled.
			owner.setControlsEnabled(false);
		} catch (CsvSyntaxException ex) {
			owner.addressMapEditor.showException(ex);
		}
	}
}
