// Stand-in for AMap search's GeocodeResult (address to point; never answered here), not the real library.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
