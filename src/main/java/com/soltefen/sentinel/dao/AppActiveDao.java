package com.soltefen.sentinel.dao;

/**
 * Reply of app/active: the app or campaign the install came from.
 */
public class AppActiveDao {
    public String from_app;
}
