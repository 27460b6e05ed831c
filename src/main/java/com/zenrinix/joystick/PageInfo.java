package com.zenrinix.joystick;

/**
 * Plain holder of a page's index and title; both fields are public and mutable.
 */
public final class PageInfo {
    public String title;
    public int index;
    private int state;

    public PageInfo(int index, String title) {
        this.index = index;
        this.state = 0;
        this.title = title;
    }
}
