/*
 * Immutable record of one VPN server entry, built from its parsed fields. Its getters normalise
 * the country code and turn it into a flag drawable.
 */
package com.welveto.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welveto.utils.ResourceHelper;

import java.util.List;

public class Country {
    private final String ip;
    private final String countryShort;
    private final String score;
    private final String countryLong;
    private final String section;
    private final String speed;
    private final List<String> configDatas;

    public Country(String ip, String countryShort, String score,
                   String countryLong, String section, String speed, List<String> configDatas) {
        this.ip = ip;
        this.countryShort = countryShort;
        this.score = score;
        this.countryLong = countryLong;
        this.section = section;
        this.speed = speed;
        this.configDatas = configDatas;
    }

    public String getIp() {
        return ip;
    }

    public String getCountryShort() {
        // Normalised so resource lookups match, for example " US " becomes "us"; a null code
        // throws here.
        return countryShort.trim().toLowerCase();
    }

    public String getScore() {
        return score;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getSection() {
        return section;
    }

    public String getSpeed() {
        return speed;
    }

    public String getConfigDatas() {
        // Only the first config entry is handed out; an empty list makes this throw
        // IndexOutOfBoundsException.
        return configDatas.get(0);
    }

    public Drawable getFlag(Context context){
        // Builds a resource name such as "ic_list_us" and passes the platform's default app icon
        // as the alternative drawable.
        return ResourceHelper.getDrawable(context, "ic_list_" + getCountryShort(), context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
    }
}
