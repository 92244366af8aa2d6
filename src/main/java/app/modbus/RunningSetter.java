package app.modbus;

import app.licence.ResultListener;

/**
 * Records the result and disables the send button when it is true.
 */
final class RunningSetter implements ResultListener
{
    private SendAction3 owner;

    RunningSetter(final SendAction3 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResult(final boolean success)
    {
        // Only true disables the button. False records the flag and leaves the button as it was.
        owner.app.connectedFlag = success;
        if (success)
        {
	    owner.app.registerHelpItem.setEnabled(false);
        }
    }
}
