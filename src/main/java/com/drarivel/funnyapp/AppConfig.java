package com.drarivel.funnyapp;

import com.drarivel.funnyapp.main.tag.Tag;

import java.util.ArrayList;

/**
 * App-wide settings and the configuration that the server sends.
 */
public class AppConfig {
    /**
     * Address of the app's server. The system property funnyapp.server overrides it.
     */
    public static String serverAddress = System.getProperty("funnyapp.server", "http://localhost:8080");

    /**
     * Tabs from /config/get.
     */
    public static ArrayList<Tag> tabs = new ArrayList<>();
}
