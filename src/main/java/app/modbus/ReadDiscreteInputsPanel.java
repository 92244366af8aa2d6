package app.modbus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.UiSupport;
import app.ui.ValueEditor;
import modbus.ModbusException;

final public class ReadDiscreteInputsPanel
    implements SettingsView
    {
    // config supplies the default slave ID.
    //
    private final DeviceSettings config;

    // listeners receive the change events of the fields.
    //
    final ChangeSupport listeners;
    /**
     * When true, the data view also holds tester values, and createPanel and updateResult use
     * them.
     */
    private final boolean     writable;

    // logger is where messages are shown.
    //
    private final MessagePanel   logger;

    // panel contains the heading, the fields and the data view.
    //
    private final JPanel         panel;

    // dataModel is the model for the table which shows the data values.
    //
    final ValueGridModel dataModel;

    // dataView is the panel which shows dataModel.
    //
    private final DataView      dataView;

    final ValueEditor         addressField;
    final ValueEditor        countField;
    private final ValueEditor       slaveIdField;

    public ReadDiscreteInputsPanel
        (CommandHost           frontend,
         DeviceSettings        config,
         MessagePanel         logger,
         boolean              process)
        { FormPanel             formPanel;
          FormPanel             fields;
          int                   defaultIdGet;
          GridBagConstraints    constraints;
          ForwardingCommandListener forwarder;

          EventThreads.assertEventDispatchThread();

          this.config = config;
          this.logger  = logger;
          writable = process;
          listeners = new ChangeSupport();

          panel     = new JPanel();
          panel.setLayout (new BorderLayout());
          panel.add       (UiSupport.createHeading
              ("2 Read Discrete Inputs", 16), BorderLayout.NORTH);

          formPanel = new FormPanel();
          panel.add       (formPanel, BorderLayout.CENTER);

          fields = new FormPanel();
          constraints = formPanel.nextConstraints();
          formPanel.add   (fields, constraints);

          defaultIdGet = ((Integer)config.getGeneralSettings().
              getSlaveIdProperty().get()).intValue();

          // The field accepts only 1..255, so a configured slave ID of 0 is shown as 1.
          if (defaultIdGet == 0)
              defaultIdGet = 1;

          slaveIdField = new IntegerField
              (logger, "Slave ID", 1, 255, defaultIdGet);
          slaveIdField.setTooltip
              ("Slave identifier");
          slaveIdField.setColumns         (4);
          slaveIdField.setMnemonic  ('I');
          fields.addField (slaveIdField);

          addressField = new IntegerField
              (logger, "Address", 0, 65535, 0);
          addressField.setTooltip
              ("Address of first discrete input");
          addressField.setColumns         (8);
          addressField.setMnemonic  ('A');
          fields.addField (addressField);

          countField = new IntegerField
              (logger, "Count", 1, 65535, 1);
          countField.setTooltip
              ("Number of discrete inputs");
          countField.setColumns          (8);
          countField.setMnemonic   ('O');
          fields.addField (countField);

          // The grid starts at the field's initial address (0) with one row per counted input (1).
          dataModel = new ValueGridModel
              ((Integer)addressField.getValue(),
               (Integer)countField.getValue(),
               writable, false);

          dataView  = new DataView
              ("Received Data", dataModel, logger, 10);
          constraints.gridx = 1;
          formPanel.add   (dataView, constraints);

          // One forwarder serves both the slave ID field and the data view.
          forwarder = new ForwardingCommandListener (this);
          slaveIdField.addListener        (forwarder);
          dataView.addListener            (forwarder);

          addressField.addListener (new
              CommandStateSlaveIdListener(this));

          countField.addListener (new
              CommandStateAddressListener(this));
        }

    @Override
    public final JPanel getPanel()
        { return (panel); }

    @Override
    public final String getTitle()
        { return ("2 Read Discrete Inputs"); }

    @Override
    public final String getName()
        { return ("cmd_2"); }

    @Override
    public final String getDescription()
        { return ("2 Read Discrete Inputs"); }

    @Override
    public final void setEditable
        (boolean              flag)
        { slaveIdField.setEnabled
              (flag);

          countField.setEnabled
              (flag);

          addressField.setEnabled
              (flag);

          dataView.setEnabled (flag);
        }

    // setActive: pass the active flag to the data model, cancelling editing
    // in the data view when inactive.
    //
    @Override
    public final void setExpectedEnabled
        (boolean              active)
        { if (!active)
              dataView.cancelEditing();

          dataModel.setEditing (active);
        }

    // setDataVisible: pass the flag on to the data view.
    //
    @Override
    public final void setActualEnabled
        (boolean              visible)
        { dataView.setDataVisible (visible); }

    // isEnabled: check the fields and the data view.
    //
    // Returns: true if all of them hold valid values.
    //
    @Override
    public final boolean isValid()
        { EventThreads.assertEventDispatchThread();
          // Stops at the first invalid field, so only that field's error is reported.
          if (!slaveIdField.checkValue())
              return (false);

          if (!countField.checkValue())
              return (false);

          if (!addressField.checkValue())
              return (false);

          if (!dataView.isDataValid())
              return (false);

          return (true);
        }


    //**************************************************************************
    // setSlaveId: set the slave ID to the specified value, with 0 mapped to 1.
    //
    @Override
    public final void setSlaveId
        (int                  slaveId)
        { if (slaveId == 0)
              slaveId = 1;

          slaveIdField.setValue
              (slaveId);
        }


    // addPanel: set the panel to show a request.
    //
    // Parameters: state is the request to show, or null if none.  If null,
    // default values are used for all fields.
    //
    @Override
    public final void setValue
        (CommandState    state)
        { int    defaultId;
          ReadDiscreteInputs readInputs;

          // If no input, then set the default values.  Otherwise copy into
          // fields.
          //
          if (state == null)
              {
              defaultId = ((Integer)config.getGeneralSettings().
                  getSlaveIdProperty().get()).intValue();
              if (defaultId == 0)
                  defaultId = 1;

              slaveIdField.setValue         (defaultId);

              addressField.setValue         (0);

              countField.setValue           (1);

              dataModel.setOffset (0);
              dataModel.setRowCount (1);
              setResponse (null);
              updateResult (null);
              }

          else
              { readInputs = (ReadDiscreteInputs)state;

                slaveIdField.setValue
                    (readInputs.getSlaveId());

                addressField.setValue
                    (readInputs.getAddress());

                countField.setValue
                            (readInputs.getCount());

                dataModel.setOffset (readInputs.getAddress());
                dataModel.setRowCount (readInputs.getCount());
                setResponse (readInputs.getActual());
                updateResult (readInputs.getExpected());
              }
        }


    // setKey: show the values of a response in the grid, or clear them if
    // key is null.  Any error of the response is shown by the logger.
    //
    @Override
    public final void setResponse
        (ValueHolder         key)
        { ModbusException          error;
          RegisterKey  op;

          if (key == null)
              dataModel.resetValues();
          else
              { op = (RegisterKey)key;
                // The values are shown even when the response also carries an error.
                dataModel.setValues (op.getRegisters());

                if ((error = key.getException()) != null)
                    logger.showException (error);
              }
        }

    private void updateResult
        (ValueHolder         key)
        { if (writable)
              { dataView.cancelEditing();

                if (key == null)
                    dataModel.resetTesterValues();
                else
                    { RegisterKey op;

                      op = (RegisterKey)key;
                      dataModel.setTesterValues (op.getRegisters());
                    }
              }
        }

    @Override
    public final void refresh()
        { if (!writable)
              return;

          dataModel.setTesterValues (dataModel.getValues());
        }

    @Override
    public final void addListener
        (ChangeListener       listener)
        { listeners.addChangeListener (listener); }


    // createPanel: create a request from the panel fields.
    //
    // Postconditions: a new request is returned.
    //
    @Override
    public final CommandState createCommand (String testerName, ModbusException err)
        { if (writable)
              return (new ReadDiscreteInputs
                      (testerName,
                        (Integer)slaveIdField.getValue(),
                       (Integer)addressField.getValue(),
                       (Integer)countField.getValue(),
                       err,
                       dataModel.getTesterValues()));
          else
              return (new ReadDiscreteInputs
                      (testerName,
                       (Integer)slaveIdField.getValue(),
                       (Integer)addressField.getValue(),
                       (Integer)countField.getValue()));
        }
    }
