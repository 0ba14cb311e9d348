package com.huawei.hms.support.log;

import com.huawei.hms.support.log.builder.LogMessageBuilder;

public final class VersionInfo {

  /**
   * Builds a fixed six-line banner; the closing rule line has no trailing newline, so the caller
   * decides what follows it.
   */
  public static String getVersionInfo() {

    LogMessageBuilder builder = LogMessageBuilder.create();

    builder.append("============================================================================\n");
    builder.append("====                 Log version ").append("3.5.00-00[20160701]").append("                    ====\n");
    builder.append("====            Service version ").append("product").append('-').append("release").append('-').append("2.4.0.300").append("               ====\n");
    builder.append("====       MIP(Mobile Interface Protocol) with MTK(Mini Tool Kit)       ====\n");
    builder.append("====        Copyright (c) 2011-2016 Example Mobile Software Corp.       ====\n");
    builder.append("============================================================================");
    return builder.takeAndReset();
  }
}
