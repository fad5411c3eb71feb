/*
 * Turns game-side analytics calls into SDK event logs. Each reporting method reads string values
 * from a ParamsContainer and writes them onto the StatisticalData object returned by
 * SDKUserData.getInstance().getUserExtraData(). It then stamps the modify time and passes the
 * object to submitExtraData. That method maps it through SDKEventData.ToSdkSchema and forwards the
 * map to CPSDK.onEventLog, using the event's data type as the event name. serverRoleDataSubmit
 * fills the same fields but stops before submitting, and malformed numeric strings throw before
 * anything is logged.
 */
package com.belnetec.Statistical;

import android.util.Log;

import com.talnerix.cpsdk.platform.CPSDK;
import com.fenneto.plugin.utils.ParamsContainer;

import java.util.Map;

public class StatisticalEvent {

	/***
	 * 自定义事件
	 */
	public static void customEvent(ParamsContainer params) {

	}

	public static void resDownLoadStartEvent(ParamsContainer params) {
	}

	public static void resDownLoadEndEvent(ParamsContainer params) {
	}

	public static void resTransStartEvent(ParamsContainer params) {
	}

	public static void resTransEndEvent(ParamsContainer params) {
	}

	/**
	 * 将自定义数据上传至SDK统计
	 */
	public static void setCustomData(String obj, ParamsContainer params) {

		// The payload string is stored as given, and the data type "custom" becomes the event name
		// handed to CPSDK.onEventLog.
		StatisticalData event = SDKUserData.getInstance().getUserExtraData();
		event.setDataType("custom");
		// The event name is taken from the custom_event parameter and is stored apart from the
		// data type.
		event.setEventName(params.getString("custom_event"));
		event.setCustomData(obj);
		event.setDataModifyTime(System.currentTimeMillis());
		submitExtraData(event);
		// The raw payload is logged only after submitExtraData returns, so an exception during
		// submission skips this debug line.
		Log.d("StatisticalEvent", obj);

	}

	/***
	 * 选择服务器数据上报
	 */
	public static void loginDataSubmit(ParamsContainer params) {

		// Only the server and version fields are written here; role fields on the returned object
		// are left as they are.
		StatisticalData event = SDKUserData.getInstance().getUserExtraData();
		event.setDataType("select_server");
		// serverno must be a decimal integer string, because Integer.valueOf throws
		// NumberFormatException on empty or non-numeric text and ends the call before submitting.
		event.setServerID((Integer.valueOf(params.getString("serverno"))));
		event.setServerName(params.getString("server_name"));
		event.setGameVersion(params.getString("gameVersion"));
		event.setDataModifyTime(System.currentTimeMillis());
		submitExtraData(event);
	}

	/***
	 * 创建角色数据上报
	 */
	public static void createRoleDataSubmit(ParamsContainer params) {

		// The role fields below follow two parsing rules: role_level, role_creat_time and serverno
		// are parsed directly and throw on empty text. The upgrade time, gold balance and VIP
		// level map an empty string to 0, so role_vip_level "" gives 0 and "3" gives 3.
		StatisticalData event = SDKUserData.getInstance().getUserExtraData();
		event.setDataType("create_role");
		event.setRoleID(params.getString("role_id"));
		event.setRoleName(params.getString("role_name"));
		event.setRoleLevel(Integer.valueOf(params.getString("role_level")));
		// role_creat_time is parsed as a long, so values above 2147483647 still parse without
		// overflow.
		event.setRoleCreateTime(Long.valueOf(params.getString("role_creat_time")));
		event.setRoleLevelUpTime(params.getString("role_upgrade_time").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_upgrade_time")));
		event.setMoneyGoldBalance(params.getString("role_gamegold_balance").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_gamegold_balance")));
		event.setServerID((Integer.valueOf(params.getString("serverno"))));
		event.setServerName(params.getString("server_name"));
		event.setVip(params.getString("role_vip_level").isEmpty() ? 0 : Integer.valueOf(params
				.getString("role_vip_level")));

		event.setGameVersion(params.getString("gameVersion"));
		// These text fields are copied unchanged with no empty check, so an empty string is stored
		// as an empty string.
		event.setRoleCombat(params.getString("roleCombat"));
		event.setRoleSex(params.getString("roleSex"));
		event.setRoleOcc(params.getString("roleOcc"));
		event.setMapId(params.getString("mapId"));
		event.setLoginType(params.getString("loginType"));
		// The modify time is stamped last, just before submission, as it is on every path that
		// submits.
		event.setDataModifyTime(System.currentTimeMillis());
		submitExtraData(event);
	}

	/***
	 * 用户注册数据上报
	 */
	public static void userRegisterDataSubmit(ParamsContainer params) {

	}

	/***
	 * 完成新手引导数据上报
	 */
	public static void tutorialDataSubmit(ParamsContainer params) {

	}

	/***
	 * 进入游戏数据上报
	 */
	public static void enterGameDataSubmit(ParamsContainer params) {

		// Uses the same field mapping as createRoleDataSubmit, but tags the event role_login and
		// also records an entry time.
		StatisticalData event = SDKUserData.getInstance().getUserExtraData();
		event.setDataType("role_login");
		event.setRoleID(params.getString("role_id"));
		event.setRoleName(params.getString("role_name"));
		event.setRoleLevel(Integer.valueOf(params.getString("role_level")));
		event.setRoleCreateTime(Long.valueOf(params.getString("role_creat_time")));
		event.setRoleLevelUpTime(params.getString("role_upgrade_time").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_upgrade_time")));
		event.setMoneyGoldBalance(params.getString("role_gamegold_balance").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_gamegold_balance")));
		event.setServerID((Integer.valueOf(params.getString("serverno"))));
		event.setServerName(params.getString("server_name"));
		event.setVip(params.getString("role_vip_level").isEmpty() ? 0 : Integer.valueOf(params
				.getString("role_vip_level")));

		event.setGameVersion(params.getString("gameVersion"));
		event.setRoleCombat(params.getString("roleCombat"));
		event.setRoleSex(params.getString("roleSex"));
		event.setRoleOcc(params.getString("roleOcc"));
		event.setMapId(params.getString("mapId"));
		event.setLoginType(params.getString("loginType"));

		// Entry time and modify time come from two separate clock reads, so they can differ by a
		// millisecond or so.
		event.setEnterGameTime(System.currentTimeMillis());
		event.setDataModifyTime(System.currentTimeMillis());
		submitExtraData(event);
	}

	/***
	 * 服务器角色数据记录（仅更新数据，不上报）
	 */
	public static void serverRoleDataSubmit(ParamsContainer params) {
		// Uses the same mapping under the role_login type but sets no entry time and never calls
		// submitExtraData, so nothing reaches CPSDK from here and the values only stay on the
		// returned object.
		StatisticalData event = SDKUserData.getInstance().getUserExtraData();
		event.setDataType("role_login");
		event.setRoleID(params.getString("role_id"));
		event.setRoleName(params.getString("role_name"));
		event.setRoleLevel(Integer.valueOf(params.getString("role_level")));
		event.setRoleCreateTime(Long.valueOf(params.getString("role_creat_time")));
		event.setRoleLevelUpTime(params.getString("role_upgrade_time").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_upgrade_time")));
		event.setMoneyGoldBalance(params.getString("role_gamegold_balance").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_gamegold_balance")));
		event.setServerID((Integer.valueOf(params.getString("serverno"))));
		event.setServerName(params.getString("server_name"));
		event.setVip(params.getString("role_vip_level").isEmpty() ? 0 : Integer.valueOf(params
				.getString("role_vip_level")));

		event.setGameVersion(params.getString("gameVersion"));
		event.setRoleCombat(params.getString("roleCombat"));
		event.setRoleSex(params.getString("roleSex"));
		event.setRoleOcc(params.getString("roleOcc"));
		event.setMapId(params.getString("mapId"));
		event.setLoginType(params.getString("loginType"));
		event.setDataModifyTime(System.currentTimeMillis());
	}

	/***
	 * 升级数据上报
	 */
	public static void levelUpDataSubmit(ParamsContainer params) {

		// Uses the same field mapping and parsing rules as createRoleDataSubmit; only the data
		// type level_up differs.
		StatisticalData event = SDKUserData.getInstance().getUserExtraData();
		event.setDataType("level_up");
		event.setRoleID(params.getString("role_id"));
		event.setRoleName(params.getString("role_name"));
		event.setRoleLevel(Integer.valueOf(params.getString("role_level")));
		event.setRoleCreateTime(Long.valueOf(params.getString("role_creat_time")));
		event.setRoleLevelUpTime(params.getString("role_upgrade_time").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_upgrade_time")));
		event.setMoneyGoldBalance(params.getString("role_gamegold_balance").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_gamegold_balance")));
		event.setServerID((Integer.valueOf(params.getString("serverno"))));
		event.setServerName(params.getString("server_name"));
		event.setVip(params.getString("role_vip_level").isEmpty() ? 0 : Integer.valueOf(params
				.getString("role_vip_level")));

		event.setGameVersion(params.getString("gameVersion"));
		event.setRoleCombat(params.getString("roleCombat"));
		event.setRoleSex(params.getString("roleSex"));
		event.setRoleOcc(params.getString("roleOcc"));
		event.setMapId(params.getString("mapId"));
		event.setLoginType(params.getString("loginType"));
		event.setDataModifyTime(System.currentTimeMillis());
		submitExtraData(event);
	}

	/***
	 * VIP等级变更数据上报
	 */
	public static void vipLevelUpDataSubmit(ParamsContainer params) {

		// Uses the same field mapping as levelUpDataSubmit; only the data type vip_level_up
		// distinguishes this event.
		StatisticalData event = SDKUserData.getInstance().getUserExtraData();
		event.setDataType("vip_level_up");
		event.setRoleID(params.getString("role_id"));
		event.setRoleName(params.getString("role_name"));
		event.setRoleLevel(Integer.valueOf(params.getString("role_level")));
		event.setRoleCreateTime(Long.valueOf(params.getString("role_creat_time")));
		event.setRoleLevelUpTime(params.getString("role_upgrade_time").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_upgrade_time")));
		event.setMoneyGoldBalance(params.getString("role_gamegold_balance").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_gamegold_balance")));
		event.setServerID((Integer.valueOf(params.getString("serverno"))));
		event.setServerName(params.getString("server_name"));
		event.setVip(params.getString("role_vip_level").isEmpty() ? 0 : Integer.valueOf(params
				.getString("role_vip_level")));

		event.setGameVersion(params.getString("gameVersion"));
		event.setRoleCombat(params.getString("roleCombat"));
		event.setRoleSex(params.getString("roleSex"));
		event.setRoleOcc(params.getString("roleOcc"));
		event.setMapId(params.getString("mapId"));
		event.setLoginType(params.getString("loginType"));
		event.setDataModifyTime(System.currentTimeMillis());
		submitExtraData(event);
	}

	/***
	 * 点击充值数据上报
	 */
	public static void rechargeDataEvent(ParamsContainer params) {
		// Tagged buy_item and sets no roleOcc, so the occupation keeps whatever value the returned
		// object already holds when it is submitted.
		StatisticalData event = SDKUserData.getInstance().getUserExtraData();
		event.setDataType("buy_item");
		event.setRoleID(params.getString("role_id"));
		event.setRoleName(params.getString("role_name"));
		event.setRoleLevel(Integer.valueOf(params.getString("role_level")));
		event.setRoleCreateTime(Long.valueOf(params.getString("role_creat_time")));
		event.setRoleLevelUpTime(params.getString("role_upgrade_time").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_upgrade_time")));
		event.setMoneyGoldBalance(params.getString("role_gamegold_balance").isEmpty() ? 0 : Long.valueOf(params
				.getString("role_gamegold_balance")));
		event.setServerID((Integer.valueOf(params.getString("serverno"))));
		event.setServerName(params.getString("server_name"));
		event.setVip(params.getString("role_vip_level").isEmpty() ? 0 : Integer.valueOf(params
				.getString("role_vip_level")));

		event.setGameVersion(params.getString("gameVersion"));
		event.setRoleCombat(params.getString("roleCombat"));
		event.setRoleSex(params.getString("roleSex"));
		event.setMapId(params.getString("mapId"));
		event.setLoginType(params.getString("loginType"));
		event.setDataModifyTime(System.currentTimeMillis());
		submitExtraData(event);
	}

	/***
	 * 退出游戏数据上报
	 */
	public static void exitGameEvent(ParamsContainer params) {
		// Only identity, level and server fields are set, so other fields such as creation time,
		// gold balance or VIP level keep their current values on the returned object. role_level
		// and serverno still go through Integer.valueOf and throw on empty text.
		StatisticalData event = SDKUserData.getInstance().getUserExtraData();
		event.setDataType("role_logout");
		event.setRoleID(params.getString("role_id"));
		event.setRoleName(params.getString("role_name"));
		event.setRoleLevel(Integer.valueOf(params.getString("role_level")));
		event.setServerID((Integer.valueOf(params.getString("serverno"))));
		event.setServerName(params.getString("server_name"));
		// Exit time and modify time come from separate clock reads, in the same way as the entry
		// time in enterGameDataSubmit.
		event.setExitGameTime(System.currentTimeMillis());
		event.setDataModifyTime(System.currentTimeMillis());
		submitExtraData(event);
	}

	/**
	 * Every submitting method ends here, and ToSdkSchema is called with a null second argument. A
	 * null map drops the event without any log or error. Otherwise the data type, for example
	 * "level_up", is passed as the event name together with the map.
	 */
	private static void submitExtraData(StatisticalData event) {
		Map<String, String> params = SDKEventData.ToSdkSchema(event, null);
		if (params != null) {
			CPSDK.onEventLog(event.getDataType(), params);
		}
	}
}
