/*
 * JSON body of the upload credential response, mapped by fastjson's JSONField names.
 * ChooseAvActivity copies every field except expiration into its result Intent.
 */
package com.drarivel.funnyapp.core.chooseav;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadPolicy {
    @JSONField(name = "endpoint")
    public String endpoint;
    @JSONField(name = "AccessKeyId")
    public String accessKeyId;
    @JSONField(name = "AccessKeySecret")
    public String accessKeySecret;
    @JSONField(name = "Expiration")
    public String expiration;
    @JSONField(name = "SecurityToken")
    public String securityToken;
    @JSONField(name = "bucket")
    public String bucket;
    @JSONField(name = "dir")
    public String dir;
}
