/*
 * Filled by fastjson; AppHelper.share passes all four fields on to ShareHelper unchanged.
 */
package com.drarivel.funnyapp.common.model;

/**
 * What an invite shares: a web page with its title, text and picture.
 */
public class ShareInfo {
    public String title;
    public String desc;
    public String url;
    public String imageUrl;
}
