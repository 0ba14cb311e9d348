// Stand-in for the Rong IM client SDK (io.rong.imlib.statistics): user profile fields kept for statistics.
package io.rong.imlib.statistics;

public class UserData {
    public static String name;
}
