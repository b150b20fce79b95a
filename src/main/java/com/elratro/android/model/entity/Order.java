/*
 * Order record held entirely as Strings, including amounts such as subtotal, postage and total, so
 * any sum or comparison needs parsing first.
 */
package com.elratro.android.model.entity;

public class Order {

    /**
     * OrderItem has a field with the same name, order_no.
     */
    public String order_no;
    public String uid;
    public String subtotal;
    public String postage;
    public String total;
    public String status;
    public String payment;
    public String paytime;
    public String shipping_name;
    public String shipping_code;
    public String ouid;
    public String account;
    public String telephone;
    public String address;
    public String comment;
    public String invoice;
    public String createdate;
    public String paymentid;
    public String trade_no;
    public String batch_no;
    public String payed;
    public String free;
    public String type;
    public String alipayid;
}
