/*
 * Collects placeholder values once and applies them to any number of tracking URL templates. Each
 * URL gets its own UriParser, fed every stored macro, so parse strips any placeholder left
 * unfilled.
 */
package com.daltaro.net;

import com.daltaro.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackingBuilder {
    /**
     * Keyed by placeholder, so adding the same placeholder twice keeps the last value. Values are
     * stored raw and encoded later by addMacro.
     */
    private Map<String, String> macroMap = new HashMap<>();

    /**
     * A list that AppUtils.isEmpty rejects yields a new empty list. Otherwise the output keeps the
     * input order, one entry per template.
     */
    public List<String> prepareTrackingUrls(List<String> trackingUrls) {
        if (AppUtils.isEmpty(trackingUrls)) {
            return new ArrayList<>();
        }
        List<String> processedTrackingUrls = new ArrayList<>();
        for (String urlTemplate : trackingUrls) {
            processedTrackingUrls.add(prepareTrackingUrl(urlTemplate));
        }
        return processedTrackingUrls;
    }

    public String prepareTrackingUrl(String beaconUrl) {
        if (AppUtils.isEmpty(beaconUrl)) {
            return "";
        }
        UriParser uriParser = new UriParser(beaconUrl);
        for (Map.Entry<String, String> macroEntry : macroMap.entrySet()) {
            uriParser = uriParser.addMacro(macroEntry.getKey(), macroEntry.getValue());
        }
        return uriParser.parse();
    }

    public TrackingBuilder addTrackingMacro(@UriParser.PlaceHolder String placeHolder, String value) {
        macroMap.put(placeHolder, value);
        return this;
    }

}
