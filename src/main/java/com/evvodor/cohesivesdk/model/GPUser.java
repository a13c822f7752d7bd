package com.evvodor.cohesivesdk.model;

public class GPUser {
    /** game platform user id*/
    public String uid;
    /** channel userid*/
    public String channelUserId;
    /** channel user name*/
    public String channelUName;

    /** channel access token*/
    public String channelToken;
    /** channel id*/
    public String channelId;

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("uid=").append(uid)
                .append(",channelUid=").append(channelUserId)
                .append(",channelUName=").append(channelUName)
                .append(",channelId=").append(channelId)
                .append(",channelToken=").append(channelToken);
        return sb.toString();
    }
}
