/*
 * Turns a StatisticalData snapshot into a flat map of string keys and string values for one event
 * type. ToSdkSchema is the only public entry: it compares the record's data type with the TYPE_
 * constants and hands off to one private builder per event. Each builder either creates a new
 * HashMap or clears and refills the map the caller passed in, then returns that same instance, so
 * one map can be reused across events. Numbers become text through string concatenation, and
 * fields the record does not carry are written as a fixed "0".
 */
package com.belnetec.Statistical;

import java.util.HashMap;
import java.util.Map;

/**
 * EventData 第三方日志SDK数据
 * 
 */
public class SDKEventData {
	/**
	 * ToSdkSchema matches these values with case-sensitive String.equals, so a data type must
	 * equal one of them exactly, or the caller gets null back.
	 */
	public static final String TYPE_ENTER_GAME = "role_login";//登陆游戏/角色登录
	public static final String TYPE_EXIT_GAME = "role_logout";//退出游戏/角色登出
	public static final String TYPE_CREATE_ROLE = "create_role";//创建角色
	public static final String TYPE_BUY_ITEM = "buy_item";//购买道具
	public static final String TYPE_LEVEL_UP = "level_up";//角色升级
	public static final String TYPE_VIP_LEVELUP = "vip_level_up";//VIP等级提升
	public static final String TYPE_CUSTOM = "custom";//自定义数据
	public static final String TYPE_SELECT_SERVER = "select_server";//选择服务器

	/**
	 * 购买道具
	 */
	private static Map<String, String> ToBuyItemSchema(
			StatisticalData params, Map<String, String> schema) {
		// This null-or-clear step is shared by every builder: a reused map is emptied first, so
		// keys left from an earlier event never appear in this one.
		if (schema == null) {
			schema = new HashMap<String, String>();
		} else {
			schema.clear();
		}
		return schema;
	}

	/**
	 * 创建角色
	 */
	private static Map<String, String> ToCreateRoleSchema(
			StatisticalData params, Map<String, String> schema) {
		if (schema == null) {
			schema = new HashMap<String, String>();
		} else {
			schema.clear();
		}
		// Appending "" turns the Integer into text; a null server ID becomes the text "null"
		// instead of throwing.
		schema.put("server_id", params.getServerID() + "");
		schema.put("server_name", params.getServerName());
		schema.put("game_version", params.getGameVersion());
		schema.put("role_id", params.getRoleID());
		schema.put("role_name", params.getRoleName());
		schema.put("role_sex", params.getRoleSex());
		schema.put("role_prof", params.getRoleOcc());
		schema.put("map_id", params.getMapId());
		return schema;
	}

	/**
	 * 自定义事件
	 */
	private static Map<String, String> ToCustomSchema(StatisticalData params,
			Map<String, String> schema) {
		if (schema == null) {
			schema = new HashMap<String, String>();
		} else {
			schema.clear();
		}

		return schema;
	}

	/**
	 * 角色登录
	 */
	private static Map<String, String> ToEnterGameSchema(
			StatisticalData params, Map<String, String> schema) {
		if (schema == null) {
			schema = new HashMap<String, String>();
		} else {
			schema.clear();
		}
		schema.put("server_id", params.getServerID() + "");
		schema.put("server_name", params.getServerName());
		schema.put("game_version", params.getGameVersion());
		schema.put("role_id", params.getRoleID());
		schema.put("role_name", params.getRoleName());
		schema.put("role_sex", params.getRoleSex());
		schema.put("role_prof", params.getRoleOcc());
		schema.put("role_level", params.getRoleLevel() + "");
		schema.put("role_vip_level", params.getVip() + "");
		// The reborn level is never read from params and is always sent as "0".
		schema.put("role_reborn_level", "0");
		schema.put("role_combat", params.getRoleCombat());
		schema.put("map_id", params.getMapId());

		return schema;
	}

	/**
	 * 角色登出
	 */
	private static Map<String, String> ToExitGameSchema(
			StatisticalData params, Map<String, String> schema) {
		if (schema == null) {
			schema = new HashMap<String, String>();
		} else {
			schema.clear();
		}
		schema.put("server_id", params.getServerID() + "");
		schema.put("server_name", params.getServerName());
		schema.put("game_version", params.getGameVersion());
		schema.put("role_id", params.getRoleID());
		schema.put("role_name", params.getRoleName());
		schema.put("role_sex", params.getRoleSex());
		schema.put("role_prof", params.getRoleOcc());
		schema.put("role_level", params.getRoleLevel() + "");
		schema.put("role_vip_level", params.getVip() + "");
		schema.put("role_reborn_level", "0");
		schema.put("role_combat", params.getRoleCombat());
		schema.put("map_id", params.getMapId());
		// Only the money balance comes from params; bmoney_balance and gold_balance are always
		// "0".
		schema.put("money_balance", params.getMoneyGoldBalance() + "");
		schema.put("bmoney_balance", "0");
		// The online_time entry that follows divides getOnlineTime's milliseconds by 1000L with
		// integer division, so 61500 ms is sent as "61".
		schema.put("gold_balance", "0");
		// 在线时长(秒)
		schema.put("online_time", params.getOnlineTime() / 1000L + "");

		return schema;
	}

	/**
	 * 角色升级
	 */
	private static Map<String, String> ToLevelUpSchema(
			StatisticalData params, Map<String, String> schema) {

		if (schema == null) {
			schema = new HashMap<String, String>();
		} else {
			schema.clear();
		}
		schema.put("server_id", params.getServerID() + "");
		schema.put("server_name", params.getServerName());
		schema.put("game_version", params.getGameVersion());
		schema.put("role_id", params.getRoleID());
		schema.put("role_name", params.getRoleName());
		schema.put("role_sex", params.getRoleSex());
		schema.put("role_prof", params.getRoleOcc());
		schema.put("role_level", params.getRoleLevel() + "");
		// The previous level is derived as current level minus one, so level 10 gives "9";
		// intValue() throws a NullPointerException if roleLevel was set to null.
		schema.put("role_before_level", (params.getRoleLevel().intValue() - 1) + "");
		schema.put("role_vip_level", params.getVip() + "");
		schema.put("role_reborn_level", "0");
		schema.put("role_before_reborn_level", "0");
		schema.put("role_combat", params.getRoleCombat());
		schema.put("map_id", params.getMapId());

		return schema;
	}

	/**
	 * Precondition: dataType must be set, because equals is called on it and a null value throws a
	 * NullPointerException. Each branch passes sdkSchema through, so the result is either a new
	 * map or the caller's own map, cleared and refilled.
	 */
	public static Map<String, String> ToSdkSchema(StatisticalData params,
			Map<String, String> sdkSchema) {
		if (params.getDataType().equals(SDKEventData.TYPE_SELECT_SERVER)) {
			return ToSelectServerSchema(params, sdkSchema);
		} else if (params.getDataType().equals(SDKEventData.TYPE_EXIT_GAME)) {
			return ToExitGameSchema(params, sdkSchema);
		} else if (params.getDataType().equals(SDKEventData.TYPE_ENTER_GAME)) {
			return ToEnterGameSchema(params, sdkSchema);
		} else if (params.getDataType().equals(SDKEventData.TYPE_CREATE_ROLE)) {
			return ToCreateRoleSchema(params, sdkSchema);
		} else if (params.getDataType().equals(SDKEventData.TYPE_LEVEL_UP)) {
			return ToLevelUpSchema(params, sdkSchema);
		} else if (params.getDataType().equals(SDKEventData.TYPE_VIP_LEVELUP)) {
			return ToVipLevelUpSchema(params, sdkSchema);
		} else if (params.getDataType().equals(SDKEventData.TYPE_BUY_ITEM)) {
			return ToBuyItemSchema(params, sdkSchema);
		} else if (params.getDataType().equals(SDKEventData.TYPE_CUSTOM)) {
			return ToCustomSchema(params, sdkSchema);
		} else {
			// An unrecognised type returns null and leaves the caller's map untouched, so stale
			// keys from an earlier call stay in it.
			return null;
		}
	}

	/**
	 * Only the three server fields are sent for server selection; no role data is needed.
	 */
	private static Map<String, String> ToSelectServerSchema(
			StatisticalData params, Map<String, String> sdkSchema) {
		if (sdkSchema == null) {
			sdkSchema = new HashMap<String, String>();
		} else {
			sdkSchema.clear();
		}

		// 服务器ID
		sdkSchema.put("server_id", params.getServerID() + "");
		// 服务器名
		sdkSchema.put("server_name", params.getServerName());
		// 游戏版本号
		sdkSchema.put("game_version", params.getGameVersion());
		return sdkSchema;
	}

	private static Map<String, String> ToVipLevelUpSchema(
			StatisticalData params, Map<String, String> sdkSchema) {

		if (sdkSchema == null) {
			sdkSchema = new HashMap<String, String>();
		} else {
			sdkSchema.clear();
		}

		// 服务器ID
		sdkSchema.put("server_id", params.getServerID() + "");
		// 服务器名
		sdkSchema.put("server_name", params.getServerName());
		// 游戏版本号
		sdkSchema.put("game_version", params.getGameVersion());
		// 角色ID
		sdkSchema.put("role_id", params.getRoleID());
		// 角色名称
		sdkSchema.put("role_name", params.getRoleName());
		// 角色性别
		sdkSchema.put("role_sex", params.getRoleSex());
		// 角色职业
		sdkSchema.put("role_prof", params.getRoleOcc());
		// 角色等级
		sdkSchema.put("role_level", params.getRoleLevel() + "");
		// 角色VIP 等级
		sdkSchema.put("role_vip_level", params.getVip() + "");

		// getBeforeVipLevel clamps the result at zero, so VIP 4 gives "3" and VIP 0 gives "0".
		sdkSchema.put("role_before_vip_level", params.getBeforeVipLevel() + "");
		// 转生等级 1,2,3
		sdkSchema.put("role_reborn_level", "0");
		// 角色战斗力
		sdkSchema.put("role_combat", params.getRoleCombat());
		// 地图序号id,默认为0 正确的序号,如1 ,2,或3
		sdkSchema.put("map_id", params.getMapId());
		return sdkSchema;
	}
}
