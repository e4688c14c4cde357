package com.fenreren.nls.binary;

import java.io.ByteArrayOutputStream;

/**
 * The goal of this subclass is to permit the caller to access the internal buffer 'count' value allowing to track the
 * position of the next element written in the buffer.
 * 
 */
public class WatchableByteArrayOutputStream extends ByteArrayOutputStream {

    public WatchableByteArrayOutputStream() {
    }

    /**
     * this method permit to track the exact position of NLS strings in the file itself.
     * 
     * @return the next position of the string
     */
    public int getPosition() {
        // count is the number of bytes written so far, hence the offset of the next byte: 5 after
        // a five-byte write.
        return count;
    }
}
