/*
 * Declares a byte source that is both an Okio Source and an NIO ReadableByteChannel, exposing its
 * Buffer plus reads of fixed-size values, byte runs and ByteStrings, which declare EOFException.
 */
package io.buffer;

import okio.Buffer;
import okio.ByteString;
import okio.Source;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;

public interface BufferSource extends Source, ReadableByteChannel {
    Buffer buffer();

    boolean exhausted();

    ByteString readByteString(long byteCount) throws EOFException;

    byte readByte() throws EOFException;

    byte[] readByteArray(long byteCount) throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    void require(long byteCount) throws EOFException;

    void skip(long byteCount);
}
