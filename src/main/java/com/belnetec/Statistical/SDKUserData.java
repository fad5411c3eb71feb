/*
 * Lazily creates one shared holder, and getUserExtraData always returns the same StatisticalData
 * object, so every caller fills one instance.
 */
package com.belnetec.Statistical;

/**
 * 当前用户的统计数据，StatisticalEvent 每次上报都填写同一个对象
 */
public class SDKUserData {
	private static SDKUserData _instance;
	private final StatisticalData userExtraData = new StatisticalData();

	public static SDKUserData getInstance() {
		if (_instance == null) {
			_instance = new SDKUserData();
		}
		return _instance;
	}

	public StatisticalData getUserExtraData() {
		return userExtraData;
	}
}
