/*
 * Feeds an ExpandableListView with music groups as headers and their songs as children, where
 * childData.get(i) holds the songs of groupData.get(i). Rows are inflated once and reused through
 * a holder kept in the view's tag. Group rows show an arrow for the expanded state, the group name
 * and its size. Child rows show the title, the artist and a checked or unchecked radio image.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratro.android.R;
import com.elratro.android.model.entity.Music;
import com.elratro.android.model.entity.MusicGroup;

import java.util.List;

public class MusicListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<MusicGroup> groupData;//组列表数据
    private List<List<Music>> childData;//子列表数据

    public MusicListAdapter(Context context, List<MusicGroup> groupData, List<List<Music>> childData) {
        this.mContext = context;
        this.groupData = groupData;
        this.childData = childData;
    }

    @Override
    public int getGroupCount() {
        return groupData != null ? groupData.size() : 0;
    }

    @Override
    public boolean isEmpty() {
        // Reports the adapter as non-empty even with no groups, so an attached empty view is not
        // shown for this list.
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only childData itself is null-checked; a non-null childData needs an entry for every
        // group index or get throws.
        return childData != null ? childData.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not track rows by id
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params of the row's root are not applied;
            // this happens once per new row, and the holder is cached as the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_music_class, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.img = (ImageView) convertView.findViewById(R.id.img_group);
            groupViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            groupViewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_group_num);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        MusicGroup musicGroup = groupData.get(groupPosition);
        // The arrow has to be set in both branches because a reused row may still show the other
        // state.
        if (isExpanded) {
            groupViewHolder.img.setImageResource(R.mipmap.ic_arrow_down_for_music);
        } else {
            groupViewHolder.img.setImageResource(R.mipmap.ic_arrow_right_for_music);
        }
        groupViewHolder.tv_name.setText(musicGroup.getName());
        // The count comes from MusicGroup.getSize, not from the size of the child list.
        groupViewHolder.tv_num.setText(String.valueOf(musicGroup.getSize()));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_music_item, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_child_name);
            childViewHolder.img = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        Music music = childData.get(groupPosition).get(childPosition);
        // checked is a nullable Boolean; null counts as unchecked, and testing it first avoids an
        // unboxing NullPointerException.
        if (music.checked != null && music.checked) {
            childViewHolder.img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.radio_checked));
        } else {
            childViewHolder.img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.radio_no_check));
        }
        // Shown as title, a dash, then artist, e.g. "Song A - Artist B".
        childViewHolder.tv_name.setText(music.getTitle() + " - " + music.getArtist());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events from the list.
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return super.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return super.getCombinedGroupId(groupId);
    }

    /**
     * Views of a group row, kept in the row's tag between getGroupView calls.
     */
    class GroupViewHolder {
        ImageView img;
        TextView tv_name;
        TextView tv_num;
    }

    /**
     * Views of a song row, reused through the row's tag.
     */
    class ChildViewHolder {
        TextView tv_content;
        ImageView img;
        TextView tv_name;
    }

}
