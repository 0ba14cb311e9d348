/*
 * Keeps the progress of a resumable download in a small text file of KEY=value lines: a hash of
 * the source URI, the file size, the file hash and the received count. load reads an existing
 * record, and matches tells whether it belongs to the same URI, size and file hash. update
 * replaces those identity fields and zeroes the count, and addReceived rewrites the whole file
 * with a new total. load must run first, because it sets the path that addReceived writes to.
 */
package com.huawei.hms.update.response;

import android.util.Log;

import com.huawei.hms.util.HashUtils;
import com.huawei.hms.util.HexUtils;
import com.huawei.hms.util.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class DownloadRecord {
    private String fileHash;
    private String filePath;
    private int fileSize = 0;
    private int received = 0;
    private String uriHash;

    private boolean isValidFile(String str) {
        File file = new File(str);
        // A file larger than 2048 bytes is not treated as a record, so load returns false for it.
        return file.isFile() && file.exists() && file.length() <= 2048;
    }

    private boolean parseLine(String str) {
        // Lines without an equals sign are skipped, and a value holding another equals sign keeps
        // only the text before it. Unknown keys are ignored, and a number that fails to parse
        // leaves the earlier value in place.
        String[] parts = str.split("=");
        if (parts.length <= 1) {
            return false;
        }
        if ("URI_HASH".equals(parts[0])) {
            this.uriHash = parts[1];
            return false;
        } else if ("FILE_SIZE".equals(parts[0])) {
            try {
                this.fileSize = Integer.parseInt(parts[1]);
                return false;
            } catch (NumberFormatException unused) {
                return false;
            }
        } else if ("FILE_HASH".equals(parts[0])) {
            this.fileHash = parts[1];
            return false;
        } else if (!"RECEIVED".equals(parts[0])) {
            return false;
        } else {
            try {
                this.received = Integer.parseInt(parts[1]);
                return false;
            } catch (NumberFormatException unused) {
                return false;
            }
        }
    }

    public int getFileSize() {
        return this.fileSize;
    }

    // Writes the record with the given count added to the stored received value; returns that total.
    public int addReceived(int i) {
        // Write errors are only logged; the total is still returned. The received field is not
        // changed here, so the base stays the loaded value: with received 100, addReceived(50)
        // writes RECEIVED=150 and returns 150.
        int total = this.received + i;
        BufferedWriter bufferedWriter = null;
        if (this.filePath != null) {
            StringBuilder record = new StringBuilder().append("URI_HASH").append('=').append(this.uriHash).append('\n')
                    .append("FILE_SIZE").append('=').append(this.fileSize).append('\n')
                    .append("FILE_HASH").append('=').append(this.fileHash).append('\n')
                    .append("RECEIVED").append('=').append(total).append('\n');
            FileOutputStream fileOutputStream = null;
            try {
                // Opening with FileOutputStream truncates the file, so each call replaces the
                // whole record.
                fileOutputStream = new FileOutputStream(this.filePath);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
                bufferedWriter.write(record.toString());
                bufferedWriter.flush();
            } catch (FileNotFoundException | UnsupportedEncodingException e) {
                Log.e("DownloadRecord", "Failed to load Download Record.", e);
            } catch (IOException e) {
                Log.e("DownloadRecord", "Failed to load Download Record.", e);
            } finally {
                IOUtils.closeQuietly(bufferedWriter);
                IOUtils.closeQuietly(fileOutputStream);
            }
        }
        return total;
    }

    public void update(String str, int i, String hash) {
        // With a null URI the previous URI hash is kept, while size, file hash and count are still
        // replaced.
        if (str != null) {
            this.uriHash = HexUtils.toHexString(HashUtils.digest(str.getBytes(Charset.defaultCharset())), false);
        }
        this.fileSize = i;
        this.fileHash = hash;
        this.received = 0;
    }

    public boolean load(String str) {
        // The path is stored before any check, so it is set even when load returns false, and a
        // later addReceived still writes there.
        this.filePath = str;
        if (str == null) {
            return false;
        }
        if (!isValidFile(str)) {
            return false;
        }
        BufferedReader bufferedReader = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(this.filePath);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return true;
                }
                parseLine(line);
            }
        } catch (FileNotFoundException | UnsupportedEncodingException e) {
            Log.e("DownloadRecord", "Failed to load Download Record.", e);
            return false;
        } catch (IOException e) {
            Log.e("DownloadRecord", "Failed to load Download Record.", e);
            return false;
        } finally {
            IOUtils.closeQuietly(bufferedReader);
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    public int getReceived() {
        return this.received;
    }

    public boolean matches(String str, int i, String hash) {
        if (str == null || hash == null) {
            return false;
        }
        // The URI is hashed the same way as in update, so a record saved after update(uri, ...)
        // matches the same uri string.
        String computedUriHash = HexUtils.toHexString(HashUtils.digest(str.getBytes(Charset.defaultCharset())), false);
        String storedUriHash = this.uriHash;
        if (storedUriHash == null || !storedUriHash.equals(computedUriHash) || this.fileSize != i) {
            return false;
        }
        String storedFileHash = this.fileHash;
        return storedFileHash != null && storedFileHash.equals(hash);
    }
}
