package modbus;

/**
 * Thrown when any MODBUS problem is encountered receiving a frame. This is not
 * used for frame transmission.
 */
final class FrameException extends Exception {
    private final String  helpId;          ///< Identifier of error in messages file.
    
    
    /**
     * The context argument is not stored.
     */
    FrameException (RtuTransport context, String messageId, String message) {
        super(message);
        this.helpId = messageId;
    }
    
    
    /**
     * @return the identifier of the error message in the messages file.
     */
    final String getHelpId () {
        return this.helpId;
    }
}
