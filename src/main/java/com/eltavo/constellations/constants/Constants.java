/*
 * Holds the app's shared settings as static fields: server endpoint strings, key strings for
 * stored values and messages, user-facing texts, tuning numbers for the animations and the
 * card-drawing screen, and lists of ids. The class has no methods, so these fields are linked only
 * through the classes that read them. Static final String and primitive fields are compile-time
 * constants that javac copies into every class that reads them, so changing one means recompiling
 * those readers. The non-final static fields and the lists are instead one shared copy, and any
 * code can change them while the app runs.
 */
package com.eltavo.constellations.constants;

import java.util.ArrayList;

public class Constants {
	/**
	 * Most endpoints repeat the text of BASEURL2 in full rather than building on it, so moving the
	 * server means editing each string and not only BASEURL2.
	 */
	public static final String URL_zhenxinhua_article = "http://203.0.113.10:8081/hrs2/article/gofd";
	public static final String URL_xingwen_appraise = "http://203.0.113.10:8081/hrs2/article/agbt";
	public static final String URL_xingwen_commentList = "http://203.0.113.10:8081/hrs2/article/gtftc";
	public static final String URL_comment_xingwen = "http://203.0.113.10:8081/hrs2/article/adftc";
	/**
	 * This group repeats the last path segments of the article group (agbt, gtftc, adftc), so the
	 * two differ only in the segment before them.
	 */
	public static final String URL_ceshi_articlelist_all = "http://203.0.113.10:8081/hrs2/fate/gtftp";
	public static final String URL_ceshi_article = "http://203.0.113.10:8081/hrs2/fate/gtotp";
	public static final String URL_ceshi_appraise = "http://203.0.113.10:8081/hrs2/fate/agbt";
	public static final String URL_ceshi_articlelist_onecategory = "http://203.0.113.10:8081/hrs2/fate/gttfp";
	public static final String URL_ceshi_commentlist = "http://203.0.113.10:8081/hrs2/fate/gtftc";
	public static final String URL_ceshi_publibshcomment = "http://203.0.113.10:8081/hrs2/fate/adftc";
	public static final String URL_APK_DOWLOAD = "http://app.mi.com/detail/YOUR_APP_ID";
	/**
	 * The query ends at an empty word value, so whatever is appended becomes that parameter's
	 * value.
	 */
	public static final String URL_BAIDUSEARCH = "http://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=";
	public static final String URL_uploadRecord = "http://203.0.113.10:8081/hrs2/user/ulf";
	/**
	 * Holds one %s placeholder, so String.format needs one argument, e.g. an id of 42 gives a path
	 * ending in user/42/record.txt.
	 */
	public static final String URL_downloadRecord = "http://203.0.113.10:8081/hrs2/user/%s/record.txt";
	public static final String URL_updatePerson = "http://203.0.113.10:8081/hrs2/user/updu";
	/**
	 * Same single %s layout as URL_downloadRecord, ending in dynamic.txt instead.
	 */
	public static final String URL_downloadDyanmic = "http://203.0.113.10:8081/hrs2/user/%s/dynamic.txt";
	/**
	 * Unlike the other endpoints it has no port and a different first path segment, so it does not
	 * follow BASEURL2.
	 */
	public static final String URL_peidui = "http://203.0.113.10/hrs/bgmatch.action";
	public static final String USER_Name = "default";
	public static final String USER_PASS = "default";
	public static final String USER_BirthDay = "2014-06-15 00:00:00";
	public static final String USER_Star = "双子座";
	public static final String USER_Tags = "马上添加自己的标签吧!";
	public static final String USER_BloodType = "A";
	public static final String USER_EMAIL = "";
	/**
	 * Holds the same text as Id_xingyoushuo, so either one matches that category.
	 */
	public static final String categoryIdStar = "105";
	public static final String Jubao = "http://203.0.113.10:8081/hrs2/essay/adr/getluckmonth.action";

	public static final String BASEURL2 = "http://203.0.113.10:8081/hrs2";

	public static final String SHARE_measure = "我刚在九点星座做了一个测算,哇塞,神准呐,你也来测算一下吧!结果会大吃一惊的!";
	public static final String SHARE_peidui = "我和Ta的匹配指数超级高嗳,你也来测算一下吧,超级准哦!";
	public static final String XINGWEN_ADD_NUM = "xingwen_add_num";

	public static final String SP = "user_sp";
	public static final String SPid = "userId";
	public static final String SPnickname = "nickname";
	public static final String SPsex = "userSex";
	public static final String SPbirth = "birthDay";
	public static final String SPicon = "userIcon";
	public static final String SPIconPath = "userIconPath";
	public static final String SPstar = "star";
	public static final String SPbloodType = "bloodType";
	public static final String SPTags = "tags";
	public static final String SPNAME_down = "download";
	public static final String SPdynamicTotal = "dynamicTotal";
	public static final String SP_first = "isfirst";
	public static final String ceshi_zan = "ceshi_zan";
	public static final String ERROR = "error";
	public static final String key_first = "keyFirst";

	public static final String BroadcastLoginAction = "LoginXiaomiAction";
	public static final String BroadcastNickname = "miliaoNick";
	public static final String BroadcastOpenId = "openId";
	public static final String BroadcastSex = "sex";
	public static final String BroadcastLogoimgsrc = "miliaoIcon_120";
	public static final String BroadcastBirthday = "birthday";
	public static final String BroadcastParcelableKey = "ParcelableKey";
	public static final String BroadcaseLogoutUserAction = "logoutUserAction";
	public static final String BroadcaseUpdateUserAction = "updateUserAction";

	public static final String loginMethodKey = "loginMethod";

	public static final String USER_EMAIL_KEY = "email";
	public static final String USER_PASS_KEY = "password";
	public static final String USER_usernameKey = "username";

	/**
	 * Ids are kept as text, so compare them with equals; values built at runtime are not the same
	 * String instances.
	 */
	public static final String Id_zhenxinhua = "99";
	public static final String Id_xingyoushuo = "105";
	public static final String Id_xingwen = "98";
	public static final String Id_ceshi = "92";

	public static final String Id_keyxingyoushuo = "myDynamic";

	public static final String Id_zhuanjia = "100";
	public static final String NinexingzuoCategoryId = "120";

	public static final String SP_key_zhuanjiatotal = "zhuanjiatotal ";
	public static final String SP_key_zhenxinhuatotal = "zhenxinhuatotal ";
	public static final String SP_key_xingwentotal = "xingwentotal ";
	public static final String SP_key_xingyoushuototal = "xingyoushuototal";
	public static final String SP_key_ceshitotal = "ceshitotal ";

	public static final String SPNAME_firstuse = "spname_firstuse";
	public static final String SPNAME_record_nologin = "sharedpreference_record_nologin";
	public static final String SPNAME_zan_num = "spname_zan_num";
	public static final String SPNAME_comment_num = "spname_comment_num";
	public static final String SPNAME_share_num = "spname_share_num";
	// zhenxin
	public static final String zhenxinhua_zan = "zhenxinhua_zan";
	public static final String zhuanjia_a_zan = "zhuanjia_a_zan";
	public static final String zhuanjia_p_zan = "zhuanjia_p_zan";
	// xingwen
	public static final String xingwen_zan = "xingwen_zan";
	/**
	 * Flag_zan and Flag_cai are the only two values of this flag pair, stored as text rather than
	 * as a boolean.
	 */
	public static final String Flag_zan = "1";
	public static final String Flag_cai = "0";

	public static final String REPEAT = "repeat";
	public static final String SUCCESS = "success";
	public static final String tipMsg = "请输入验证码或密码";
	public static final String failUpdtaeData = "完善用户信息失败";
	public static final String unloginData = "登录之后更精彩测算更精准～";
	public static final String unloginNews = "登录之后才能看到消息提醒哦～";
	public static final String failAccountLocked = "账号异常，限制登录";
	public static final String PleaseEnter = "请登录";
	public static final String failAccountRepeat = "该用户已存在";
	public static final String failCodeError = "验证码错误";
	public static final String failWeakNetWork = "网络不给力";
	public static final String failParse = "数据有误";
	public static final String errorCode = "codeError";
	/**
	 * Has the same text as Flag_zan, so a check against one value also accepts the other; tell
	 * them apart by where they are read.
	 */
	public static final String valueLock = "1";
	public static final String failMsg = "操作失败";
	public static final String loginFromhome = "loginFromKey";
	public static final String directEnter = "directEnter";
	public static final String completeLogin = "completeLogin";
	public static final String completeRegister = "completeRegister";

	public static final String SPNAME_hongdian = "spname_hongdian";

	public static final String HOME_QUIT = "亲，给我们五分好评吧～";

	// 最多只能选8个标签
	public static final int userTagsCount = 8;
	/**
	 * The number in this text is typed in by hand, so changing userTagsCount means editing this
	 * tip as well.
	 */
	public static final String userTagsTip = "最多只能选8个标签哟,不能多选了";

	// 用来存放赞的id
	public static ArrayList<String> idlist_xingwen_zan = new ArrayList<String>();
	/**
	 * These lists and the one above start empty and keep a single copy for the whole process.
	 * ArrayList keeps insertion order, accepts duplicates, and contains scans every element, so
	 * avoiding repeated ids is left to callers.
	 */
	public static ArrayList<String> idlist_zhenxinhua_zan = new ArrayList<String>();
	public static ArrayList<String> idlist_ceshi_zan = new ArrayList<String>();
	public static ArrayList<String> idlist_zhuanjia_a_zan = new ArrayList<String>();
	public static ArrayList<String> idlist_zhuanjia_p_zan = new ArrayList<String>();
	public static ArrayList<String> idlist_history_zhuanjia = new ArrayList<String>();
	public static ArrayList<String> idlist_history_zhenxinhua = new ArrayList<String>();
	public static ArrayList<String> idlist_history_ceshi = new ArrayList<String>();
	public final static String ID_Guanfang = "jdxp";

	/********************* 本地图片Cache路径 *********************/
	public final static String IMAGE_CACHE_DIR = "imgcache";

	/**
	 * 动画设置
	 */
	public static int RemindNum = 0;// 大于该数时，开始提醒
	/**
	 * These fields are not final, so a change made at runtime is seen by every reader from then
	 * on.
	 */
	public static int StartChuiV = 15;// 吹风时的初速
	public static int StartChuiAddV = -10;// 随机加速度在这个基础上
	public static float minRate = 1;// 最小旋转角度
	public static float maxRate = 2;// 最大旋转角度
	public static int maxParticles = 30;
	public static float ParticleMinVx = -20;
	public static float ParticleMaxVx = 20;
	public static float ParticleMinVy = -50;
	public static float ParticleMaxVy = -60;
	public static float ParticleMinTime = 50;
	public static float ParticleScaleStratTime = 0;
	public static float ParticleScaleEndTime = 15;
	public static float ParticleScaleMin = .6f;
	public static float ParticleScaleMax = .3f;
	public static float FixTanXing = 0.5f;
	public static float FixMoCa = 0.5f;
	public static float FixMiDu = 0.5f;
	public static float ObjectTanxing = 0.5f;
	public static float ObjectMoCa = 0.5f;
	public static float ObjectMiDu = 0.5f;
	public static float ObjectVjiaY = .1f;
	public static float ObjectVjiaX = 1;
	public static int FristAddBodyCount = 10;
	public static int AddBodyCount = 1;
	/**
	 * Sets how many cards are laid out to choose from, which is separate from the seven that
	 * ChooseCardTitle asks the user to pick.
	 */
	public static int ChooseCardNum = 22;
	/**
	 * A mutable flag shared across the app; per its comment, true allows shaking and shows grey
	 * text.
	 */
	public static boolean isDay = true;// 是亮的,可以摇，而且字是灰色的
	/**
	 * From here on, fields are final and are fixed at compile time, unlike the tunable values
	 * above.
	 */
	public static final float boxTime = 1f;// 盒子出现的时间
	public static final long tishiTime = 10;// 提示文字出现的时间
	public static final long qiuTime = 300;// 球运动的时间
	public static final long nvwuTime = 200;// 女巫一帧的时间
	public static final float lightTime = 2;// 星光一帧的时间
	public static final int nvwuCount = 4;// 女巫的数目
	public static final float nvwuQiuscale = 0.6f;// 女巫的球大小
	public static float textSize = 18f;// 字体大小
	public static float MaxTextSize = 30f;// 字体最大大小
	public static float MinTextSize = 12f;// 字体最小大小
	/**
	 * Width and height come in pairs, one for the resting box and one for the rotating box.
	 */
	public static final float TishiBgWidth = 475;// 提示文本框背景平时宽
	public static final float TishiBgHeight = 214;// 提示文本框背景平时高
	public static final float TishiBgRWidth = 370;// 提示文本框背景转动宽
	public static final float TishiBgRHeight = 100;// 提示文本框背景转动高
	public static final float TishiBgOffsetY = 114;// 提示文本框背景偏移
	public static final float TishiBgOffsetX = 105;// 提示文本框背景偏移
	public static final long DialogXingTime = 500;// 弹出星座动画时间
	public static final float lightfrom = .8f; // 从哪出现
	public static final float lightto = 1f;// 到那里死

	/**
	 * Line breaks and full-width leading spaces are written into the text, so edits must re-break
	 * the lines by hand.
	 */
	public static final String mText = "　　塔罗牌是一种古老的占卜工具，它拥\n有神奇的力量，只要你愿意相信，这种力\n量就会显现出来。在你遇到问题不知所措\n的时候，它就是一盏横好的指路灯。此刻\n，请在心中默念你想问的问题，紧跟着塔\n罗牌的脚步，在充满魔力的世界里，探索\n你心中的疑惑！";

	/**
	 * 抽牌界面常量
	 */
	// 塔罗牌信息设置
	public static final String card1 = "过去的状况";
	/**
	 * With card1 these make seven labels, one for each card the user picks; a different card count
	 * needs matching label constants.
	 */
	public static final String card2 = "本人的态度";
	public static final String card3 = "现在的状况";
	public static final String card4 = "解决的策略";
	public static final String card5 = "未来的状况";
	public static final String card6 = "周遭的状况";
	public static final String card7 = "最终的结果";
	public static float distance = 20;// 牌的间距（像素）
	public static float SixStar = 0.3f;// 六角星逐渐消失的大小（还有成品时变小的大小）
	public static float cardtextSize = 21;// 卡牌下方文字大小
	public static int cardtextColor = 0xffffffff;// 卡牌下方文字颜色
	public static float cardbottomY = 2;// 卡牌下方文字y偏移（正值）
	/**
	 * Only CutMoveTime, CutTime and ChooseTime among the nearby timings are final; ShuffleTime can
	 * be changed at runtime.
	 */
	public static final float CutMoveTime = 0.5f;// 切牌运动总时间
	public static float ShuffleTime = 3f;// 洗牌时间
	public static final float choosePaiXOffest = 49f;// 选择牌时x偏移（左加）
	public static final float choosePaiYOffest = 50f;// 选择牌时y偏移（上加）
	/**
	 * Choosing and cutting both run for 4, written as floats like the other stage times.
	 */
	public static final float ChooseTime = 4;// 选择牌阶段总时间
	public static final float CutTime = 4;// 切牌阶段总时间

	public static final float CutCardBottomY = 5;// 切牌阶段牌底部y偏移
	public static final float liuPaiRealW = 96f;// 选择牌时牌最终宽度
	public static final float liuPaiRealH = 172f;// 选择牌时牌最终高度

	// 切牌阶段
	public static final float CutSpeed = 100;// 切牌减速度
	public static final float CutTitleSize = 32;// 切牌时标题的大小
	/**
	 * CutTitle, ShuffleTitle and ChooseCardTitle are the stage headings; the tishiText prompts
	 * below give the matching instructions.
	 */
	public static final String CutTitle = "请用指尖切牌";
	public static final int CutTitleColor = 0xFFFFFFFF;
	// 选择牌阶段
	public static final String ChooseCardTitle = "请选择7张牌";
	public static final float ShuffleTitleSize = 32;// 洗牌标题大小
	public static final String ShuffleTitle = "请用指尖洗牌";
	public static final int ShuffleTitleColor = 0xFFFFFFFF;

	// 弹出文本框出现，并且钟开始转
	public static final float TextSize1 = 32;// 弹出文本框的大小
	public static final int TextColor1 = 0xFFC8E2D8;// 弹出文本框的颜色
	public static final float tishiSize1 = 26;
	public static final int tishiColor1 = 0xFFFFFFFF;
	/**
	 * The four prompts follow the stage order: shuffle, cut, choose seven, flip; the \n marks
	 * where each one wraps.
	 */
	public static final String tishiText1 = "摈弃杂念，默念你心中所想的问\n题，现在开始洗牌";
	public static final String tishiText2 = "集中精神，现在开始切牌";
	/**
	 * The count of seven also appears in ChooseCardTitle, so both texts change together.
	 */
	public static final String tishiText3 = "不要过多犹豫，相信第一感觉，\n抽出其中7张牌";
	public static final String tishiText4 = "最后一步，请根据提示翻牌";
	public static final String tempPic = "cutTemp.jpg";
	// 本地保存文件名称
	public static final String dyanmic_file = "dynamic.txt";
	/**
	 * This name and dyanmic_file above match the last path segments of URL_downloadRecord and
	 * URL_downloadDyanmic.
	 */
	public static final String record_file = "record.txt";
	public static final String SPNAME_push = "sharedpreference_push";
	public static final String SP_usercenter = "usercenter_sp";

    public static final String  share_connect_word="戳这里→";

	public static class Config {
		/**
		 * Being a final boolean constant, javac drops code guarded by if (DEVELOPER_MODE) while it
		 * stays false.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

}
