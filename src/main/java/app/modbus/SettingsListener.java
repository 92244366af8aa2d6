/*
 * For each change that is not silent, reads the current big-value options from the configuration
 * and sets them as the data type of the panel's request. Every event, silent or not, is then
 * passed on to the panel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import modbus.BigValueFlags;

// SettingsListener: a listener for changes to the big-value settings.
//
final class SettingsListener
    implements ChangeListener
    {
    private DeviceSettings       idSource;
    private ReadHoldingRegistersPanel       owner;

    SettingsListener (ReadHoldingRegistersPanel owner, DeviceSettings config)
        { this.owner    = owner;
          this.idSource = config;
        }

    @Override
    public final void onChange (ChangeEvent event)
        { if (!event.isSilent())
              { BigValueFlags flags;

                flags = idSource.getBigValues().getOptions();
                owner.request.setDataType (flags);
              }

          owner.listeners.dispatchChange (event);
        }
    }
