package com.huawei.hms.support.log.worker;

/**
 * Told once when a LoopThread's loop has ended.
 */
public interface LoopListener {
  void onLoopFinished(LoopThread thread);
}
