/*
 * Builds the server endpoint URLs as static strings. Most are built by appending a path to BASE, a
 * few are appended to BASE2, and a handful are fixed full addresses. Each field is computed once,
 * in declaration order, when the class is initialized. BASE is not final, so these concatenations
 * are not compile-time constants and take BASE's value at that moment. Reassigning BASE or BASE2
 * later changes none of the derived URLs.
 */
package com.eltavo.constellation.constants;

public class PATH {

	/**
	 * BASE must stay declared above every field that uses it. A simple-name use placed above it
	 * would not compile, and a qualified PATH.BASE placed above it would read null, giving strings
	 * such as "null/click/doClick".
	 */
	public static String BASE = "http://api.starsign.example:81";
	public static String BASE2 = "http://share.appmaker.example";

	/********** 分享的基础路径 **********/
	public static String articleShare = BASE + "/share/article/";
	public static String pollShare = BASE + "/share/poll/";
	public static String testsShare = BASE + "/share/tests/";
	/**
	 * This field and the other non-final fields can be reassigned at run time, unlike the final
	 * ones further down.
	 */
	public static String appDownload=BASE+ "/common/recommend";
	public static final String share_bible_url = BASE + "/share/powerkm/";
	
	/**********新版用户接口***********/
	public static String Url_userLogin = BASE + "/user/login";
	public static String Url_userModify = BASE + "/user/updateUser";
	public static String Url_userRegister = BASE + "/user/register";
	public static String Url_userProtocols = BASE2 + "/contentShare/worn.html";// 用户协议
	public static String Url_userGetVerifyCode = BASE + "/user/getVerifyCode";// 获取验证码
	public static String Url_userVerifyCode_check = BASE + "/user/verifyCode";// 校验验证码
	/**
	 * This has the same path as Url_userVerifyCode_check, so both names reach one endpoint.
	 */
	public static String Url_userCheckVerifyCode = BASE + "/user/verifyCode";// 校验验证码
	public static String Url_userResetPassword= BASE + "/user/resetPwd";// 重置密码
	public static String Url_userClickRecords = BASE + "/click/clickRecords";
	/*******************运势接口*******************/
	public static String Url_getAllYunshiTrend =BASE+"/luck/getLuck";
	public static String Url_getDayYunshi =BASE+"/luck/luckday";
	public static String Url_getWeekYunshi =BASE+"/luck/luckweek";
	public static String Url_getMonthYunshi =BASE+"/luck/luckmonth";
	public static String Url_getYearYunshi =BASE+"/luck/luckyear";
	public static String Url_getWeekTendency =BASE+"/luck/lucktrend";
	public static String Url_getCommentYunshi=BASE+"/comment/getCommentList";
	public static String Url_getMasters=BASE+"/common/getMasters";
	/**
	 * This is built separately from BASE but holds the same URL as Url_ARTICLE below.
	 */
	public static String Url_getExpertContentlist=BASE+"/content/getContentList";
	public static String Url_getContent=BASE+"/content/getContent";//系列月份完整内容解读
	// 赞
	public static final String Url_sendZan=PATH.BASE+"/click/doClick";
	//投票
	public static final String Url_sendPoll=PATH.BASE+"/poll/vote";
	//标签、表情
	public static String Url_listTag = BASE + "/common/getTags";
	public static String Url_listEmoji = BASE + "/res/emoji";
	/*******************精选接口****************/
	public static final String Url_JINGXUAN = BASE + "/content/getPolyContent";
	public static final String Url_ARTICLE = BASE + "/content/getContentList";
	public static final String Url_EVENT = BASE + "/event/getEventList";// 活动
	public static final String Url_VOTE = BASE + "/poll/getPollList";// 投票
	public static final String Url_TESTINFO= BASE + "/content/getQuestionnaire";
	public static final String Url_ANSWERINFO= BASE + "/content/getAnswer";
	public static final String Url_VOTEINFO= BASE + "/poll/pollDetail";
	public static final String Url_SUBJECT= BASE + "/content/getSubject";
	
	/*******************明星晒我接口****************/
	public static final String Url_getStartSquareContentlist=BASE+"/event/getPicList";
	public static final String Url_getSquareDetail=BASE+"/event/getPicById";
	public static final String Url_StartSat=BASE+"/blog/getBlogList";
	/**
	 * This has the same path as Url_deleteSquareDetail.
	 */
	public static final String Url_DELPIC=BASE+"/event/delPic";
	public static final String Url_DELBLOG=BASE+"/blog/delBlog";
	public static final String Url_StartSquare_PublishPic=BASE+"/event/publishPic";//发表照片
	public static final String Url_StartSquare_GetMatch=BASE+"/event/match";//配对数
	public static final String Url_Common_PushMsg=BASE+"/common/pushMsg";
	/*******************商店*******************/
	public static final String Url_WMShop_list=BASE+"/res/getResList";
	public static final String Url_WMShop_Info=BASE+"/res/resDetail";
	/**明星配对页的配对信息链接**/
	public static final String Url_StarSquare_MatchInfo=BASE+"/event/getMatchResult";
	/**明星配对页的照片删除**/
	public static final String Url_deleteSquareDetail=BASE+"/event/delPic";
	/**举报**/
	public static final String Url_jubao=BASE+"/common/report";
	/**获取详细明星／sat**/
	public static final String Url_GetBlog=BASE+ "/blog/getBlogById";
	
	/******************反馈帮助接口*******************/
	// 意见反馈 -获取反馈列表
	public static String Url_settingGetFeedback =BASE+"/common/getFeedback";
	// 意见反馈 -保存意见反馈
	public static String Url_settingPostFeedback =BASE+"/common/saveFeedback";
	public static final String Url_helper=BASE+"/common/help";//帮助说明
	public static final String Url_7niu=BASE+"/common/getUploadToken";//七牛
	public static final String Url_addComment=BASE+"/comment/saveComment";//添加评论
	public static final String Url_messageNotification=BASE+"/common/getNotification";//获取系统消息列表
	public static final String Url_messageDeleteNotification=BASE+"/common/delNotification";//删除系统消息
	public static final String Url_getToken=BASE+"/common/getSecretKey";
	public static final String Url_updatePushInfo=BASE+"/user/updatePushInfo";
	public static final String Url_publishBlog=BASE+"/blog/publishBlog";
	/**
	 * Like Url_staticShare, this ends with a slash, so any appended segment becomes the last part
	 * of the path.
	 */
	public static final String Url_xzNotice=PATH.BASE+"/common/getNotice/";//获取星座文档
	
	/********************静态接口分享******************/
	public static final String Url_staticShare=BASE+"/share/updateShareCount/";

	//评论接口
	public static final String Url_GETCOMMENT = "http://reviews.appmaker.example/web/phone/review/random/10/713453901/";
	//提交评论
	public static final String Url_SAVECOMMENT = "http://reviews.appmaker.example/web/phone/review/add/713453901/";
	//广告接口
	public static final String Url_COMMENT = "http://reviews.appmaker.example/web/phone/ad/index/713453901/";
	//分享链接
	public static final String Url_shareApp = "http://www.starsign.example";
}
