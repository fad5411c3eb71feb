/*
 * Lazily created shared holder of plain string settings. Each getter returns whatever its setter
 * stored last, or null before any set, and nothing is parsed or checked here.
 */
package com.belnetec.sdk;

/**
 * Init results kept for the Unity bridge.
 */
public class SDKConfig {
	private static SDKConfig _instance;

	/**
	 * The first call creates the instance and later calls return it, so values set through one
	 * reference are seen through every other.
	 */
	public static SDKConfig getInstance(){
		if(_instance == null){
			_instance = new SDKConfig();
		}
		return _instance;
	}

	private String zoneId;
	private String pubId;
	private String deviceId;
	private String tunnelId;
	private String gameServerUrl;
	private String externalData;

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getPubId() {
		return pubId;
	}

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getTunnelId() {
		return tunnelId;
	}

	public void setTunnelId(String tunnelId) {
		this.tunnelId = tunnelId;
	}

	public String getGameServerUrl() {
		return gameServerUrl;
	}

	public void setGameServerUrl(String gameServerUrl) {
		this.gameServerUrl = gameServerUrl;
	}

	public String getExternalData() {
		return externalData;
	}

	public void setExternalData(String externalData) {
		this.externalData = externalData;
	}
}
