/*
 * Runs HTTP requests off the calling thread and reports each outcome through a string callback. A
 * lazily created singleton holds one static HttpCore client and a cached thread pool. Each
 * requestAsync method hands a task to that pool. The task builds a request from the given params,
 * executes it against the URL, and calls success with the response data, unless the response code
 * is -1, in which case failure receives the message. Every requestAsync variant runs the same
 * body, so they give the same result for the same input, and the callback runs on a pool thread
 * rather than the caller's.
 */
package com.miveren.qixin.service.network.httpapi;

import android.util.ArrayMap;

import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.service.network.common.ApiResult;
import com.miveren.qixin.service.network.request.HttpCore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncRequestDispatcher {

    /**
     * Single shared dispatcher, built on the first getInstance call and returned unchanged
     * afterwards.
     */
    private static AsyncRequestDispatcher instance;

    /**
     * Static and set only inside getInstance, so request methods depend on getInstance having run
     * at least once; a dispatcher obtained any other way would dereference a null client inside
     * its tasks.
     */
    private static HttpCore client;

    protected static long connectTimeout = 8000;
    protected static long readTimeout = 8000;
    protected static long writeTimeout = 8000;

    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so concurrent
     * requests run side by side instead of queuing; each dispatcher instance owns its own pool.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static AsyncRequestDispatcher getInstance() {
        // Both fields are assigned in this one branch, so client is non-null whenever instance is.
        if (instance == null) {
            instance = new AsyncRequestDispatcher();
            client = new HttpCore();
        }
        return instance;
    }

    /**
     * Returns immediately after queuing; the outcome reaches the caller later, on a worker thread,
     * through callback.
     */
    public void requestAsyncG(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            // Runs synchronously on the pool thread: params go through the builder and url is
            // given only at execute time. If execute throws a runtime exception, neither callback
            // method is called.
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            // -1 is the only value treated as failure; for example, code 0 or 200 sends getData to
            // success, while -1 sends the message to failure.
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                // Only the message is passed on; the numeric code is not reported to the caller.
                callback.failure(response.getMessage());
            }
        });
    }
    /**
     * Same queue, execute and dispatch steps as requestAsyncG; only the method name differs.
     */
    public void requestAsyncH(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    /**
     * Identical flow; a null callback is not rejected here and would throw inside the worker
     * thread, not at the caller.
     */
    public void requestAsyncI(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    /**
     * Same body as the other variants; the shared client and pool mean all variants compete for
     * the same threads.
     */
    public void requestAsyncJ(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    public void requestAsyncK(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    public void requestAsyncL(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    /**
     * Identical request and -1 check; no result is returned to the caller directly.
     */
    public void requestAsyncM(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    public void requestAsyncN(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    public void requestAsyncO(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    /**
     * Same pattern; the callback must be safe to call off the main thread, since it is invoked
     * from the pool.
     */
    public void requestAsyncA(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    public void requestAsyncB(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }


    /**
     * Same execute-then-dispatch sequence as every other variant here.
     */
    public void requestAsyncC(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }


    public void requestAsyncD(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }


    public void requestAsyncF(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }


    /**
     * requestAsyncGroup runs the exact same body as the lettered variants.
     */
    public void requestAsyncGroup(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }

    /**
     * Same flow; callers on the main thread must hop back themselves before touching views.
     */
    public void requestAsyncHandler(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }


    /**
     * Same body; params may be mutated by the caller only after the task has run, since the lambda
     * reads it later.
     */
    public void requestAsyncI2(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }


    public void requestAsyncJ2(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }


    public void requestAsyncK2(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }


    /**
     * Last variant, identical to the rest: one request, one success or failure call.
     */
    public void requestAsyncL2(String url, ArrayMap<String, Object> params, StringResultCallback callback) {
        executor.execute(() -> {
            ApiResult response = client.requestBuilder().params(params).build().execute(url);
            if (response.getCode() != -1) {
                callback.success(response.getData());
            } else {
                callback.failure(response.getMessage());
            }
        });
    }
}
