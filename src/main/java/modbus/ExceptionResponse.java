package modbus;

/**
 * When an error occurs in the server, it returns an exception in place of
 * its normal response. This class encapsulates that in an object that provides
 * the same message interfaces as an ordinary response.
 */
public final class ExceptionResponse extends ModbusResponse {
    private final int       exceptionCode;  ///< MODBUS model exception code.
    private final String    helpId;         ///< ID of explanatory message in messages file.
    private final String    detail;         ///< Additional text, not specific to the exception code.
    
    
    private ExceptionResponse (int station, int function, int transId, 
                               int exceptionCode, String helpId, String detail) {
        // Sets the high bit of the function code, as Modbus exception responses require, and
        // carries the code as the only data byte.
        super(station, function | 0x80, transId, new byte[] { (byte) exceptionCode });
        this.exceptionCode = exceptionCode;
        this.helpId = helpId;
        this.detail = detail;
    }
    

    public ExceptionResponse (int station, int function, int transId, int exceptionCode) {
        this(station, function, transId, exceptionCode, ExceptionCodes.toHelpId(exceptionCode), null);
    }
    

    public ExceptionResponse (int station, int function, int transId, ModbusException ex) {
        this(station, function, transId, ex.getExceptionCode(), ex.getHelpId(), ex.getDetail());
    }
    
    
    public final int getExceptionCode () {
        return exceptionCode;
    }

    
    @Override
    public final void configure (boolean strictMode) throws ModbusException {
        // An exception response must have exactly one data byte; strict mode makes no difference.
        checkDataLength(1);
    }
    
    
    @Override
    final void traceError (Tracer tracer) {
        // Nothing is built unless tracing is on, avoiding string work on every error.
        if (tracer == null  ||  ! tracer.isTraceEnabled()) {
            return;
        }

        StringBuilder message = new StringBuilder();
        message.append("Error response: ");
        message.append(ExceptionCodes.describeCode(exceptionCode));
        if (detail != null) {
            message.append(" - ");
            message.append(detail);
        }
        
        traceDetail(tracer, helpId, message.toString());
    }
    
    
    @Override
    final void traceOutgoing (Tracer tracer)  {
        traceFrame(tracer, ">");
    }
    
    
    @Override
    final void traceIncoming (Tracer tracer)  {
        traceFrame(tracer, "<");
    }
}
