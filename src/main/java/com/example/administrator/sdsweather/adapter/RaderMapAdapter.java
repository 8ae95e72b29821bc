/*
 * Lists the frame times of the radar or cloud image animation. The row at position mInex gets a
 * blue background with white text, and every other row is transparent with black text. A tap
 * passes the tapped position to the callback set through itemClickUnit. The adapter never moves
 * the highlight itself, so the caller updates it with setMInex and rebinds.
 */
package com.example.administrator.sdsweather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.sdsweather.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 雷达图、云图的时间列表，mInex 为当前选中（显示）的一帧
 */
public class RaderMapAdapter extends RecyclerView.Adapter<RaderMapAdapter.MHolder> {
    private List<String> list;
    private Context context;
    private int mInex;
    private int layout;
    private Function1<String, Unit> itemClickUnit;

    /**
     * layout is the row layout to inflate and must contain a TextView with id raderTimeTv; index
     * is the position highlighted first, and a value outside the list highlights nothing.
     */
    public RaderMapAdapter(List<String> list, Context context, int index, int layout) {
        this.list = list;
        this.context = context;
        this.mInex = index;
        this.layout = layout;
    }

    public int getMInex() {
        return mInex;
    }

    public void setMInex(int mInex) {
        this.mInex = mInex;
    }

    /**
     * 点击某一时间，回传其位置
     */
    public void itemClickUnit(Function1<String, Unit> itemClickDoing) {
        // Replaces any earlier callback; with none set, taps are ignored.
        this.itemClickUnit = itemClickDoing;
    }

    @Override
    public MHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MHolder holder, final int position) {
        holder.raderTimeTv.setText(list.get(position));
        // Both branches set background and text colour, because a recycled holder keeps the
        // colours of the row it showed before.
        if (position == mInex) {
            holder.raderTimeTv.setBackgroundColor(Color.parseColor("#3F8CEB"));
            holder.raderTimeTv.setTextColor(Color.WHITE);
        } else {
            holder.raderTimeTv.setBackgroundColor(Color.TRANSPARENT);
            holder.raderTimeTv.setTextColor(Color.BLACK);
        }
        // The listener captures the bound position, so it stays right only while rows are rebound
        // after the list changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickUnit != null) {
                    // Sends the position as a decimal string, not the time text: tapping the third
                    // row passes "2".
                    itemClickUnit.invoke(String.valueOf(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MHolder extends RecyclerView.ViewHolder {
        TextView raderTimeTv;

        MHolder(View itemView) {
            super(itemView);
            raderTimeTv = itemView.findViewById(R.id.raderTimeTv);
        }
    }
}
