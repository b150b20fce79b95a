/*
 * Wrapper whose only field is a list of Term nodes.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class TermData {
    public List<Term> list;
}
