package com.selsalin.platform;

/**
 * These codes are the row numbers into PlatformToolHandler.events. Renumbering or adding a code
 * means changing that table in the same order.
 */
public class GamePlatformConfig {
	// 登陆结果
	public static final int LOGIN_SUCCESS             = 0; //登录成功
	public static final int LOGIN_VISITOR_SUCCESS     = 1; //免注册登陆成功
	public static final int LOGIN_CANCEL              = 2; //取消登录
	public static final int LOGIN_NOT_EXIST           = 3; //用户名不存在
	public static final int LOGIN_TRIAL_SUCCESS       = 4; //试玩ID
	public static final int LOGIN_PASSWORD_ERROR      = 5; //密码错误
	public static final int LOGIN_FREEZED             = 6; //账号被冻结
	
	// 扣费
	public static final int CONSUME_SUCCESS 		  = 7; //消费成功
	public static final int CONSUME_FAIL 		      = 8; //消费失败
	
	// 激活返回
	public static final int ACTIVE_OK 		          = 9; //激活成功
	
	//注册结果
	public static final int REG_ALREADY_EXIST         = 10; // 用户名已存在
	public static final int REG_PORTALS_ERROR         = 11; //平台注册失败
	public static final int TRIALTOREG_DUPLICATE      = 12; //用户名已存在
	public static final int TRIALTOREG_GAMESERVER_ERROR = 13;   //游戏服务器验证失败
}
