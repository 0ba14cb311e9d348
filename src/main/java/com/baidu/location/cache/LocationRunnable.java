package com.baidu.location.cache;

import android.location.Location;

class LocationRunnable implements Runnable
{
  final LocationReporter owner;
  final Location location;

  /**
   * Hands the captured location back to the owner on whatever thread runs this.
   */
  LocationRunnable(LocationReporter reporter, Location location)
  {
    this.owner = reporter;
    this.location = location;
  }

  @Override
  public void run()
  {
    this.owner.reportLocation(this.location);
  }
}
