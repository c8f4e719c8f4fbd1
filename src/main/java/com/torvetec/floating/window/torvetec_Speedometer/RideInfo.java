package com.torvetec.floating.window.torvetec_Speedometer;

/**
 * Holds a ride's start location and elapsed time. No setters exist here, so the fields keep their
 * default values: null and 0.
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
}
