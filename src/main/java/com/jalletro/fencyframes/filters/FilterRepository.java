package com.jalletro.fencyframes.filters;

import com.jalletro.fencyframes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The curves of the filter list. The first one leaves the photo unchanged and is the one selected
 * when the editor opens.
 */
public class FilterRepository {

    private static FilterRepository instance;
    private final List<FilterItem> filters = new ArrayList<>();

    private FilterRepository() {
        filters.add(new FilterItem("Normal", R.raw.normal));
        filters.add(new FilterItem("Warm", R.raw.warm));
        filters.add(new FilterItem("Cool", R.raw.cool));
        filters.add(new FilterItem("Fade", R.raw.fade));
        filters.add(new FilterItem("Vivid", R.raw.vivid));
    }

    public static FilterRepository getInstance() {
        if (instance == null) {
            instance = new FilterRepository();
        }
        return instance;
    }

    public List<FilterItem> getFilters() {
        return filters;
    }
}
