package modbus;

/**
 * States used while reading a frame.
 */
enum FrameState {
    /**
     * The state in which nothing of the frame has been read yet.
     */
    start,
    inBody,
    crRead,
    done;
}
