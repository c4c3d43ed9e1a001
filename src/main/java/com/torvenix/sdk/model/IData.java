/*
 * A read-only text view of a user's account fields from a server reply.
 */
package com.torvenix.sdk.model;

/**
 * 用户信息
 */
public interface IData {

    String getActiveTime();

    String getCreatedTime();

    String getEmail();

    String getNiceName();

    String getUserName();

    String getUid();

    String getToken();
}
