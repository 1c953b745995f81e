/*
 * Plain fields that fastjson fills; user and each feed reuse the UserInfo and Feed models shared
 * across the app.
 */
package com.drarivel.funnyapp.personalcenter.model;

import com.drarivel.funnyapp.authentication.model.UserInfo;
import com.drarivel.funnyapp.common.model.Feed;
import com.drarivel.funnyapp.common.model.ShareInfo;

import java.util.List;

/**
 * Answer of /user/getUserCenter: the user, what an invite shares, and the user's feeds.
 */
public class PersonalCenterResponse {
    public UserInfo user;
    public ShareInfo shareInfo;
    public List<Feed> feeds;
}
