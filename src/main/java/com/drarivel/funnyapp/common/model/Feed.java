/*
 * Plain fields that fastjson fills from server answers.
 */
package com.drarivel.funnyapp.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed. isZan is 1 when the signed-in user likes it; sort is the paging key of /feed/list.
 */
public class Feed {
    public String feedId;
    public String userId;
    public String userName;
    public String headImgUrl;
    public String intro;
    public int type;
    public int zanNum;
    public int isZan;
    public String sort;
    public CoverImage coverImg;
    /**
     * Starts as an empty list, so an answer without pics still leaves a usable list; only an
     * explicit null replaces it.
     */
    public List<CoverImage> pics = new ArrayList<>();
    public String personalPageSchema;
    public String feedDetailSchema;
}
