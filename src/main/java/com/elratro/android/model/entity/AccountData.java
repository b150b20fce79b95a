/*
 * Wrapper whose only field is a list of AccountEntity records.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class AccountData {
    public List<AccountEntity> list;
}
