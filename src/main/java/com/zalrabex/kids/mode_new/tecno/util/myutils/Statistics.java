/*
 * Holds only string constants used as statistics keys for home-screen entries: fifteen with the AT
 * prefix and fifteen with the UV prefix. Each value is the same text as its field name. Changing a
 * value changes the key that is produced, while code that refers to the field still compiles
 * unchanged.
 */
package com.zalrabex.kids.mode_new.tecno.util.myutils;

/**
 * 数据统计类
 *
 */
public class Statistics {
	// 首页用户行为用户点击统计
	public static final String ATbrand = "ATbrand"; // 品牌
	public static final String ATcollection = "ATcollection"; // 收藏
	public static final String ATkidsstore = "ATkidsstore"; // 儿童商城
	public static final String ATstory = "ATstory"; // 故事
	public static final String ATgame = "ATgame"; // 游戏
	public static final String ATapplications = "ATapplications"; //限制的应用
	public static final String ATeducation = "ATeducation"; // 教育
	public static final String ATtimelimit = "ATtimelimit"; // 时间限制
	public static final String ATaccount = "ATaccount"; // 账户
	public static final String ATstatistics = "ATstatistics"; // 统计图表
	public static final String ATandroidsetup = "ATandroidsetup"; // Android设置
	public static final String ATsystemsetup = "ATsystemsetup"; // 系统设置
	public static final String ATfeedback = "ATfeedback"; // 意见反馈
	public static final String AThelp = "AThelp"; // 帮助与信息
	public static final String ATtheme = "ATtheme"; // 主题模式

	// 首页用户行为无用户点击统计
	public static final String UVbrand = "UVbrand"; // 品牌
	/**
	 * The UV group lists the same fifteen entries in the same order as the AT group and differs
	 * only in prefix, so each entry's two keys match once AT is swapped for UV. When an entry is
	 * added, add it to both groups to keep them in step.
	 */
	public static final String UVcollection = "UVcollection"; // 收藏
	public static final String UVkidsstore = "UVkidsstore"; // 儿童商城
	public static final String UVstory = "UVstory"; // 故事
	public static final String UVgame = "UVgame"; // 游戏
	public static final String UVapplications = "UVapplications"; // 应用
	public static final String UVeducation = "UVeducation"; // 教育
	public static final String UVtimelimit = "UVtimelimit"; // 时间限制
	public static final String UVaccount = "UVaccount"; // 账户
	public static final String UVstatistics = "UVstatistics"; // 统计图表
	public static final String UVandroidsetup = "UVandroidsetup"; // Android设置
	public static final String UVsystemsetup = "UVsystemsetup"; // 系统设置
	public static final String UVfeedback = "UVfeedback"; // 意见反馈
	public static final String UVhelp = "UVhelp"; // 帮助与信息
	public static final String UVtheme = "UVtheme"; // 主题模式

}
