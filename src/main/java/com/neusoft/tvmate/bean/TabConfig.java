/*
 * Gson target for the tab_config resource; tabs stays null when the JSON has no tabs key.
 */
package com.neusoft.tvmate.bean;

import java.util.List;

public class TabConfig {

    private List<TabItem> tabs;

    public List<TabItem> getTabs() {
        return tabs;
    }
}
