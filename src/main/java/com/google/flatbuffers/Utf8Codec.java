package com.google.flatbuffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;

public class Utf8Codec extends Utf8 {
  private static class CodecState {
    // Last encoded input, its encoded bytes, and this thread's encoder and decoder
    CharSequence lastInput = null;
    ByteBuffer encodeBuffer = null;
    final CharsetEncoder encoder = StandardCharsets.UTF_8.newEncoder();
    final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
  }

  /**
   * Each thread gets its own encoder, decoder and scratch buffer. Coders keep state between calls,
   * and the scratch buffer is reused from one call to the next.
   */
  private static final ThreadLocal<CodecState> threadStates = ThreadLocal.withInitial(
      CodecState::new);

  /**
   * {@inheritDoc}
   *
   * <p>Malformed input throws {@link IllegalArgumentException}.
   */
  @Override
  public String decodeUtf8(ByteBuffer bb, int offset, int length) {
    CharsetDecoder decoder = threadStates.get().decoder;
    // The decoder is reused across calls, so it must be reset before each decode.
    decoder.reset();

    // Bounds are set on a duplicate so that the caller's position and limit stay unchanged.
    ByteBuffer src = bb.duplicate();
    ((Buffer) src).position(offset);
    ((Buffer) src).limit(offset + length);

    try {
      // A decoder from newDecoder() reports malformed input by throwing, not by replacing
      // characters.
      CharBuffer decoded = decoder.decode(src);
      return decoded.toString();
    } catch (CharacterCodingException e) {
      throw new IllegalArgumentException("Bad encoding", e);
    }
  }

  /**
   * {@inheritDoc}
   *
   * <p>The bytes are taken from the scratch buffer filled by encodedLength(CharSequence);
   * the input is encoded again only if it is not the one that was encoded last.
   */
  @Override
  public void encodeUtf8(CharSequence in, ByteBuffer out) {
    CodecState state = threadStates.get();

    // Identity check: encode again unless this very input was encoded last
    if (state.lastInput != in) {
      encodedLength(in);
    }
    // Copies the bytes remaining in the scratch buffer and moves its position to its limit.
    out.put(state.encodeBuffer);
  }

  /**
   * {@inheritDoc}
   *
   * <p> This method stores the encoded string in a scratch buffer and returns the length. When
   * the destination buffer is passed to encodeUtf8(CharSequence, ByteBuffer) we simply copy the
   * encoded string into the destination buffer. This prevents encoding the string twice.
   */
  @Override
  public int encodedLength(CharSequence in) {
    CodecState state = threadStates.get();
    // UTF-8 allows at most 3 bytes per char, so 10 chars need at most 30 bytes. A surrogate pair
    // takes 4 bytes, which fits in 6.
    int maxLength = (int) (in.length() * state.encoder.maxBytesPerChar());
    if (state.encodeBuffer == null || state.encodeBuffer.capacity() < maxLength) {
      // The buffer needs to be large enough, and is never smaller than 128 bytes
      state.encodeBuffer = ByteBuffer.allocate(Math.max(128, maxLength));
    }
    ((Buffer) state.encodeBuffer).clear();
    state.lastInput = in;
    // Wrap the input in a CharBuffer unless it already is one
    final CharBuffer charBuffer = (in instanceof CharBuffer ? ((CharBuffer) in)
        : CharBuffer.wrap(in));

    // An encoder from newEncoder() reports malformed or unmappable input as an error result.
    CoderResult result = state.encoder.encode(charBuffer, state.encodeBuffer, true);
    if (result.isError()) {
      try {
        result.throwException();
      } catch (CharacterCodingException e) {
        throw new IllegalArgumentException("bad character encoding", e);
      }
    }
    ((Buffer) state.encodeBuffer).flip();
    return state.encodeBuffer.remaining();
  }
}
