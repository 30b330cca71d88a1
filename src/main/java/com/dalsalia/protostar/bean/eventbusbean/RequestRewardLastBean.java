/*
 * Pairs a reward name with its attempt number, counted from 1; the first successful video sends
 * count 1.
 */
package com.dalsalia.protostar.bean.eventbusbean;

/**
 * 看视频奖励成功后请求奖励配置事件；count 为第几次（从 1 起）。
 */
public class RequestRewardLastBean {

    public String name;
    public int count;

    public RequestRewardLastBean(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
