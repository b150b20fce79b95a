package com.elratro.android.model.entity;

/**
 * Payment parameters filled by field name; every value, the timestamp included, stays a string as
 * sent.
 */
public class WechatPayData {
    /** appid */
    public String appid;  //公众账号ID
    /** partnerid */
    public String mch_id;  //微信支付分配的商户号
    /** prepayid */
    public String prepay_id;
    /** noncestr */
    public String nonce_str; //随机字符串
    /** timestamp */
    public String timestamp; //时间戳
    /**
     * 扩展字段Package为统一的固定值 Sign=WXPay
     *
     * @字段名：扩展字段
     * @变量名：package
     * @是否必填：是
     * @类型：String(128)
     * @示例值：Sign=WXPay
     * @描述：暂填写固定值Sign=WXPay
     */
    public String packages;

    public String result_code; //业务结果

    public String sign;         //签名

    public String return_code; //通信标识
    public String return_msg;  //返回信息
    public String trade_type; //内容数据类型

}
