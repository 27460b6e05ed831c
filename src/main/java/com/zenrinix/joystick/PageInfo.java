package com.zenrinix.joystick;

/**
 * Plain holder of a key's Android key code and title; both fields are public and mutable.
 */
public final class PageInfo {
    public String title;
    public int keyCode;
    private int state;

    public PageInfo(int keyCode, String title) {
        this.keyCode = keyCode;
        this.state = 0;
        this.title = title;
    }
}
