/*
 * Represents an address with an optional display name, parses a plain comma- or
 * semicolon-separated list into addresses, and formats addresses back for a header with the name
 * MIME-encoded. The constructor normalizes both fields, so the address is trimmed and never null,
 * and the name is null rather than blank.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin;

import org.apache.james.mime4j.codec.EncoderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A mail address with an optional display name.
 */
public class Address {

    private final String address;
    private final String personal;

    public Address(String address, String personal) {
        this.address = address == null ? "" : address.trim();
        this.personal = personal == null || personal.trim().isEmpty() ? null : personal.trim();
    }

    public String getAddress() {
        return address;
    }

    public String getPersonal() {
        return personal;
    }

    /**
     * The addresses of a list such as "Zhang <z@a.example>, w@b.example" (commas or semicolons).
     * Empty text gives an empty array.
     */
    public static Address[] parseUnencoded(String addressList) {
        List<Address> result = new ArrayList<>();
        if (addressList == null) {
            return new Address[0];
        }
        for (String item : addressList.split("[,;]")) {
            String text = item.trim();
            if (text.isEmpty()) {
                continue;
            }
            int open = text.lastIndexOf('<');
            int close = text.lastIndexOf('>');
            if (open >= 0 && close > open) {
                String name = text.substring(0, open).trim();
                // Strips one pair of surrounding double quotes, so "\"Zhang\"" becomes Zhang; a
                // lone quote character of length 1 is left as it is.
                if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
                    name = name.substring(1, name.length() - 1);
                }
                result.add(new Address(text.substring(open + 1, close), name));
            } else if (text.contains("@")) {
                result.add(new Address(text, null));
            }
        }
        return result.toArray(new Address[0]);
    }

    /**
     * The address for a header: the display name RFC 2047-encoded when needed.
     */
    public String toEncodedString() {
        if (personal == null) {
            return address;
        }
        return EncoderUtil.encodeAddressDisplayName(personal) + " <" + address + ">";
    }

    /**
     * The addresses joined for a header.
     */
    public static String toEncodedString(Address[] addresses) {
        StringBuilder builder = new StringBuilder();
        // The separator goes only between entries, so an empty array gives an empty string.
        for (Address address : addresses) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(address.toEncodedString());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Unlike toEncodedString, the name stays unencoded here, so this form suits display and
        // not headers.
        return personal == null ? address : personal + " <" + address + ">";
    }
}
