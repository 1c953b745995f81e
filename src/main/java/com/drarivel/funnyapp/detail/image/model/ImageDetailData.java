/*
 * Holds one detail response as parsed by fastjson, with each field filled from the JSON key named
 * in its annotation. The three lists start as empty ArrayLists, so they stay empty rather than
 * null when a response lacks those keys.
 */
package com.drarivel.funnyapp.detail.image.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.drarivel.funnyapp.common.model.CommentItem;
import com.drarivel.funnyapp.common.model.Feed;
import com.drarivel.funnyapp.common.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailData {
  @JSONField(name = "feed_info")
  public Feed feedInfo;

  @JSONField(name = "comment_list")
  public List<CommentItem> commentList = new ArrayList<>();

  @JSONField(name = "recommend")
  public List<Feed> recommendList = new ArrayList<>();

  @JSONField(name = "good_list")
  public List<GoodsItem> goodList = new ArrayList<>();
}
