/*
 * Wrapper whose only field is a list of ImageSlideBean records.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class ImageSlideData {
    public List<ImageSlideBean> list;
}
