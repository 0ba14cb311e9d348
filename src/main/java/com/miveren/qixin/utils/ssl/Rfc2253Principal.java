/*
 * Turns the DER encoding of an X500Principal into comma-separated KEY=value pairs for the seven
 * attributes in the tables, for example C=..,O=..,CN=... The constructor wraps the encoded bytes
 * in a stream, and getName walks that stream once. readLength checks each tag and returns the
 * length that follows, each attribute OID is matched against oidBytes, and matching values are
 * decoded while all others are skipped. getName consumes the stream, so a call made after one that
 * read the whole name returns null.
 */
package com.miveren.qixin.utils.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Principal;

import javax.security.auth.x500.X500Principal;

public class Rfc2253Principal
        implements Principal
{
    private ByteArrayInputStream input = null;
    /**
     * oidBytes and attributeNames are parallel: index x of one pairs with index x of the other.
     */
    final byte[][] oidBytes = {
            new byte[]{0x55, 0x04, 0x06}, // 2.5.4.6 "C" country
            new byte[]{0x55, 0x04, 0x08}, // "ST" state
            new byte[]{0x55, 0x04, 0x07}, // "L" locality
            new byte[]{0x55, 0x04, 0x0A}, // "O" organization
            new byte[]{0x55, 0x04, 0x0B}, // "OU" organization unit
            new byte[]{0x55, 0x04, 0x03}, // "CN" common name
            new byte[]{0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7,
                    0x0D, 0x01, 0x09, 0x01}
            // "E" emailAddress
    };
    final String[] attributeNames = {
            "C", "ST", "L", "O", "OU", "CN", "E"
    };

    public Rfc2253Principal(X500Principal principal)
    {
        if (principal == null)
            return;

        input = new ByteArrayInputStream(principal.getEncoded());
    }

    // Reads a DER length, first checking the tag unless expectedTag is -1;
    // returns 0 on a tag mismatch or an unsupported length form
    //
    private int readLength(int expectedTag)
    {
        int readByte;

        if (expectedTag != -1)
        {
            readByte = input.read();

            if (readByte != expectedTag)
                return 0;
        }

        readByte = input.read();

        // In the short form, a byte below 128 is the length itself. 129 means one length byte
        // follows and 130 means two big-endian bytes follow, so 130, 0x01, 0x00 gives 256. Longer
        // forms return 0.
        if (readByte < 128)
            return readByte;
        if (readByte == 129)
            return input.read();
        if (readByte == 130)
            return (input.read() << 8) + input.read();

        return 0;
    }

    public String getName()
    {
        byte valType = 0;
        byte oid[] = new byte[9];

        if (input == null)
            return null;
        StringBuilder sb = null;
        int start = readLength(48);
        int offset = 0;

        // The outer length must equal every remaining byte; otherwise sb stays null and getName
        // returns null.
        if (start == input.available())
        {
            sb = new StringBuilder();

            // Each pass reads the wrapping tags of one attribute. A zero length ends the loop,
            // including at end of stream, where read returns -1 and so fails the tag check.
            while (readLength(49) != 0 && readLength(48) != 0)
            {
                offset = readLength(6);

                if (offset == 0)
                    break;

                int tindex = -1;

                // OIDs longer than the 9-byte buffer cannot match any table entry, so they are
                // skipped and tindex stays -1.
                if (offset <= 9)
                {
                    input.read(oid, 0, offset);

                    for (int x = attributeNames.length - 1; x > -1; x--)
                    {
                        // Compares from the last byte back, so only the first oidBytes[x].length
                        // bytes of the reused buffer matter. Setting x = -1 ends the outer search
                        // once a match is found.
                        for (int y = oidBytes[x].length - 1; y > -1;)
                        {
                            if (oid[y] != oidBytes[x][y])
                                break;
                            else
                                y--;

                            if (y < 0)
                            {
                                tindex = x;
                                x = -1;
                                break;
                            }
                        }
                    }
                } else
                {
                    input.skip(offset);
                }

                offset = input.read(); // get type

                valType = (byte) offset;
                offset = readLength(-1);
                if (tindex > -1)
                {
                    byte str[] = new byte[offset];

                    try
                    {
                        input.read(str);
                        if (sb.length() > 0)
                            sb.append(',');
                        // A value of type 30 is decoded as UTF-16BE; every other value type is
                        // decoded as UTF-8.
                        sb.append(attributeNames[tindex]).append('=').
                                append(new String(str,
                                        (valType == 30 ? "UTF-16BE" : "UTF-8")));
                    }
                    catch (IOException e)
                    {
                        ;
                    }
                } else
                    input.skip(offset); // skip unknown attributes
            }
        }
        try
        {
            input.close();
        }
        catch (IOException e)
        {
            ;
        }

        return (sb == null || sb.length() == 0) ? null : sb.toString();
    }
}
