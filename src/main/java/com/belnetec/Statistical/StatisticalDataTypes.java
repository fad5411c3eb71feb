/*
 * Lists the event kinds, each holding a string equal to its constant's own name. toString returns
 * that string, and equalsName compares raw text against it. These upper-case names are a separate
 * set from the lower-case TYPE_ strings that SDKEventData dispatches on.
 */
package com.belnetec.Statistical;

public enum StatisticalDataTypes {

	// 对应SDK中的事件
	DATA_USER_REGISTER("DATA_USER_REGISTER"), DATA_LOGIN("DATA_LOGIN"), DATA_CREATE_ROLE(
			"DATA_CREATE_ROLE"), DATA_ENTER_GAME("DATA_ENTER_GAME"), DATA_ROLE_LEVELUP(
			"DATA_ROLE_LEVELUP"), DATA_TUTORIAL("DATA_TUTORIAL"), DATA_SERVER_ROLE_INFO(
			"DATA_SERVER_ROLE_INFO"), DATA_RECHARGE("DATA_RECHARGE"), DATA_RES_TRANS_START(
			"DATA_RES_TRANS_START"), DATA_RES_TRANS_FINISHED(
			"DATA_RES_TRANS_FINISHED"), DATA_RES_DOWNLOAD_START(
			"DATA_RES_DOWNLOAD_START"), DATA_RES_DOWNLOAD_FINISHED(
			"DATA_RES_DOWNLOAD_FINISHED"), DATA_EXIT_GAME("DATA_EXIT_GAME"), DATA_VIP_LEVELUP(
			"DATA_VIP_LEVELUP"), CUSTOM_EVENT("CUSTOM_EVENT");

	private final String name;

	private StatisticalDataTypes(String s) {
		name = s;
	}

	/**
	 * A null argument gives false instead of a NullPointerException; the comparison is
	 * case-sensitive.
	 */
	public boolean equalsName(String otherName) {
		if (null == otherName) {
			return false;
		}

		return name.equals(otherName);
	}

	@Override
	public String toString() {
		return name;
	}
}
