package com.dalmetec.callrecorder.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmetec.callrecorder.Models.TargetApps;
import com.dalmetec.callrecorder.R;
import com.dalmetec.callrecorder.Utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * One row per target app: its name and a check box with its selection. Changing the check box
 * stores the new selection under the row's key, so MyService sees it on its next poll.
 */
public class AdapterTargetApps extends RecyclerView.Adapter<AdapterTargetApps.ViewHolder> {
    private ArrayList<TargetApps> list;
    private Context context;

    public AdapterTargetApps(ArrayList<TargetApps> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(ArrayList<TargetApps> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TargetApps item = list.get(position);
        holder.name.setText(item.getName());
        // The listener is cleared first, so showing a recycled row's state stores nothing.
        holder.selected.setOnCheckedChangeListener(null);
        holder.selected.setChecked(item.isSelected());
        holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
                PreferenceUtils.setTargetAppSelected(context, item.getKey(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CheckBox selected;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.app_name);
            selected = itemView.findViewById(R.id.app_selected);
        }
    }
}
