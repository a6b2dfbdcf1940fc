/*
 * Adapts a list of maps to the wheel's adapter interface, where each wheel entry is the map's
 * "title". A null list counts as empty, so the wheel sees zero entries.
 */
package com.example.administrator.ylyx_user.adapter;

import com.example.administrator.ylyx_user.tool.wheelspinner.WheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feeds a WheelView with the "title" of each id/title map.
 */
public class WheelSpinnerAdapter implements WheelAdapter {
    private ArrayList<HashMap<String, String>> lstData;

    public WheelSpinnerAdapter(ArrayList<HashMap<String, String>> lstData) {
        this.lstData = lstData;
    }

    @Override
    public int getItemsCount() {
        return lstData == null ? 0 : lstData.size();
    }

    @Override
    public String getItem(int index) {
        // An index outside 0..count-1 gives null instead of throwing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return lstData.get(index).get("title");
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        // Longest title length, with null titles counted as zero; for example "A" and "Beta" give
        // 4.
        for (int i = 0; i < getItemsCount(); i++) {
            String title = getItem(i);
            if (title != null && title.length() > max) {
                max = title.length();
            }
        }
        return max;
    }
}
