/*
 * Holds an integer count that starts at zero; nothing here changes it.
 */
package com.huawei.hms.support.log;

public class Counter {

  private int count = 0;

  public int getCount() {
    return count;
  }
}
