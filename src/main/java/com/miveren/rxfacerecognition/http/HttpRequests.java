/*
 * Static entry points that each build one HttpTask for a method, URL and payload and start it at
 * once. Results arrive only through the callback passed in. The overloads chain from fewest to
 * most arguments, filling missing params and headers with null, so each family ends in one
 * HttpTask constructor call. GET puts params in the query string, POST, PUT and DELETE send a JSON
 * or form body, and the upload methods send a raw or multipart POST. Nothing is returned and
 * nothing is kept between calls.
 */
package com.miveren.rxfacerecognition.http;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HttpRequests {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";

    public static final String FILE_TYPE = "file/*";
    public static final String IMAGE_TYPE = "image/*";
    public static final String AUDIO_TYPE = "audio/*";
    public static final String VIDEO_TYPE = "video/*";


    /*
     * post上传文件
     *
     * */
    public static void postFiles(String url, Map<String, File> fileMap, String mediaType, ResponseCallback callback) {
        // Each map key becomes the multipart field name of its file, and every file in the map is
        // sent with the same mediaType.
        postFilesWithParams(url, fileMap, mediaType, null, callback);
    }

    public static void postFilesWithParams(String url, Map<String, File> fileMap, String mediaType, Map<String, String> params, ResponseCallback callback) {
        postFilesWithHeaders(url, fileMap, mediaType, params, null, callback);
    }

    /*
     * 携带请求头,post请求,上传文件
     * */
    public static void postFilesWithHeaders(String url, Map<String, File> fileMap, String mediaType, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        // HttpTask attaches file bodies with post whatever method string it receives, so the POST
        // passed here is the only method this path can use.
        new HttpTask(POST, url, params, fileMap, mediaType, headers, callback).execute();
    }


    /*
     * delete请求,表单参数
     * */
    public static void delete(String url, ResponseCallback callback) {
        deleteWithParams(url, null, callback);
    }

    public static void deleteWithParams(String url, Map<String, String> params, ResponseCallback callback) {
        deleteWithParamsAndHeaders(url, params, null, callback);
    }

    /*
     * delete请求,携带表单参数,请求头
     * */
    public static void deleteWithParamsAndHeaders(String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        // DELETE params go into a form body, not the query string, and null params still produce
        // an empty form body.
        new HttpTask(DELETE, url, params, headers, callback).execute();
    }

    /*
     * delete请求,携带Json参数
     * */

    public static void deleteJson(String url, String json, ResponseCallback callback) {
        // A non-empty json string is sent as application/json; a null or empty one falls back to
        // an empty form body, because params are null on this path.
        new HttpTask(DELETE, url, json, null, callback).execute();
    }

    /*
     *
     * get请求
     *
     * */

    public static void getText(String url, ResponseCallback.FileCallback callback) {
        // FileCallback is accepted where a ResponseCallback is expected, so it takes the same GET
        // path as get; only the callback type differs.
        getTextWithParams(url, null, callback);
    }

    public static void getTextWithParams(String url, Map<String, String> params, ResponseCallback.FileCallback callback) {
        getWithParamsAndHeaders(url, params, null, callback);
    }

    public static void get(String url, ResponseCallback callback) {
        getWithParamsAndHeaders(url, null, null, callback);
    }

    public static void getWithParams(String url, Map<String, String> params, ResponseCallback callback) {
        getWithParamsAndHeaders(url, params, null, callback);
    }

    /*
     * get请求,参数拼接到URL,携带请求头
     * */
    public static void getWithParamsAndHeaders(String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        // Params are appended to the URL unencoded as key=value pairs joined by &. For example,
        // url u with {q=a} is requested as u?q=a.
        new HttpTask(GET, url, params, headers, callback).execute();
    }

    public static void getObject(String url, ResponseCallback.BitmapCallback callback) {
        getObjectWithParams(url, null, callback);
    }

    public static void getObjectWithParams(String url, Map<String, String> params, ResponseCallback.BitmapCallback callback) {
        getWithParamsAndHeaders(url, params, null, callback);
    }


    /*
     * post请求,无请求体,无请求头,无参数
     * */

    public static void post(String url, ResponseCallback callback) {
        // With null params an empty form body is still attached, so this POST carries a form with
        // no fields.
        postWithParams(url, null, callback);
    }

    public static void postWithParams(String url, Map<String, String> params, ResponseCallback callback) {
        postWithParamsAndHeaders(url, params, null, callback);
    }

    public static void postWithParamsAndHeaders(String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        new HttpTask(POST, url, params, headers, callback).execute();
    }

    public static void postJson(String url, String json, ResponseCallback callback) {
        postJsonWithHeaders(url, json, null, callback);
    }

    public static void postJsonWithHeaders(String url, String json, Map<String, String> headers, ResponseCallback callback) {
        // When json is non-empty it overrides any form handling, and the headers are added after
        // the body is chosen.
        new HttpTask(POST, url, json, headers, callback).execute();
    }

    /*
     * put请求,无请求体,无请求头,无参数
     * */

    public static void put(String url, ResponseCallback callback) {
        putWithParams(url, null, callback);
    }

    public static void putWithParams(String url, Map<String, String> params, ResponseCallback callback) {
        putWithParamsAndHeaders(url, params, null, callback);
    }


    public static void putWithParamsAndHeaders(String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        new HttpTask(PUT, url, params, headers, callback).execute();
    }

    public static void putJson(String url, String json, ResponseCallback callback) {
        // This JSON PUT has no header overload and always passes null headers.
        new HttpTask(PUT, url, json, null, callback).execute();
    }

    /*
     * 上传文件
     *
     *
     * */

    /*
     * post 直接提交文件
     * */
    public static void uploadFile(String url, File file, String fileKey, String mediaType, ResponseCallback callback) {
        // With no params the file becomes the whole raw request body rather than a multipart form,
        // so fileKey is not used. Supplying params switches to a multipart form that names the
        // file part fileKey.
        uploadFileWithParams(url, file, fileKey, mediaType, null, callback);
    }


    public static void uploadFileWithParams(String url, File file, String fileKey, String mediaType, Map<String, String> params, ResponseCallback callback) {
        uploadFileWithParamsAndHeaders(url, file, fileKey, mediaType, params, null, callback);
    }

    public static void uploadFileWithParamsAndHeaders(String url, File file, String fileKey, String mediaType, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        // Only this single-file path wraps the body so that onProgress is reported; list and map
        // uploads report no progress.
        new HttpTask(POST, url, params, file, fileKey, mediaType, headers, callback).execute();
    }

    public static void uploadFiles(String url, List<File> files, String fileKey, String mediaType, ResponseCallback callback) {
        // Every file in the list is added, in list order, under the same fileKey field name.
        uploadFilesWithParams(url, null, files, fileKey, mediaType, callback);
    }

    public static void uploadFilesWithParams(String url, Map<String, String> params, List<File> files, String fileKey, String mediaType, ResponseCallback callback) {
        uploadFilesWithParamsAndHeaders(url, params, files, fileKey, mediaType, null, callback);
    }

    public static void uploadFilesWithParamsAndHeaders(String url, Map<String, String> params, List<File> files, String fileKey, String mediaType, Map<String, String> headers, ResponseCallback callback) {
        new HttpTask(POST, url, params, files, fileKey, mediaType, headers, callback).execute();
    }

}
