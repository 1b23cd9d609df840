/*
 * Mutable holder for a game role's identity, level, zone, balance, vip value, party and two
 * timestamps, with a getter and setter per field and no validation. RoleImpl.setRoleInfo reads
 * every one of the eleven fields into a request map under snake_case keys, such as role_id and
 * level_time. Any field the caller never sets is sent as its Java default: null for strings and 0
 * for numbers.
 */
package com.brireren.sdk.bean;

/**
 * 角色信息
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * The numeric level and the text in roleLevelStr are separate fields, and both are sent;
     * nothing here keeps them consistent.
     */
    private int roleLevel;
    private String roleLevelStr;
    private String zoneId;
    private String zoneName;
    /**
     * Balance and vip are plain ints that default to 0 when never set, and a 0 is still reported.
     */
    private int balance;
    private int vip;
    private String partyName;
    /**
     * createTime and levelTime are longs that stay 0 unless set; no unit is enforced here, so the
     * caller decides what they measure.
     */
    private long createTime;
    private long levelTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevelStr() {
        return roleLevelStr;
    }

    public void setRoleLevelStr(String roleLevelStr) {
        this.roleLevelStr = roleLevelStr;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLevelTime() {
        return levelTime;
    }

    public void setLevelTime(long levelTime) {
        this.levelTime = levelTime;
    }
}
