package com.google.flatbuffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

/** Base class with the accessors for a table stored in a flatbuffer. */
public class Table2 {
  /** Thread-local UTF-8 charset. */
  public static final ThreadLocal<Charset> utf8Charset = new ThreadLocal<Charset>() {
    @Override protected Charset initialValue() {
      return Charset.forName("UTF-8");
    }
  };
  /** Position of this table's vtable in the buffer. */
  protected int vtableStart;
  /** Size of the vtable in bytes. */
  protected int vtableLength;
  /** The underlying ByteBuffer to hold the data of the Table. */
  protected ByteBuffer bb;
  /** Position of this table in the buffer. */
  protected int pos;
  /** Decoder for the strings stored in the buffer. */
  Utf8 utf8 = Utf8.getDefault();

  /**
   * Get the {@code Table2} object to the initial, empty state.
   */
  public void reset() {
    bb = null;
    pos = 0;
    vtableStart = 0;
    vtableLength = 0;
  }

  /** Look up a field in the vtable, return an offset relative to the table start. */
  protected int __offset(int vtableOffset) {
    // A slot at or past the end of the vtable counts as an absent field and yields 0, the same
    // value as a slot that holds 0.
    return vtableOffset < vtableLength ? bb.getShort(vtableStart + vtableOffset) : 0;
  }

  /**
   * Lookup and retrieve the position of a field of the table that starts
   * {@code tableOffset} bytes before the end of the buffer.
   * @param vtableOffset offset of the field in the vtable
   * @param tableOffset offset of the table, counted from the end of the buffer
   * @param bb {@code ByteBuffer} obj
   * @return position of a field
   */
  protected static int __offset(int vtableOffset, int tableOffset, ByteBuffer bb) {
    // tableOffset is counted back from the end of the buffer. For example, capacity 100 and
    // tableOffset 40 give tableStart 60; if the int at 60 holds 12, the vtable starts at 48.
    int tableStart = bb.capacity() - tableOffset;
    return bb.getShort(vtableOffset + tableStart - bb.getInt(tableStart)) + tableStart;
  }

  /** Retrieve a relative offset. */
  protected int __indirect(int offset) {
    // A stored offset is relative to the position it is read from. For example, an int 8 stored at
    // position 20 points to 28.
    return offset + bb.getInt(offset);
  }

  /** Retrieve a relative offset in the given buffer. */
  protected static int __indirect(int offset, ByteBuffer bb) {
    return offset + bb.getInt(offset);
  }

  /**
   * Create a Java {@code String} from UTF-8 data stored inside the flatbuffer.
   * This makes a copy of the data into a new {@code String}.
   * @param offset The offset of the string data in the flat buffer
   * @return the string encoded in UTF-8
   */
  protected String __string(int offset) {
    // A string is reached through an offset to a 4-byte length prefix, and its bytes follow that
    // prefix. Only len bytes are decoded.
    offset += bb.getInt(offset);
    int len = bb.getInt(offset);
    return utf8.decodeUtf8(bb, offset + 4, len);
  }

  /**
   * Initialize the given table from the table offset stored at "offset" in this object.
   * @param t the table to initialize
   * @param offset offset of the field holding the table offset
   * @return the initialized table
   */
  protected Table2 __table(Table2 t, int offset) {
    // The field offset is relative to this table's start. The stored int is relative to the field
    // itself.
    offset += pos;
    t.pos = offset + bb.getInt(offset);
    t.bb = bb;
    // pos must be set first, because the vtable is found by subtracting the signed int stored at
    // the table's start. The vtable's first short is its own byte length.
    t.vtableStart = t.pos - bb.getInt(t.pos);
    t.vtableLength = bb.getShort(t.vtableStart);
    return t;
  }

  /**
   * Get the length of a vector whose offset is stored at "$offset" in this object.
   */
  protected int __vector_len(int offset) {
    // The vector's length prefix is an element count, not a byte count; __vector_buffer multiplies
    // it by elemSize.
    offset += pos;
    offset += bb.getInt(offset);
    return bb.getInt(offset);
  }

  /**
   * @param vector_offset The offset of the vector field.
   * @return The position of the first element of the vector.
   */
  protected int __vector(int vector_offset) {
    vector_offset += pos;
    vector_offset += bb.getInt(vector_offset) + 4; // data starts after the length
    return vector_offset;
  }

  /**
   * @return the underlying {@code ByteBuffer}.
   */
  public ByteBuffer getByteBuffer() {
   return bb;
 }

  /**
   * @param vectorOffset : The offset of the vector location in the table.
   * @param elemSize : size in btye of a single element of the vector.
   * @return : A ByteBuffer containing the raw data, or null if the vector is absent.
   */
  protected ByteBuffer __vector_buffer(int vectorOffset, int elemSize) {
    int offset = __offset(vectorOffset);
    if (offset == 0) {
      return null;
    }
    // duplicate() shares the content but not position or limit, so bb stays untouched. The
    // duplicate is big-endian by default, so the byte order is set again.
    ByteBuffer vector_buffer = bb.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    // For example, 3 elements of 4 bytes starting at 100 give limit 112.
    int vectorStart = __vector(offset);
    ((Buffer) vector_buffer).position(vectorStart);
    ((Buffer) vector_buffer).limit(vectorStart + __vector_len(offset) * elemSize);
    return vector_buffer;
  }

  /**
   * Limits the given buffer to the raw data of a vector.
   * @return the given buffer, or null if the vector is absent.
   */
  protected ByteBuffer __vector_in_bytebuffer(ByteBuffer  bb, int vectorOffset, int elemSize) {
    int offset = __offset(vectorOffset);
    if (offset == 0) {
      return null;
    }
    // The offset and the vector start come from this table's own buffer; only the bounds of the
    // given buffer are changed. The limit is set before the position because a position past the
    // limit is rejected.
    int vectorStart = __vector(offset);
    ((Buffer) bb).rewind();
    ((Buffer) bb).limit(__vector_len(offset) * elemSize + vectorStart);
    ((Buffer) bb).position(vectorStart);
    return bb;
  }

  /** Check the 4 character file identifier that follows the root offset. */
  protected static boolean __has_identifier(ByteBuffer bb, String ident) {
    // The identifier sits in bytes 4 to 7 after the buffer's current position, just after the root
    // offset.
    if (ident.length() != 4)
      throw new AssertionError("FlatBuffers: file identifier must be length 4");
    for (int i = 0; i < 4; i++) {
      if (ident.charAt(i) != (char) bb.get(bb.position() + 4 + i)) return false;
    }
    return true;
  }


  /**
   * Compare two strings in the buffer.
   */
  protected static int  __compare_strings(int offset_1, int offset_2, ByteBuffer bb) {
    // Bytes are compared as signed values, so bytes 0x80 and above sort before ASCII. If one
    // string is a prefix of the other, the shorter sorts first: "ab" against "abc" gives -1.
    offset_1 += bb.getInt(offset_1);
    offset_2 += bb.getInt(offset_2);
    int len_1 = bb.getInt(offset_1);
    int len_2 = bb.getInt(offset_2);
    int startPos_1 = offset_1 + 4;
    int startPos_2 = offset_2 + 4;
    int len = Math.min(len_1, len_2);
    for(int i = 0; i < len; i++) {
      if (bb.get(i + startPos_1) != bb.get(i + startPos_2))
        return bb.get(i + startPos_1) - bb.get(i + startPos_2);
    }
    return len_1 - len_2;
  }

  /**
   * Compare string from the buffer with a byte array.
   */
  protected static int __compare_string_to_byte_array(int offset_1, byte[] key, ByteBuffer bb) {
    // Uses the same ordering rules as __compare_strings, with key holding raw bytes and no length
    // prefix.
    offset_1 += bb.getInt(offset_1);
    int len_1 = bb.getInt(offset_1);
    int len_2 = key.length;
    int startPos_1 = offset_1 + 4;
    int len = Math.min(len_1, len_2);
    for(int i = 0; i < len; i++) {
      if (bb.get(i + startPos_1) != key[i])
        return bb.get(i + startPos_1) - key[i];
    }
    return len_1 - len_2;
  }

  /**
   * Sort vectors of offsets according the key.
   * @param offsets : array containing the offsets toc be sorted.
   * @param bb {@code ByteBuffer} containing the vector.
   */
  protected void __sort_vectorOfOffsets(int[] offsets, final ByteBuffer bb) {
    // A comparator sort needs boxed values. Arrays.sort on objects is stable, so keys that compare
    // equal keep their input order.
    Integer[] off_obj = new Integer[offsets.length];
    for (int i = 0; i < offsets.length; i++)
        off_obj[i] = offsets[i];
    Arrays.sort(off_obj, new Comparator<Integer>() {
      @Override
      public int compare(Integer o1, Integer o2) {
        return __compare(o1, o2, bb);
      }
    });
    for (int i = 0; i < offsets.length; i++)
        offsets[i] = off_obj[i];
  }

   /**
   * Compares two tables by key; subclasses override this, here all tables compare equal.
   * @param o1 : Integer. Position of a table in the {@code ByteBuffer}.
   * @param o2 : Integer. Alternative position of a table in the {@code ByteBuffer}.
   * @return integer. 0 in this class.
   */
  protected int __compare(Integer o1, Integer o2, ByteBuffer bb) {
    // Because every pair compares equal here, sorting leaves the offsets in their input order.
    return 0;
  }
}
