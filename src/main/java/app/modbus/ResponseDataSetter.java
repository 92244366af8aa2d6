package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

/**
 * Accepts the content of a <code>data</code> element and passes it 
 * to the command parser as an array of <code>Value</code> items to be
 * compared with the response data.
 *
 */
final class ResponseDataSetter implements ValueSink {

    private ResponseNode2 node;
    
    /**
     * Creates the value setter for the command parser.
     * 
     * @param node response node to receive value
     */
    ResponseDataSetter(ResponseNode2 node) {
        this.node = node;
    }
    
    @Override
    public final void accept(Object v) throws CsvSyntaxException {
        // A non-Value[] argument throws ClassCastException, and an empty or over-255 array is
        // rejected. The xdata setter writes the same field, so the later element wins.
        Value[] values = (Value[]) v;
        
        if (values.length == 0) {
            throw new CsvSyntaxException("Values missing");
        }
        if (values.length > 255) {
            throw new CsvSyntaxException("Too many values (> 255)");
        }
        node.parser.compareValues = values;
    }
}
