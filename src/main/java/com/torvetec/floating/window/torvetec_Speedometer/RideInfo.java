package com.torvetec.floating.window.torvetec_Speedometer;

/**
 * Holds a ride's start location and elapsed time (seconds), set by the speedometer window.
 */
public class RideInfo {
  private String startLocation;
  
  private long timeElapsed;
  
  public String getStartLocation() {
    return this.startLocation;
  }
  
  public long getTimeElapsed() {
    return this.timeElapsed;
  }

  public void setStartLocation(String startLocation) {
    this.startLocation = startLocation;
  }

  public void setTimeElapsed(long timeElapsed) {
    this.timeElapsed = timeElapsed;
  }
}
