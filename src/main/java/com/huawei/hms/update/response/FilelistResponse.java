/*
 * Reads an XML get-filelist reply into one object holding a file's path, size, SHA-256 text,
 * package name and type, and version name and code. parse walks the document with a pull parser
 * and hands each start tag to parseElement, which picks values by tag name and nesting depth. Size
 * is kept as text and converted in getSize, while versionCode is converted during parsing; both
 * fall back to 0 when the text is not a number. A parse error discards partial results and returns
 * an object with all defaults.
 */
package com.huawei.hms.update.response;

import com.huawei.hms.util.IOUtils;
import com.huawei.hms.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class FilelistResponse {
    private String filePath = "";
    private String name = "";
    private String packageName = "";
    private String packageType = "";
    private String sha256 = "";
    private String size = "";
    private int versionCode = 0;
    private String versionName = "";

    public static FilelistResponse parse(String str) {
        FilelistResponse filelistResponse = new FilelistResponse();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes(Charset.defaultCharset()));
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(byteArrayInputStream, "UTF-8");
            // Event 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG; other events, such as text
            // and end tags, are passed over.
            for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                if (eventType == 2) {
                    parseElement(filelistResponse, parser);
                }
            }
            return filelistResponse;
        } catch (XmlPullParserException e) {
            Logger.error("FilelistResponse", "Failed to parse xml for get-filelist response.", e);
            // A fresh object is returned instead of filelistResponse, so fields filled before the
            // error are dropped.
            return new FilelistResponse();
        } catch (IOException e) {
            Logger.error("FilelistResponse", "Failed to parse xml for get-filelist response.", e);
            return new FilelistResponse();
        } finally {
            IOUtils.closeQuietly(byteArrayInputStream);
        }
    }

    private static void parseElement(FilelistResponse filelistResponse, XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        String name = xmlPullParser.getName();
        // Only a name tag at depth 3 sets name, and value tags count only at depth 4, so the same
        // tag names at other depths are ignored.
        if (xmlPullParser.getDepth() == 3 && "name".equals(name)) {
            // nextText consumes the element's text and leaves the parser on its end tag, so the
            // loop in parse continues with the next event.
            filelistResponse.name = xmlPullParser.nextText();
        }
        if (xmlPullParser.getDepth() != 4) {
            return;
        }
        // When several entries carry the same tag, the last one read wins.
        if ("spath".equals(name)) {
            filelistResponse.filePath = xmlPullParser.nextText();
        } else if ("size".equals(name)) {
            filelistResponse.size = xmlPullParser.nextText();
        } else if ("sha256".equals(name)) {
            filelistResponse.sha256 = xmlPullParser.nextText();
        } else if ("packageName".equals(name)) {
            filelistResponse.packageName = xmlPullParser.nextText();
        } else if ("packageType".equals(name)) {
            filelistResponse.packageType = xmlPullParser.nextText();
        } else if ("versionName".equals(name)) {
            filelistResponse.versionName = xmlPullParser.nextText();
        } else if ("versionCode".equals(name)) {
            filelistResponse.versionCode = safeParseInt(xmlPullParser.nextText());
        }
    }

    private static int safeParseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Example: a size of "2048" gives 2048, while an empty or non-numeric size gives 0.
     */
    public int getSize() {
        try {
            return Integer.parseInt(this.size);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSha256() {
        return this.sha256;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{Name: ");
        sb.append(this.name);
        sb.append(", File: ");
        sb.append(this.filePath);
        sb.append(", Size: ");
        sb.append(this.size);
        sb.append(", Hash: ");
        sb.append(this.sha256);
        sb.append(", PackageName: ");
        sb.append(this.packageName);
        sb.append(", PackageType: ");
        sb.append(this.packageType);
        sb.append(", VersionName: ");
        sb.append(this.versionName);
        sb.append(", VersionCode: ");
        sb.append(this.versionCode);
        sb.append('}');
        return sb.toString();
    }
}
