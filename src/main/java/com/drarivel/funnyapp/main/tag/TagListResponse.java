/*
 * Maps a JSON tag_list array and an integer policy_expire value for fastjson, with the tag list
 * starting empty.
 */
package com.drarivel.funnyapp.main.tag;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class TagListResponse {
    @JSONField(name = "tag_list")
    public ArrayList<Tag> tags = new ArrayList<>();

    @JSONField(name = "policy_expire")
    public int expireTime;
}
