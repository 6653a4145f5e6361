// Stand-in for AMap search's SuggestionCity, not the real library.
package com.amap.api.services.core;

/**
 * A city where the keyword would find places, when the searched city had none.
 */
public class SuggestionCity {
    private final String cityName;
    private final int suggestionNum;

    public SuggestionCity(String cityName, int suggestionNum) {
        this.cityName = cityName;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() {
        return cityName;
    }

    public int getSuggestionNum() {
        return suggestionNum;
    }
}
