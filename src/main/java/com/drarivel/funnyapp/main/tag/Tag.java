/*
 * Maps a tag's JSON tag_id and tag_name keys to fields that default to empty strings.
 */
package com.drarivel.funnyapp.main.tag;

import com.alibaba.fastjson.annotation.JSONField;

public class Tag {
    @JSONField(name = "tag_id")
    public String tagId = "";

    @JSONField(name = "tag_name")
    public String tagName = "";
}
