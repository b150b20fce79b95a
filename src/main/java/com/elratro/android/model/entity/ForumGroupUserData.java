/*
 * Wrapper whose only field is a list of UserEntity records.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class ForumGroupUserData {
    public List<UserEntity> list;
}
