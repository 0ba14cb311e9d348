/*
 * Turns a string's bytes in the platform default charset into space-separated uppercase hex.
 */
package android.utils;

public class HexUtils {
    public static String toHex(String arg) {
        byte[] bytes = arg.getBytes();
        String ret = "";
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i]);
            if(hex.length() > 2){
                // A negative byte such as -61 gives ffffffc3, trimmed to c3.
                hex = hex.substring(hex.length() - 2);
            }
            ret += hex + " ";
        }
        return ret.toUpperCase();
    }
}
