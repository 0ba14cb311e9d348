/*
 * Reads CPU details from Linux proc and sysfs files: the maximum frequency of cpu0 and the
 * Hardware field of /proc/cpuinfo.
 */
package android.utils;

import android.util.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CpuInfo {
    private static final Pattern COLON_SPLITTER = Pattern.compile(":\\s+");

    public static int getMaxFrequency(){
        return readIntFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String getHardware()
    {
        FileReader fr=null;
        BufferedReader br=null;
        try
        {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String nameProcessor = "Hardware";

            String line;
            while ((line = br.readLine()) != null)
            {
                // Splits on a colon followed by whitespace, so a line "Hardware\t: abc" yields a
                // key part starting with Hardware and the value "abc".
                String[] pairs = COLON_SPLITTER.split(line);

                if (pairs[0].startsWith(nameProcessor))
                {
                    return pairs[1];
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally {
            // The readers are passed to IoUtils.close in finally, on success and failure alike.
            IoUtils.close(fr, br);
        }
        // Reached when no line starts with Hardware or reading fails.
        return null;
    }

    private static int readIntFromFile(String path)
    {
        FileReader fr=null;
        BufferedReader br=null;
        // Stays 0 when the file cannot be opened or read, so 0 also means unknown.
        int literal = 0;
        try {
            fr = new FileReader(path);
            br = new BufferedReader(fr);
            String line = br.readLine().trim();
            literal = Integer.parseInt(line);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            IoUtils.close(fr, br);
        }
        return literal;
    }
}
