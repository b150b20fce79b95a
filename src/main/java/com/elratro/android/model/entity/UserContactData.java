/*
 * Wrapper whose only field is a list of UserContact entries.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class UserContactData {
    public List<UserContact> list;
}
