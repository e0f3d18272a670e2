/*
 * Feeds an expandable list from a map whose Integer keys are used directly as group positions, so
 * the keys must run from 0 to size minus 1. Each group has one child, built from the same entry's
 * getS() object. Group rows show the entry's name and money, and child rows show that object's
 * date and say text. Both view methods reuse a recycled view through a holder stored in its tag.
 */
package com.talmenia.BDBmaster.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.bean.yuE;

import java.util.HashMap;

public class YuEAdapter extends BaseExpandableListAdapter{
    private HashMap<Integer, yuE> map = null;

    /**
     * An empty map leaves the field null, and getGroupCount turns that into 0 groups; a null
     * argument fails at size().
     */
    public YuEAdapter(HashMap<Integer, yuE> map){
        if(map.size()==0)
            return;
        this.map = map;
    }

    @Override
    public int getGroupCount() {
        // map stays null when an empty map was passed in
        return map == null ? 0 : map.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the entry's getS() object, so childPosition is only
        // ever 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // This is a key lookup, not an index, so a map holding keys 0, 1 and 5 returns null for
        // position 2.
        return map.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return map.get(groupPosition).getS();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and change when the map changes, which matches hasStableIds
        // returning false.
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
        parentHolder viewHolder;
        if (convertView == null){
            viewHolder=new parentHolder();
            convertView=View.inflate(parent.getContext(), R.layout.item_me_yue_parent,null);

            viewHolder.tv_item_yuE_name= (TextView) convertView.findViewById(R.id.tv_item_yuE_name);
            viewHolder.tv_item_yuE_money= (TextView) convertView.findViewById(R.id.tv_item_yuE_money);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (parentHolder) convertView.getTag();
        }
        yuE y = map.get(groupPosition);
        viewHolder.tv_item_yuE_name.setText(y.getName());
        viewHolder.tv_item_yuE_money.setText(y.getMoney());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        childHolder viewHolder;
        if (convertView == null){
            viewHolder=new childHolder();
            convertView=View.inflate(parent.getContext(), R.layout.item_me_yue_child,null);

            viewHolder.tv_item_yue_date= (TextView) convertView.findViewById(R.id.tv_item_yue_date);
            viewHolder.tv_item_yue_something= (TextView) convertView.findViewById(R.id.tv_item_yue_something);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (childHolder) convertView.getTag();
        }
        // The child's content comes from the group entry alone, whatever childPosition is.
        yuE.somethings s = map.get(groupPosition).getS();

        viewHolder.tv_item_yue_date.setText(s.getDate());
        viewHolder.tv_item_yue_something.setText(s.getSay());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so they only display the date and text.
        return false;
    }



    class childHolder{
        TextView tv_item_yue_date;
        TextView tv_item_yue_something;
    }

     class parentHolder{
        RelativeLayout rl_item_yuE;
        TextView tv_item_yuE_name;
        ImageView iv_item_yuE_jiaobiao;
        TextView tv_item_yuE_money;
    }
}
