package app.ui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

final class FieldInputVerifier extends InputVerifier
{
    private TextFieldBinding binding;


    FieldInputVerifier (TextFieldBinding binding) {
        this.binding = binding;
    }


    @Override
    public final boolean verify (final JComponent input)
    {
        // Focus may leave during a programmatic update, otherwise only when the text commits.
        if (binding.updating)
            return true;
        // A refused text keeps focus in the field until it is corrected.
        return (binding.commit ());
    }
}
