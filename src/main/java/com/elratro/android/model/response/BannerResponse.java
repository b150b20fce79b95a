/*
 * Holds strings s and m with an AdverSlideData d, and has no custom toString.
 */
package com.elratro.android.model.response;

import com.elratro.android.model.entity.AdverSlideData;

public class BannerResponse {
    public String s;
    public String m;
    public AdverSlideData d;
}
