// Part of the AMap location/search stand-in (not the real library): the small place list it answers from.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The places the stand-in knows (GCJ-02 coordinates). A reverse geocode answers the nearest one; a
 * POI search the ones whose name holds the keyword.
 */
public final class StandInPlaces {

    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;
        public final String township;
        public final String townCode;
        public final double latitude;
        public final double longitude;

        Place(String name, String province, String city, String cityCode, String district, String adCode,
              String township, String townCode, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
            this.township = township;
            this.townCode = townCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Province, city (when it differs from the province), district, township and name. */
        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + township + name;
        }

        /** True for the city's name (with or without 市), its city code or an adcode of the city. */
        public boolean inCity(String query) {
            if (query == null || query.length() == 0) {
                return true;
            }
            String shortName = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
            return query.equals(city) || query.equals(shortName) || query.equals(cityCode)
                    || query.equals(adCode) || (query.length() == 6 && query.substring(0, 4).equals(adCode.substring(0, 4)));
        }
    }

    private static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("北京站", "北京市", "北京市", "010", "东城区", "110101", "建国门街道", "110101007000", 39.902895, 116.427915),
            new Place("天安门", "北京市", "北京市", "010", "东城区", "110101", "东华门街道", "110101001000", 39.908722, 116.397499),
            new Place("王府井步行街", "北京市", "北京市", "010", "东城区", "110101", "王府井街道", "110101002000", 39.913900, 116.410400),
            new Place("西单商场", "北京市", "北京市", "010", "西城区", "110102", "西长安街街道", "110102001000", 39.907500, 116.374500),
            new Place("国贸商城", "北京市", "北京市", "010", "朝阳区", "110105", "建外街道", "110105001000", 39.908700, 116.459400),
            new Place("中关村广场", "北京市", "北京市", "010", "海淀区", "110108", "中关村街道", "110108013000", 39.983400, 116.316000),
            new Place("人民广场", "上海市", "上海市", "021", "黄浦区", "310101", "南京东路街道", "310101002000", 31.230400, 121.473700),
            new Place("陆家嘴中心", "上海市", "上海市", "021", "浦东新区", "310115", "陆家嘴街道", "310115005000", 31.239700, 121.499800),
            new Place("天河城广场", "广东省", "广州市", "020", "天河区", "440106", "天河南街道", "440106002000", 23.132200, 113.327000),
            new Place("北京路步行街", "广东省", "广州市", "020", "越秀区", "440104", "北京街道", "440104003000", 23.125400, 113.269000),
            new Place("华强北商业街", "广东省", "深圳市", "0755", "福田区", "440304", "华强北街道", "440304008000", 22.544700, 114.087000),
            new Place("深圳北站", "广东省", "深圳市", "0755", "龙华区", "440309", "民治街道", "440309002000", 22.609600, 114.029200),
            new Place("西湖文化广场", "浙江省", "杭州市", "0571", "拱墅区", "330105", "武林街道", "330105001000", 30.277300, 120.163700),
            new Place("春熙路步行街", "四川省", "成都市", "028", "锦江区", "510104", "春熙路街道", "510104020000", 30.657000, 104.081000),
            new Place("解放碑步行街", "重庆市", "重庆市", "023", "渝中区", "500103", "解放碑街道", "500103003000", 29.557000, 106.577000),
            new Place("江汉路步行街", "湖北省", "武汉市", "027", "江汉区", "420103", "民族街道", "420103001000", 30.580000, 114.290000)
    ));

    private StandInPlaces() {
    }

    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double d = distance(latitude, longitude, place.latitude, place.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /** Places whose name holds the keyword, in list order; none for an empty keyword. */
    public static List<Place> search(String keyword) {
        List<Place> found = new ArrayList<>();
        if (keyword == null || keyword.trim().length() == 0) {
            return found;
        }
        String k = keyword.trim().toLowerCase();
        for (Place place : PLACES) {
            if (place.name.toLowerCase().contains(k)) {
                found.add(place);
            }
        }
        return found;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
