/*
 * Holds per-channel settings: the class name that CohesiveApi.build instantiates by reflection,
 * plus the channel credentials.
 */
package com.evvodor.cohesivesdk;

public class ApiConfig {
    public String channelId;
    public String channelAppId;
    public String channelAppKey;
    public String mainClass;
    public String channelAppId2;//第二个渠道的Appid
    public String channelAppkey2;//第二个渠道的Appkey
}
