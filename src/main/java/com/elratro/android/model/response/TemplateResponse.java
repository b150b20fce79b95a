/*
 * Holds strings s and m with a TemplateData d, and has no custom toString.
 */
package com.elratro.android.model.response;

import com.elratro.android.model.entity.TemplateData;

/**
 * json返回对象
 */

public class TemplateResponse {
    public String s;
    public String m;
    public TemplateData d;
}
