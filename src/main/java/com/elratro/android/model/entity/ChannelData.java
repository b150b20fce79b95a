/*
 * Wrapper whose only field is a list of Channel records.
 */
package com.elratro.android.model.entity;

import java.util.List;

public class ChannelData {
    public List<Channel> list;
}
