/*
 * Renders a list of dated work-log entries and sends each tap to one of two screens, depending on
 * whether that entry has been submitted. getView inflates item_worklog_parent only when no
 * recycled view is given, and keeps the three child views in a ViewHolder stored as the view's tag
 * so later binds skip findViewById. An entry whose isSubmit is "0" opens AddWorkLogActivity; any
 * other value opens ShowWorkActivity. Both intents carry the entry's date under "ActivityName".
 */
package com.talmenia.BDBmaster.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.order_child.AddWorkLogActivity;
import com.talmenia.BDBmaster.activity.order_child.ShowWorkActivity;
import com.talmenia.BDBmaster.bean.WorkLog;

import java.util.List;

public class WorkLogAdapter extends BasicAdapter<WorkLog.ListDateclass>{
    /**
     * The list is handed to BasicAdapter, and getView reads entries from it by position.
     */
    public WorkLogAdapter(List<WorkLog.ListDateclass> list) {
        super(list);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder=new   ViewHolder();
            convertView=View.inflate(parent.getContext(), R.layout.item_worklog_parent,null);
            viewHolder.tv_item_worklog_parent_text= (TextView) convertView
                    .findViewById(R.id.tv_item_worklog_parent_text);
            viewHolder.tv_item_worklog_parent_ram= (TextView) convertView
                    .findViewById(R.id.tv_item_worklog_parent_ram);
            viewHolder.iv_item_worklog_bofore_addMsg= (ImageView) convertView
                    .findViewById(R.id.iv_item_worklog_bofore_addMsg);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // A row whose isSubmit is "0" shows the add button and hides the view link; a written row
        // the other way round, since a recycled view may come from either.
        if ("0".equals(list.get(position).getIsSubmit())){
            viewHolder.iv_item_worklog_bofore_addMsg.setVisibility(View.VISIBLE);
            viewHolder.tv_item_worklog_parent_ram.setVisibility(View.GONE);
        }else {
            viewHolder.iv_item_worklog_bofore_addMsg.setVisibility(View.GONE);
            viewHolder.tv_item_worklog_parent_ram.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_item_worklog_parent_text.setText(list.get(position)
                .getDate());
        // Both listeners are set again on every bind, so a recycled row's handlers use the current
        // position rather than the one the view was first built for.
        viewHolder.tv_item_worklog_parent_ram.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(parent.getContext(), ShowWorkActivity.class);
                intent1.putExtra("ActivityName", list.get
                        (position).getDate());
                // The position travels as a string, so row 3 sends "3"; only the view path sends a
                // position, and the add intent carries the date alone.
                intent1.putExtra("ActivityPosition", position+"");
                parent.getContext().startActivity(intent1);
            }
        });

        viewHolder.iv_item_worklog_bofore_addMsg.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
        Intent intent1 = new Intent(parent.getContext(), AddWorkLogActivity.class);
        intent1.putExtra("ActivityName", list.get
                (position).getDate());
                parent.getContext().startActivity(intent1);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views; it is created once per inflated view and then found again
     * through getTag.
     */
    class ViewHolder{
        TextView tv_item_worklog_parent_text;
        TextView tv_item_worklog_parent_ram;
        ImageView iv_item_worklog_bofore_addMsg;
    }
}
