/*
 * Wrapper whose only field is a list of AdverEntity slide records.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class AdverSlideData {
    public List<AdverEntity> list;
}
