package modbus;

/**
 * Generates descriptions of exceptions returned by Modbus servers.
 */
public final class ExceptionCodes {
    
    private ExceptionCodes () {
    }
    
    
    /**
     * Return a description of the exception code. 
     */
    public static String describeCode (int errorCode) {
        String message;
                
        switch (errorCode) {
        case 0:
            message = "OK";
            break;
        case 1:
            message = "Illegal function";
            break;
        case 2:
            message = "Illegal data address";
            break;
        case 3:
            message = "Illegal data value";
            break;
        case 4:
            message = "Server failure";
            break;
        case 5:
            message = "Acknowledge";
            break;
        case 6:
            message = "Server busy";
            break;
        case 8:
            message = "Memory parity error";
            break;
        case 10:
            message = "No path available to target";
            break;
        case 11:
            message = "Target device failed to respond";
            break;
        default:
            message = "Error code " + errorCode;
            break;
        }
            
        return message;
    }
    
    
    /**
     * Return the messages file ID for the error detail message.
     * 
     * @return the detail message ID.
     */
    static String toHelpId (int errorCode) {
        String messageId;
        
        switch (errorCode) {
        case 0:
            messageId = null;
            break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 8:
        case 10:
        case 11:
            // Known codes map to ids such as "ME02"; code 0 has no id and unknown codes share
            // "MEXX".
            messageId = String.format("ME%02d", errorCode);
            break;
        default:
            messageId = "MEXX";
            break;
        }
        
        return messageId;
    }
    
    
    /**
     * Throw an ILLEGAL ADDRESS exception.
     * 
     * @param helpId    message ID in the messages file.
     * @param message   hard-coded message.
     * @throws ModbusException always.
     */
    public static void throwIllegalAddress (String helpId, final String message) throws ModbusException {
        // Code 2 is the Modbus illegal data address exception.
        throw new ModbusException(2, helpId, message);
    }

    
    /**
     * Throw an ILLEGAL VALUE exception.
     * 
     * @param helpId    message ID in the messages file.
     * @param message   hard-coded message.
     * @throws ModbusException always.
     */
    public static void throwIllegalValue (String helpId, final String message) throws ModbusException {
        // Code 3 is the Modbus illegal data value exception.
        throw new ModbusException(3, helpId, message);
    }
}
