package app.modbus;

import javax.swing.Action;

import app.ui.ItemValidator;

/**
 * Validates the name of the command being edited.
 */
final class NameValidator implements ItemValidator {

	/**
	 * Creates a new <code>NameValidator</code>
	 * 
	 * @param owner
	 *            The owning command edit panel
	 */
	NameValidator(final CommandEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final String validate(final String name, final boolean partial) {

		// The owner's state is updated for every input, before any validation.
		owner.updateState(false, name);

		// Clear any error message and accept the name as it is.
		if (partial) {
			owner.editor.clear();
			return name;
		}

		// Name can't be blank.
		if (name.equals("")) {
			// Returning null rejects the name and leaves the error shown.
			owner.editor.showError("Name missing", new Action[0]);
			return null;
		}

		// Name can't be in use already.
		CommandState cmd = owner.commands.findByName(name);
		// Finding the command being edited is not a clash, so keeping its own name passes.
		if ((cmd != null) && (cmd != owner.currentCommand)) {
			owner.editor.showError("Command '" + name
					+ "' is already defined", new Action[0]);
			return null;
		}

		return name;
	}

	private CommandEditorPanel owner;
}
