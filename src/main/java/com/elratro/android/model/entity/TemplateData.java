/*
 * Wrapper whose only field is a list of Template records.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class TemplateData {
    public List<Template> list;
}
