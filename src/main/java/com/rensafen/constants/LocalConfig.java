package com.rensafen.constants;

/**
 * 应用全局通用使用
 */
public class LocalConfig {

	/** 数据库的库名 */
	public static final String DBNAME = "xsh_db";

	/** 刷新请求的次数 */
	public static final int REFRESH_NUM = 0;

	/** 加载的页码 */
	public static final int PAGE_NUMBER = 1;

	/** 每页大小 */
	public static final int PAGE_SIZE = 20;
}
