package io.buffer;

import io.buffer.b_2;
import io.buffer.e_2;
import io.buffer.s_2;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;

public interface BufferSource extends s_2, ReadableByteChannel {
    b_2 buffer();

    boolean exhausted();

    /**
     * Each read throws EOFException if fewer than the requested bytes remain.
     */
    e_2 readByteString(long byteCount) throws EOFException;

    byte readByte() throws EOFException;

    byte[] readByteArray(long byteCount) throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    /**
     * Throws unless at least byteCount bytes can be made available in the buffer.
     */
    void require(long byteCount) throws EOFException;

    void skip(long byteCount);
}
