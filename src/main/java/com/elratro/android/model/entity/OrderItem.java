/*
 * Order line whose order_no matches the field of that name in Order; amount and price are Strings.
 */
package com.elratro.android.model.entity;

public class OrderItem {


    /**
     * id : 680
     * amount : 1
     * object_id : 3
     * subject : 测试商品
     * price : 1.00
     */

    public String id;
    public String amount;
    public String order_no;
    public String object_id;
    public String subject;
    public String price;
}
