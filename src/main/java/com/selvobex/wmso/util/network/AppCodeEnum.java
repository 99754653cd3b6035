/*
 * Lists the fixed code and message pairs that the app compares server replies against, and
 * SUCCESS's "0000" is the value that JsonConvert and the PjListResult factories treat as success.
 * Each constant holds a code string and a display text. of() finds a constant by scanning values()
 * for its code, and getEnumMap() turns one constant into a two-entry map.
 */
package com.selvobex.wmso.util.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用层错误信息枚举.
 */
public enum  AppCodeEnum {
    /**
     * Login failures use codes 500101 to 500109, and the other business errors use four-digit
     * codes from 0001 upward, ending with 0998 and 0999.
     */
    SUCCESS("0000", "调用成功"),

    // 账号或密码错误
    LOGIN_ACCOUNT_OR_PASSWORD_ERROR("500101","账号或密码不正确"),

    // 密码已过期
    LOGIN_PASSWORD_EXPRIED("500102","密码已过期，请联系管理员更新"),

    // 该帐号已被锁定
    LOGIN_ACCOUNT_LOCKED("500103","该帐号已被锁定，请联系管理员解锁"),

    // 该帐号登录超过尝试次数
    LOGIN_OVER_TIMES("500104","该帐号登录超过尝试次数"),

    // 该账号已在其他地方登录
    LOGIN_LOGINED_ON_OTHER_PLACE("500105","该账号已在其他地方登录"),

    LOGIN_IDENTIFY_CODE_ERROR("500106","验证码不对"),

    // 登录认证其他错误
    LOGIN_OTHER_ERROR("500109","登录认证其他错误"),

    /***********以下为app处理外部商城相关模块/商品业务 返回错误信息***************/

    /** 处理外部商城带过来的商城id不对  */
    DEAL_MALL_ID_ERROR("0001","外部商城outMallId不正确"),

    /** 处理外部商城带过来的经销商不存在*/
    DEAL_DEALER_NOT_EXITS("0002","经销商不存在"),

    /** 返回给外部商城订单状态不对 */
    DEAL_ORDER_STATUS_ERROR("0003","外部订单状态不正确"),

    /** 外部中的商品已经存在 */
    DEAL_GOODS_REPEAT("0004","外部商品重复添加"),

    /** 外部中的会员已经存在 */
    DEAL_MEMBER_REPEAT("0005","外部会员重复添加"),

    /** 外部的商品分类已经存在 */
    DEAL_CATEGORY_REPEAT("0006","外部商品分类重复添加"),

    /** 回送的订单状态 处理过一次了 */
    DEAL_ORDER_STATUS_REPEAT("0007","该订单的状态操作重复提交"),

    /** 回送给外部商城的商品不存在 */
    DEAL_GOODS_NOT_EXITS("0008","要修改的商品不存在"),

    /** 回送给外部上级会员不存在 */
    DEAL_UP_MEMBER_NOT_EXITS("0009","外部上级会员不存在"),

    /** 当前session失效 */
    LOGIN_SESSION_LOSE("0010","系统Session失效"),
    /** 触发分钟级流控Permits:1(限制短信发送) */
    MSG_SEND_ERROR("0998","短信发送失败：触发分钟级流控Permits:1"),

    /** 其他不好分类的错误. */
    OTHER_ERROR("0999","系统内部运行错误"),
;
    /**
     * 错误码码值.
     */
    private String code;

    /**
     * 错误码文本
     */
    private String message;

    public String getCode() {
        return code;
    }

    /**
     * Each enum constant is a single shared instance, so this call changes the code seen
     * process-wide, including by later of() lookups and by the success checks that read
     * SUCCESS.getCode().
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 以 code、message 为键返回错误码信息.
     */
    public Map<String, String> getEnumMap() {
        // A new map is built on each call, so a caller can change it without touching the enum;
        // keys are the literal strings "code" and "message".
        Map<String, String> info = new HashMap<>();
        info.put("code", this.code);
        info.put("message", this.message);
        return info;
    }
    private AppCodeEnum() {
    }

    /**
     * 应用错误码枚举私有构造函数.
     * @param code 错误码值
     * @param message 错误描述
     */
    private AppCodeEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 通过错误码码值获取枚举.
     * @param code 错误码码值
     * @return 枚举
     */
    public static AppCodeEnum of(String code) {
        // This is a linear scan in declaration order, and the codes as declared are all distinct,
        // so at most one constant matches. For example, of("500103") returns LOGIN_ACCOUNT_LOCKED,
        // while of("1234") or of(null) matches nothing, because equals(null) is false, and falls
        // through to the exception.
        for (AppCodeEnum appCode : AppCodeEnum.values()) {
            if (appCode.getCode().equals(code)) {
                return appCode;
            }
        }
        throw new IllegalArgumentException("无效的错误码枚举值:" + code);
    }

}
