/*
 * Wrapper whose only field is a list of Letter messages.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class LetterData {
    public List<Letter> list;
}
