package com.jalletro.fencyframes.filters;

/**
 * A named tone curve: the raw .acv resource loaded into the curve filter.
 */
public class FilterItem {

    private final String name;
    private final int curveResource;

    public FilterItem(String name, int curveResource) {
        this.name = name;
        this.curveResource = curveResource;
    }

    public String getName() {
        return name;
    }

    public int getCurveResource() {
        return curveResource;
    }
}
