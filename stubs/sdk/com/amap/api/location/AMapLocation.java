// Stand-in for AMap location 1.x's AMapLocation: an Android fix with its province and city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String province;
    private final String city;
    private final AMapLocException exception = new AMapLocException(0, "success");

    public AMapLocation(Location location, String province, String city) {
        super(location);
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
    }

    public String getProvince() {
        return province;
    }

    /** The city, "" when it is not known. */
    public String getCity() {
        return city;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
