/*
 * Holds a response body whose JSON "list" array fastjson reads into feed list items, starting as
 * an empty list.
 */
package com.drarivel.funnyapp.main.tag;

import com.alibaba.fastjson.annotation.JSONField;
import com.drarivel.funnyapp.common.model.FeedListItem;

import java.util.ArrayList;
import java.util.List;

public class FeedListWrapper {
    @JSONField(name = "list")
    public List<FeedListItem> items = new ArrayList<>();
}
