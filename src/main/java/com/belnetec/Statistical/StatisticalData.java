/*
 * Holds the state of one role for a statistics event; it is filled through setters and read by
 * SDKEventData.ToSdkSchema, which picks the output fields by dataType. The constructor sets every
 * numeric field to zero, so the string conversions and the derived getters work without further
 * setup. String fields, dataType among them, stay null until they are set. Three getters derive
 * values instead of returning a field: the previous VIP level, the previous role level and the
 * time spent online.
 */
package com.belnetec.Statistical;

/***
 * 数据统计有关
 * 
 */
public class StatisticalData {
	private String eventName;

	// 自定义数据Json
	private String customData;

	// 数据事件类型, 如 role_login, role_logout, create_role
	private String dataType;

	// 登陆游戏时间
	private Long enterGameTime;
	// 退出游戏时间
	private Long exitGameTime;

	// 服务器ID
	private Integer serverID;
	// 服务器名字
	private String serverName;
	// 游戏版本号
	private String gameVersion;
	// 角色ID
	private String roleID;
	// 角色名称
	private String roleName;
	// 角色性别
	private String roleSex;
	// 角色职业
	private String roleOcc;

	// 角色等级
	private Integer roleLevel;

	// 角色VIP 等级
	private Integer vip;
	// 角色战斗力
	private String roleCombat;
	// 角色创建时间
	private Long roleCreateTime;

	// 角色等级提升时间
	private Long roleLevelUpTime;
	// 地图序号id,默认为0 正确的序号,如1 ,2,或3
	private String mapId;
	// 金钱金币余额
	private Long moneyGoldBalance;
	// 数据更新时间
	private Long dataModifyTime;

	// 登入类型
	private String loginType;

	/**
	 * Zeros here keep the Integer and Long fields from unboxing null in the derived getters.
	 * dataType is not given a default, so setDataType must be called before the record is passed
	 * to ToSdkSchema.
	 */
	public StatisticalData() {
		serverID = 0;
		roleLevel = 0;
		roleCreateTime = 0L;
		roleLevelUpTime = 0L;
		vip = 0;
		mapId = "0";
		moneyGoldBalance = 0L;
		dataModifyTime = 0L;
		enterGameTime = 0L;
		exitGameTime = 0L;
	}

	public Integer getBeforeRoleLevel() {
		// The result is clamped at zero: level 5 gives 4, while 0 or a negative level gives 0.
		// Unboxing throws if roleLevel was set to null.
		return (roleLevel > 0) ? (roleLevel - 1) : 0;
	}

	public Integer getBeforeVipLevel() {
		// Same clamp as the previous role level: VIP 3 gives 2, VIP 0 gives 0.
		return (vip > 0) ? (vip - 1) : 0;
	}

	public String getCustomData() {
		return customData;
	}

	public Long getDataModifyTime() {
		return dataModifyTime;
	}

	public String getDataType() {
		return dataType;
	}

	public Long getEnterGameTime() {
		return enterGameTime;
	}

	public String getEventName() {
		return eventName;
	}

	public Long getExitGameTime() {
		return exitGameTime;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getMapId() {
		return mapId;
	}

	public Long getMoneyGoldBalance() {
		return moneyGoldBalance;
	}

	/**
	 * Returns milliseconds, measured from enterGameTime to exitGameTime, or to the current time
	 * while no later exit time is set.
	 */
	public Long getOnlineTime() {
		long onlineTime = 0l;
		// An entry time of zero, the constructor default, means no session was recorded, so the
		// result stays 0.
		if (enterGameTime > 0l) {
			// With enter 1000 and exit 61000 the result is 60000; if exit is still 0 or not after
			// entry, the current time is used, so the value keeps growing while the role stays
			// online.
			long logoutTime = exitGameTime > enterGameTime ? exitGameTime
					: System.currentTimeMillis();
			onlineTime = logoutTime - enterGameTime;
		}

		return onlineTime;
	}

	public String getRoleCombat() {
		return roleCombat;
	}

	public Long getRoleCreateTime() {
		return roleCreateTime;
	}

	public String getRoleID() {
		return roleID;
	}

	public Integer getRoleLevel() {
		return roleLevel;
	}

	public Long getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleOcc() {
		return roleOcc;
	}

	public String getRoleSex() {
		return roleSex;
	}

	public Integer getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public Integer getVip() {
		return vip;
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}

	public void setDataModifyTime(Long dataModifyTime) {
		this.dataModifyTime = dataModifyTime;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * This sets enterGameTime, which getOnlineTime needs to be above zero before it measures
	 * anything.
	 */
	public void setEnterGameTime(Long eventTime) {
		this.enterGameTime = eventTime;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setExitGameTime(Long exitTime) {
		this.exitGameTime = exitTime;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public void setMoneyGoldBalance(Long moneyGoldBalance) {
		this.moneyGoldBalance = moneyGoldBalance;
	}

	public void setRoleCombat(String roleCombat) {
		this.roleCombat = roleCombat;
	}

	public void setRoleCreateTime(Long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleLevel(Integer roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelUpTime(Long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleOcc(String roleOcc) {
		this.roleOcc = roleOcc;
	}

	public void setRoleSex(String roleSex) {
		this.roleSex = roleSex;
	}

	public void setServerID(Integer serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

}
