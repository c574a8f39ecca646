/*
 * Carries one role's level record with its server, plus a token and time set after construction;
 * compareTo orders records by time text, then by level.
 */
package com.brabevel.yysdk.bean;

import java.io.Serializable;

/**
 * 角色等级日志，按时间、等级排序
 */
public class LevelDataBean implements Comparable<LevelDataBean>, Serializable {
    private String role_id;
    private String role_name;
    private String server_id;
    private String server_name;
    private int level;
    private String token;
    private String time;

    public LevelDataBean(String roleId, String roleName, String serverId, String serverName, int level) {
        this.role_id = roleId;
        this.role_name = roleName;
        this.server_id = serverId;
        this.server_name = serverName;
        this.level = level;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int compareTo(LevelDataBean o) {
        // String.valueOf turns a null time into "null", so an unset time compares without
        // throwing; times compare as text, so "9" sorts after "10".
        int byTime = String.valueOf(time).compareTo(String.valueOf(o.time));
        return byTime != 0 ? byTime : Integer.compare(level, o.level);
    }
}
