package com.dalmetec.callrecorder.Models;

/**
 * One row of the target apps list: the app's name, its preference key and its selection.
 */
public class TargetApps {
    private boolean selected;
    private String name;
    private String key;

    public TargetApps(boolean selected, String name, String key) {
        this.selected = selected;
        this.name = name;
        this.key = key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
