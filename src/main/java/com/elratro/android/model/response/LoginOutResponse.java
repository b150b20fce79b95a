/*
 * Holds strings s and m with a ChannelData d, and has no custom toString.
 */
package com.elratro.android.model.response;

import com.elratro.android.model.entity.ChannelData;

/**
 * json返回对象
 */

public class LoginOutResponse {
    public String s;
    public String m;
    public ChannelData d;
}
