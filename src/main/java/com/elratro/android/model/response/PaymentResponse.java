/*
 * Holds strings s and m with a WechatPayData d; toString builds a new Gson and renders the object
 * as JSON.
 */
package com.elratro.android.model.response;

import com.google.gson.Gson;
import com.elratro.android.model.entity.WechatPayData;

public class PaymentResponse {
    public String s;
    public String m;
    public WechatPayData d;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
