package com.alsavia.mall.model;

import java.util.List;

/**
 * The city list of R.raw.cities. key.get(i) is the index letter of array.get(i).
 */
public class CitiesInfo {

    private List<String> hot;
    private List<String> key;
    private List<CityList> array;

    public List<String> getHot() {
        return hot;
    }

    public void setHot(List<String> hot) {
        this.hot = hot;
    }

    public List<String> getKey() {
        return key;
    }

    public void setKey(List<String> key) {
        this.key = key;
    }

    public List<CityList> getArray() {
        return array;
    }

    public void setArray(List<CityList> array) {
        this.array = array;
    }

    /**
     * The city names of one index letter.
     */
    public static class CityList {

        private List<String> string;

        public List<String> getString() {
            return string;
        }

        public void setString(List<String> string) {
            this.string = string;
        }
    }
}
