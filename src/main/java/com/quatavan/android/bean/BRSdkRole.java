package com.quatavan.android.bean;

/**
 * Mutable bean for a game role. RoleDialog posts the whole object with the login token, and only
 * on a code 0 reply stores it through SdkData.setRole and reports success, so a failed upload
 * leaves the stored role unchanged.
 */
public class BRSdkRole {
    /**
     * Which role moment is being reported. It is only stored here, and the request built from the
     * whole object carries it.
     */
    public enum Event {
        online, create, levelUp, offline
    }

    /**
     * Only one value, unknown, is available to set.
     */
    public enum Gender {
        unknown
    }

    private Event roleEvent;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level, VIP level, power, balance and create time are all text, with no numeric check here.
     */
    private String roleLevel;
    private String vipLevel;
    private String rolePower;
    private String balance;
    private String createTime;
    private String profession;
    private String partyId;
    private String partyName;
    private String reincarnation;
    private Gender gender;

    /**
     * Server id and role id are the only values readable through getters here.
     */
    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
