/*
 * Declares a byte sink that is both an Okio Sink and an NIO WritableByteChannel, with write
 * methods typed to return BufferSink so calls can chain.
 */
package io.buffer;

import okio.Sink;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface BufferSink extends Sink, WritableByteChannel {
    BufferSink writeByte(int value);

    BufferSink writeByteArray(byte[] source);

    BufferSink writeInt(int value);

    BufferSink writeShort(int value);

    BufferSink writeUtf8(String string);

    @Override
    void flush() throws IOException;
}
