/*
 * Serializable, so a tab can travel in an Intent or Bundle extra.
 */
package com.drarivel.funnyapp.common.model;

/**
 * One tab of the home screen.
 */
public class FeedListItem implements java.io.Serializable {
    public String id;
    public String name;
}
