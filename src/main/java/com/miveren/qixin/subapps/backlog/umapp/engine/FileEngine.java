package com.miveren.qixin.subapps.backlog.umapp.engine;

import android.content.Context;
import android.util.Log;

import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.utils.Digests;
import com.miveren.qixin.subapps.backlog.utils.FileDownloader;
import com.miveren.qixin.subapps.backlog.utils.FileUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class FileEngine {

    private static final String TAG = "FILE_ENGINE";

    public static final boolean HAS_DIR = false;
    /**
     * Returned by initFile when the bundled zip was unpacked, as opposed to the copy count that
     * deepFile returns.
     */
    public static final int ZIP_MODE = 1;

    /**
     * Entry names that deepFile skips at every depth of the asset tree, so a nested entry with
     * this name is skipped too.
     */
    private static final List<String> EXCEPT_NAMES;

    static {
        EXCEPT_NAMES = new LinkedList<>();
        EXCEPT_NAMES.add("www.zip");
    }

    public static String getBaseDir() {
        return FileUtils.getDiskDataDir() + Constant.TMP_FILE_DIR;
    }

    public static boolean hasBaseDir() {
        File dir = new File(getBaseDir());
        return dir.exists() && dir.isDirectory();
    }

    // True when any bit of the given mode is set in the flags
    public static final boolean checkMode(Integer flags, int mode) {
        // A null flags value gives false; for example flags 3 with mode 1 gives 3 & 1 = 1, which
        // is true.
        return flags != null && (flags.intValue() & mode) > 0;
    }

    /**
     * Returns ZIP_MODE after a successful unzip, otherwise the chunk count from deepFile, or 0
     * when the asset folder cannot be listed.
     */
    public static int initFile(Context context) {
        String baseDir = getBaseDir();

        try {
            String wwwZip = null;
            {
                String[] fileNames = context.getAssets().list("www");
                for (String name : fileNames) {
                    if ("www.zip".equalsIgnoreCase(name)) {
                        wwwZip = name;
                        break;
                    }
                }
            }

            File dir = new File(getBaseDir());
            // A regular file at the base path is removed so that the path can hold a directory.
            if (dir.exists() && dir.isFile()) {
                FileUtils.removeFile(baseDir);
            }

            if (wwwZip != null) {
                try {
                    InputStream is = context.getAssets().open("www/www.zip");
                    FileUtils.Unzip(is, baseDir);
                    return ZIP_MODE;
                } catch (IOException e) {
                    // An unzip failure is only logged, and control falls through to copying the
                    // asset tree instead.
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            return deepFile(context, "www", "", baseDir);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return 0;
        }
    }


    private static int deepFile2(Context context, String path1, String path2, String baseDir) {
        try {
            context.getAssets().list(path1 + path2);

            File dir = new File(baseDir + path2);
            File[] dirFiles = dir.listFiles();

            for (int i = 0; i < dirFiles.length; i++) {
                dirFiles[i].isFile();
                dirFiles[i].isDirectory();
            }


        } catch (Exception e) {
            LogUtils.e(e);
        }

        return 0;
    }

    /**
     * AssetManager.list returns an empty array for a plain file, so an empty listing is treated as
     * a file to copy. A non-empty listing is mirrored as a directory and walked recursively, and
     * the counts are summed.
     */
    private static int deepFile(Context context, String path1, String path2, String baseDir) {
        try {
            String[] fileNames = context.getAssets().list(path1 + path2);
            if (fileNames.length > 0) {
                new File(baseDir + path2).mkdirs();
                int count = 0;
                for (String name : fileNames) {
                    if (EXCEPT_NAMES.contains(name)) {
                        continue;
                    }
                    // path2 gets one more segment for the recursive call, and the next line strips
                    // it again before the next sibling, for example "" becomes "/css" and then
                    // returns to "".
                    path2 += "/" + name;
                    count += deepFile(context, path1, path2, baseDir);
                    path2 = path2.substring(0, path2.lastIndexOf('/'));
                }
                return count;
            } else {
                int count = 0;
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = context.getAssets().open(path1 + path2);
                    os = new FileOutputStream(new File(baseDir + path2));
                    byte[] buffer = new byte[1024];
                    int readLen = 0;
                    while (true) {
                        // The count rises once per read, including the final read that returns -1,
                        // so a 2500-byte file reads 1024, 1024, 452 and then -1, which gives 4.
                        count++;
                        readLen = is.read(buffer);
                        if (readLen == -1) {
                            break;
                        } else {
                            os.write(buffer, 0, readLen);
                        }
                    }
                    is.close();
                    os.close();
                } catch (IOException e) {
                    Log.d(TAG, e.getMessage(), e);
                }finally {
                    if(os != null){
                        try{
                            os.close();
                        }catch (Exception e){
                            LogUtils.e(e);
                        }
                    }
                }
                return count;
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage(), e);
            return 0;
        }
    }

    /**
     * Returns true when a download is needed: the file is missing, no digest could be computed, or
     * the MD5 differs, compared ignoring case.
     */
    public static boolean checkFile(String url, String md5) {
        File file = new File(getBaseDir() + url);

        //File文件不存在，需要重新下载
        if (!file.exists()) {
            return true;
        } else {
            Digests.FileAbs fileAbs = Digests.md5(file);
            if (fileAbs != null) {
                boolean mdRes = !fileAbs.getMd5().equalsIgnoreCase(md5);
                return mdRes;
            } else {
                return true;
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison. A separator
     * is appended to the base so that a sibling such as "/data/tmp2" does not pass for a base of
     * "/data/tmp". An IOException counts as outside.
     */
    private static boolean isInsideBaseDir(String path) {
        try {
            String base = new File(getBaseDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns true when the local file already matches or when the downloader reports 0, and false
     * when the path check or the download fails.
     */
    public static boolean updateFile(ResourceInfo resourceInfo) {
        if (checkFile(resourceInfo.getFilePath(), resourceInfo.getMd5())) {
            String targetPath = getBaseDir() + resourceInfo.getFilePath();
            if (!isInsideBaseDir(targetPath)) {
                return false;
            }
            FileDownloader fileDownloader = new FileDownloader();
            String fileUrl = resourceInfo.getFileUrl().replaceAll("http://", "https://");
            int res = fileDownloader.downFile(fileUrl, targetPath, true);
            if (res == 0) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    public static boolean updateFile(ServiceInfo serviceInfo) {
        FileDownloader fileDownloader = new FileDownloader();
        // The zip is saved as the service code plus ".zip" inside the service path under the base
        // directory.
        String servicePath = getBaseDir() + serviceInfo.getServicePath() + serviceInfo.getServiceCode() + ".zip";
        if (!isInsideBaseDir(servicePath)) {
            return false;
        }
        String serviceZipUrl = serviceInfo.getServiceZip().replaceAll("http://", "https://");
        int res = fileDownloader.downFile(serviceZipUrl, servicePath, true);
        if (res == 0) {
            File zipFile = new File(servicePath);
            // The archive is extracted into its own parent directory, and the result of the unzip
            // becomes the return value.
            boolean unZipRes = FileUtils.Unzip(zipFile.getAbsolutePath(), zipFile.getParent() + File.separator);
            return unZipRes;
        } else {
            return false;
        }
    }

}
