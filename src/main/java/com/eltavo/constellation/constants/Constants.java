/*
 * Holds shared constants: keys for locally stored user, push and message state, broadcast action
 * strings, text for sharing and tagging, and two operation file names. There is no state and there
 * are no methods. Every field is static final, so String and int fields with constant initializers
 * are inlined into callers at compile time.
 */
package com.eltavo.constellation.constants;

public class Constants {

	public static final String SPNAME_down = "download_appid";

	public static final String user_sp = "user_sp";
	public static final String user_sp_key = "user";
	public static final String appStates = "app_state";
	public static final String baidu_userid_sp_key = "baidu_userId";
	public static final String baidu_channelid_sp_key = "baidu_channelId";
	public static final String baidu_bind_sp_key = "baidu_bind_flag";

	public static final String baidu_push_sp = "baidu_push_sp";
	public static final String user_push_switch_key = "user_push_switch";
	public static final String user_push_tag_key = "baidu_push_tag";

	public static final String sp_key_isFirst = "isFirst";

	public static final String message_read_system_sp_key = "read_system_message";
	public static final String message_read_admin_sp_key = "read_admin_message";
	public static final String user_message_sp_key = "message";

	public static final String user_message_system_sp_key = "system_message";
	public static final String user_message_admin_sp_key = "admin_message";
	public static final String user_message_comment_sp_key = "comment_message";

	public static final String share_connect_word = "戳这里→";
	public static final String share_default_link = "http://www.starsign.example/";

	/**********************
	 * 用户和评论
	 ******************************/
	public static final String default_birthday = "2015-03-21";

	/*********************** 广播Action ****************************/
	public static final String BroadcastParcelableKey = "ParcelableKey";
	/**
	 * These action strings are plain, unqualified names, so a sender and a receiver only match
	 * when both use the same constant.
	 */
	public static final String BroadcastAddMessageAction = "messageOnLineAction";
	public static final String BroadcastReduceMessageAction = "reduceAllMessageAction";
	public static final String BroadcastSystemMessageAction = "systemMessageAction";
	public static final String BroadcastReduceSystemMessageAction = "reduceSystemMessageAction";
	public static final String BroadcastAdminMessageAction = "adminMessageAction";
	public static final String BroadcastReduceAdminMessageAction = "reduceAdminMessageAction";
	public static final String BroadcastCommentMessageAction = "commentMessageAction";
	public static final String BroadcastReduceCommentMessageAction = "reduceCommentMessageAction";
	public static final String BroadcastUpdateUserAction = "updateUserAction";
	public static final String BroadcastLogoutUserAction = "logoutUserAction";
	public static final String BroadcastRefreshStarSquartListAction = "refreshStarSquartListAction";

	/************************** 发表日志自定义标签 ******************************/
	public static final int userTagsCount = 8;
	/**
	 * The tip is built from userTagsCount as a constant expression, so changing the limit from 8
	 * also changes the tip text.
	 */
	public static final String userTagsTip = "最多只能选" + userTagsCount + "个标签哟,不能多选了";
	/**
	 * This is the same prompt text that User uses as its default and fallback tag, so the two must
	 * be kept in step.
	 */
	public static final String USER_Tags = "马上添加自己的标签吧!";

	/************************** 发表日志自定义标签 ******************************/
	public static final String userTag_pagesize = 50 + "";

	public static final String BroadcastXiaomiLogin = "xiaomilogin";
	public static final String BroadcastCocosMob = "com.cocos.MobclickAgent";

	// 输入完不评论的缓存文件问题
	public static final String user_comment = "user_comment";
	// 缓存小米账号文件
	public static final String FILENAME_Offline = "deviceOperation";// 小米账号本地检测
	/**
	 * FILENAME_Offline and FILENAME_Online hold different values, so data written under one name
	 * is never read back under the other.
	 */
	public static final String FILENAME_Online = "userOperation";// 云端数据
}
