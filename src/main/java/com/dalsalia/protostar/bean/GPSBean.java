package com.dalsalia.protostar.bean;

/**
 * Last location found at login, as the location helper reports it (all values as text).
 */
public class GPSBean {
    public String gpsAccuracy;
    public String gpsAltitude;
    public String gpsBearing;
    public String gpsCity;
    public String gpsCountry;
    public String gpsDistrict;
    public String gpsLatitude;
    public String gpsLongitude;
    public String gpsProvince;
    public String gpsSpeed;
}
