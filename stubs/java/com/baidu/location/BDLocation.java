// Stand-in for the Baidu location SDK (com.baidu.location): one location result: type code, position, accuracy and, where known, address details.
package com.baidu.location;

import java.util.List;

public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeNone;
    private String time;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private boolean hasAltitude;
    private double altitude = Double.MIN_VALUE;
    private float speed;
    private float direction = -1;
    private int satelliteNumber = -1;
    private String countryCode;
    private String country;
    private String cityCode;
    private String city;
    private String district;
    private String street;
    private String addrStr;
    private String locationDescribe;
    private List<Poi> poiList;

    public BDLocation() {
    }

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location";
            case TypeNetWorkLocation:
                return "network location";
            case TypeOffLineLocation:
                return "offline location";
            case TypeCacheLocation:
                return "cached location";
            case TypeCriteriaException:
                return "no location: check the location permission and that a location provider is on";
            case TypeNetWorkException:
                return "no location: network error";
            case TypeServerError:
                return "no location: server error";
            default:
                return "no location";
        }
    }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public boolean hasAltitude() { return hasAltitude; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; this.hasAltitude = true; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public int getSatelliteNumber() { return satelliteNumber; }
    public void setSatelliteNumber(int satelliteNumber) { this.satelliteNumber = satelliteNumber; }
    /** 1 good, 2 medium, 3 poor, 0 unknown; only GPS results have one. */
    public int getGpsAccuracyStatus() {
        if (locType != TypeGpsLocation) {
            return 0;
        }
        return radius <= 20 ? 1 : radius <= 100 ? 2 : 3;
    }
    /** Mobile operator: 0 unknown (none is detected here). */
    public int getOperators() { return 0; }
    /** Indoor state: 0 unknown (none is detected here). */
    public int getUserIndoorState() { return 0; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public String getLocationDescribe() { return locationDescribe; }
    public void setLocationDescribe(String locationDescribe) { this.locationDescribe = locationDescribe; }
    public List<Poi> getPoiList() { return poiList; }
    public void setPoiList(List<Poi> poiList) { this.poiList = poiList; }
}
