/*
 * Filled by fastjson; zanNum is the server's count, not a local adjustment.
 */
package com.drarivel.funnyapp.common.model;

/**
 * Answer of /feed/zanFeed and /feed/unZanFeed: the feed's like count after the change.
 */
public class LikeResponse {
    public int zanNum;
}
