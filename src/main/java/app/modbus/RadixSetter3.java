package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

/**
 * Accepts the value for a <code>radix</code> element and passes it to the
 * command builder as an integer value specifying the radix to be used
 * to display the value.
 *
 */
final class RadixSetter3 implements ValueSink {

    private CommandBuilder builder;
    
    /**
     * Creates the value setter for the command builder.
     * 
     * @param builder command builder to receive value
     */
    RadixSetter3(CommandBuilder builder) {
        this.builder = builder;
    }
    
    @Override
    public final void accept(Object v) throws CsvSyntaxException {        
        // The radix arrives as its name. A non-String argument throws ClassCastException, and any
        // CsvSyntaxException from parseRadix reaches the XML reader unchanged.
        String radixName = (String) v;
        builder.radix = RadixOption.parseRadix(radixName);
    }
}
