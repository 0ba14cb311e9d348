/*
 * Runs on its own thread, passing the intime.dat file under sdkvendor/tempdata of the base path,
 * together with an upload address, to the reporter's upload method.
 */
package com.baidu.location.cache;

import com.baidu.location.util.LocationConfig;

import java.io.File;

class TempDataUploader extends Thread
{
  final LocationReporter reporter;

  TempDataUploader(LocationReporter reporter)
  {
    this.reporter = reporter;
  }

  @Override
  public void run()
  {
    File file = new File(LocationConfig.getBasePath() + "/sdkvendor/tempdata", "intime.dat");
    this.reporter.upload(file, "https://gps-upload.example/long-conn-gps/sdk.php");
  }
}
