/*
 * Runs each request on a primary transport and mirrors it onto a secondary one. Reads of codes 1
 * to 4 are replayed on the secondary as write requests built from the primary's reply. Writes are
 * passed on as they are, and code 23 does both. The reply returned always comes from the primary,
 * and a ModbusException from the secondary is swallowed.
 */
package modbus;

/**
 * Passes requests to a primary transport and copies the completed
 * transactions to a secondary one.
 */
public final class ChainedProcessor implements Transport {
    private final Transport  primary;
    private final Transport  secondary;
    
    
    public ChainedProcessor (Transport front, Transport back) {
        this.primary = front;
        this.secondary = back;
    }

    
    /**
     * Builds a write request for the secondary from a read. It copies the request words read at 0
     * and 2, then the reply's byte count from its first byte and that many data bytes after it,
     * under the given function code and transaction ID 0.
     */
    private void forwardRequest (ModbusRequest request, ModbusResponse response, int function)
    throws ModbusException {
        PduWriter body = new PduWriter();
        body.writeWord(request.readWord(0));
        body.writeWord(request.readWord(2));
        int count = response.readByte(0);
        body.writeByte((byte) count);
        body.writeBytes(response.getBytes(1, count));
        ModbusRequest forwardedRequest = new ModbusRequest(request.getUnitId(), function,
                                                           0, body.toByteArray());
        secondary.transact(forwardedRequest);
    }
    
    
    @Override
    public final ModbusResponse transact (ModbusRequest request) throws ModbusException {
        ModbusResponse inResponse = primary.transact(request);
        // Copies the primary's reply but stamps it with the caller's transaction ID.
        ModbusResponse outResponse = new ModbusResponse(inResponse.getUnitId(),
                                                        inResponse.getFunctionCode(),
                                                        request.getTransactionId(),
                                                        inResponse.getData());
        
        // Forward the transaction completed on the primary interface to
        // the secondary.
        
        try {
            switch (request.getFunctionCode()) {
            case 1:     // read coils
                forwardRequest(request, outResponse, 15);
                break;
            case 2:     // read discrete inputs
                forwardRequest(request, outResponse, 66);
                break;
            case 3:     // read holding registers
                forwardRequest(request, outResponse, 16);
                break;
            case 4:     // read input registers
                forwardRequest(request, outResponse, 65);
                break;
            case 5:
            case 6:
            case 15:
            case 16:
            case 22:
                secondary.transact(request);
                break;
            case 23:    // read/write registers
                // If this write fails on the secondary, the exception skips the forwarded read
                // below.
                secondary.transact(request);
                forwardRequest(request, outResponse, 16);
                break;
            default:
                break;
            }
        }
        catch (ModbusException ex) {
            // Failures on the secondary do not affect the reply.
        }

        return outResponse;
    }
}
