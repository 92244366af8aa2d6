package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

/**
 * Accepts the value for a <code>data</code> element and passes it to
 * the command builder as an array of <code>Value</code> items.
 *
 */
final class DataSetter2 implements ValueSink {

    private CommandBuilder builder;
    
    /**
     * Creates the value setter for the command builder.
     * 
     * @param builder command builder to receive value
     */
    DataSetter2(CommandBuilder builder) {
        this.builder = builder;
    }
    
    @Override
    public final void accept(Object v) throws CsvSyntaxException {        
        // A non-Value[] argument throws ClassCastException. An empty array, or one longer than 255
        // entries, is rejected before the builder is changed.
        Value[] values = (Value[]) v;
        
        if (values.length == 0) {
            throw new CsvSyntaxException("Values missing");
        }
        if (values.length > 255) {
            throw new CsvSyntaxException("Too many values (> 255)");
        }
        builder.values = values;
    }
}
