/*
 * Plain fields that fastjson fills for Feed's coverImg and pics.
 */
package com.drarivel.funnyapp.common.model;

/**
 * A picture with its size in pixels.
 */
public class CoverImage {
    public String url;
    public int width;
    public int height;
}
