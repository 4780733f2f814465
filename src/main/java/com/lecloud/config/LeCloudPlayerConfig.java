/*
 * Keeps one lazily created, process-wide set of player options. Callers change it through chained
 * setters, each returning the same instance. CDEParamsUtils reads developerMode, which defaults to
 * true and adds log settings to the CDE start parameters. It also reads SSL_AUTH, which defaults
 * to 1 and is written into those parameters as ssl_auth. spf holds one of three string codes
 * chosen by setIsApp, setIsTv or setIsPad, and defaults to the app code.
 */
package com.lecloud.config;

public class LeCloudPlayerConfig {
	public static final String SPF_APP = "0";
	public static final String SPF_TV = "1";
	public static final String SPF_PAD = "2";

	private static LeCloudPlayerConfig instance;

	private boolean developerMode = true;
	private boolean printSdcardLog = false;

	private String spf = SPF_APP;

	private boolean useLiveToVod;

	private int SSL_AUTH = 1;

	private LeCloudPlayerConfig() {

	}

	/**
	 * Synchronized so that two first calls cannot both create an instance; every caller shares one
	 * object, so a setter called anywhere changes what all readers see.
	 */
	public synchronized static LeCloudPlayerConfig getInstance() {
		if (instance == null) {
			instance = new LeCloudPlayerConfig();
		}
		return instance;
	}

	public boolean isDeveloperMode() {
		return developerMode;
	}

	public LeCloudPlayerConfig setDeveloperMode(boolean developerMode) {
		this.developerMode = developerMode;
		return this;
	}

	public LeCloudPlayerConfig setPrintSdcardLog(boolean printSdcardLog) {
		this.printSdcardLog = printSdcardLog;
		return this;
	}

	public boolean isPrintSdcardLog() {
		return printSdcardLog;
	}

	public String getSpf() {
		return spf;
	}

	public LeCloudPlayerConfig setIsApp() {
		spf = SPF_APP;
		return this;
	}

	public LeCloudPlayerConfig setIsTv() {
		spf = SPF_TV;
		return this;
	}

	public LeCloudPlayerConfig setIsPad() {
		spf = SPF_PAD;
		return this;
	}

	public boolean isUseLiveToVod() {
		return useLiveToVod;
	}

	/**
	 * set the direct broadcast can be replayed
	 *
	 * @param useLiveToVod
	 * @return
	 */
	public LeCloudPlayerConfig setUseLiveToVod(boolean useLiveToVod) {
		this.useLiveToVod = useLiveToVod;
		return this;
	}

	public int getSSL_AUTH() {
		return SSL_AUTH;
	}

	/**
	 * if requirement authentication,set this value to 1;if not,set this value to other value;
	 * @param SSL_AUTH
	 */
	public LeCloudPlayerConfig setSSL_AUTH(int SSL_AUTH) {
		this.SSL_AUTH = SSL_AUTH;
		return this;
	}
}
