package com.baidu.location.cache;

import android.location.Location;

class LocationRunnable implements Runnable
{
  final LocationReporter owner;
  final Location location;

  /**
   * Hands the captured location back to the owner through access$11600 on whatever thread runs
   * this.
   */
  LocationRunnable(LocationReporter reporter, Location location)
  {
    this.owner = reporter;
    this.location = location;
  }

  @Override
  public void run()
  {
    LocationReporter.access$11600(this.owner, this.location);
  }
}
