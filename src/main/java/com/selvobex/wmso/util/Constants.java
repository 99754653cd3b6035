/*
 * App-wide constants: preference keys for the saved phone number and password cipher, integer
 * codes for activity requests and results, action strings, WeChat login and verify status codes,
 * and server endpoint URLs. Each URL is IP_PORT with a path appended. Changing that one prefix
 * therefore moves every request to another host.
 */
package com.selvobex.wmso.util;

/**
 * 功能描述：全局常量
 */
public class Constants {
    public static final String testImgPath = "2018-07-29/default/1532860439173_file1.jpg";//远程服务器的图片地址

    public static final String USER_TELEPHONE = "telephone";//手机号
    public static final String USER_PWDCIPHER = "pwdCipher";//密码密文

    /**
     * Integer codes for activity requests, each in its own range: the tools code is 100, and the
     * user-area screens run from 500 upward.
     */
    public static final int ALL_TOOLS_REQUEST_CODE = 100;
    public static final int USER_INFORM_REQUEST_CODE = 500;
    public static final int MY_DAIRY_REQUEST_CODE = 501;
    public static final int MY_GROWTH_VALUE_REQUEST_CODE = 502;
    public static final int INVITE_FRIEND_REQUEST_CODE = 503;
    public static final int MESSAGE_TIPS_REQUEST_CODE = 504;
    public static final int FEED_BACK_REQUEST_CODE = 505;
    public static final int MY_DEVICE_REQUEST_CODE = 505;
    public static final int PRIVACY_SETTING_REQUEST_CODE = 506;
    public static final int SYS_MESSAGE_REQUEST_CODE = 507;
    public static final int SYS_SETTING_REQUEST_CODE = 508;


    public static final String VISITOR_SERIALIZABLE_BUNDLE_KEY = "visitor";
    /**
     * Action strings share one package-style prefix, so they do not clash with actions from other
     * apps.
     */
    public static final String TIMER_ACTION = "com.e_eduspace.TIMER_ACTION";
    public static final String TIMER_ACTION_REPEATING = "com.e_eduspace.TIMER_ACTION_REPEATING";
    public static final String USER_SERIALIZABLE_KEY = "user";

    /**
     * Grouped by tens: 1x for login and 2x for verification. Within each group, 0 is success, 1 is
     * cancel and 2 is failed.
     */
    public static final int WE_CHAT_LOGIN_SUCCESS = 10;
    public static final int WE_CHAT_LOGIN_CANCEL = 11;
    public static final int WE_CHAT_LOGIN_FAILED = 12;
    public static final int WE_CHAT_VERIFY_SUCCESS = 20;
    public static final int WE_CHAT_VERIFY_CANCEL = 21;
    public static final int WE_CHAT_VERIFY_FAILED = 22;

    public static final int WEIGHT_RESULT_CODE = 101;

    /**
     * Plain HTTP scheme, host and port. Every endpoint below is this prefix plus a path under
     * /wmsoWeb.
     */
    public static final String IP_PORT = "http://192.168.1.6:8080";//服务器端IP地址：端口号

    public static final String URL_LOG_IN_HEAD = IP_PORT + "/wmsoWeb/app/api/security/doLogin";//登录
    public static final String URL_GET_PLAN_HEAD = IP_PORT + "/wmsoWeb/plan/api/WmPlan/getPlan";//获取方案
    public static final String URL_ADD_PLAN_HEAD = IP_PORT + "/wmsoWeb/plan/api/WmPlan/add";//添加方案
    public static final String URL_GET_VISITORS_HEAD = IP_PORT + "/wmsoWeb/visitor/api/WmVisitor/getList";//获取用户
    public static final String URL_ADD_VISITOR_HEAD = IP_PORT + "/wmsoWeb/visitor/api/WmVisitor/add";//添加用户
    public static final String URL_DELETE_VISITOR_HEAD = IP_PORT + "/wmsoWeb/visitor/api/WmVisitor/delete";//删除用户

    /**
     * Weighing-record endpoints: getList lists records, getWeightRecord returns the analysis and
     * addOne (URL_WEIGHING_HEAD) adds one record.
     */
    public static final String URL_GET_WEIGHING_HISTORY_HEAD = IP_PORT + "/wmsoWeb/weightRecord/api/WmWeightRecord/getList";//获取称重记录
    public static final String URL_GET_ANALYSIS_HEAD = IP_PORT + "/wmsoWeb/weightRecord/api/WmWeightRecord/getWeightRecord";//称重分析
    public static final String URL_GET_MACHINES_HEAD = IP_PORT + "/wmsoWeb/machine/api/WmMachine/getList";//获取机器列表
    public static final String URL_ADD_MACHINE_HEAD = IP_PORT + "/wmsoWeb/machine/api/WmMachine/add";//添加机器
    public static final String URL_DEFAULT_MACHINE_HEAD = IP_PORT + "/wmsoWeb/machine/api/WmMachine/setDefaultMachine";//设置默认机器
    public static final String URL_DELETE_MACHINE_HEAD = IP_PORT + "/wmsoWeb/machine/api/WmMachine/delete";//删除机器
    public static final String URL_GET_FOOD_KINDS_HEAD = IP_PORT + "/wmsoWeb/food/api/WmFoodCate/getList";//获取食物种类
    public static final String URL_WEIGHING_HEAD = IP_PORT + "/wmsoWeb/weightRecord/api/WmWeightRecord/addOne";//称重

}
