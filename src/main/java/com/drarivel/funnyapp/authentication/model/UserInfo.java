/*
 * Filled by fastjson from server answers and from AccountManager's saved JSON; a null token means
 * signed out.
 */
package com.drarivel.funnyapp.authentication.model;

/**
 * A user as the server sends it. token is set only for the signed-in user, by /user/login.
 */
public class UserInfo {
    public String userId;
    public String nickname;
    public String avatarUrl;
    public int largeV;
    public String token;
}
