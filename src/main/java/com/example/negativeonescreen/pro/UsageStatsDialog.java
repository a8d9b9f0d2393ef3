/*
 * Picker dialog that lists nine usage-statistics items, reports the tapped one to clickListener
 * and closes. The constructor connects the RecyclerView inherited from the picker base to a
 * UsageAdapter and hands run to AppExecutor. The same run method first builds the items off the
 * main thread, then publishes them to the adapter and hides the loading state. The items field
 * carries the list between those two phases.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.AppLaunchCount;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.Battery2;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.BootTime;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.NotificationCount;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.Ram;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.Rom;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.ScreenTime;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.TrafficUsed;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.UnlockTimes;

import java.util.ArrayList;
import java.util.List;

public final class UsageStatsDialog extends PickerBaseDialog implements View.OnClickListener, Runnable {
    OnUsageStatSelectedListener clickListener;
    private UsageAdapter adapter;
    private List<TextItem> items;

    public UsageStatsDialog(Context context) {
        super(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.adapter = new UsageAdapter(this);
        recyclerView.setAdapter(adapter);
        ((View)recyclerView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        addContentView((View) recyclerView.getParent());
        // Started last, after the adapter exists, because the publishing phase of run writes into
        // it.
        AppExecutor.getInstance().execute(this);
    }

    @Override
    public final void onClick(View v) {
        if (clickListener != null) {
            // Every clickable row must carry its TextItem as the view tag. With no listener set,
            // a tap only closes the dialog.
            clickListener.onItemClick((TextItem)v.getTag());
        }
        dismiss();
    }

    // Builds the item list on a worker thread, then runs again on the main thread to publish it.
    @Override
    public final void run() {
        // The first call has to come from a worker thread; run on the main thread first, it would
        // publish a null list.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The list is written only by the worker and read here after the post hands it over.
            adapter.items = this.items;
            adapter.notifyDataSetChanged();
            hideLoading();
            return;
        }
        // A fresh list on each build; the order of adding is the display order, and each name
        // comes from a string resource of the dialog's context.
        items = new ArrayList<>();
        TextItem item = new BootTime();
        item.name = context.getString(R.string.boot_time);
        items.add(item);
        item = new Rom();
        item.name = context.getString(R.string.rom);
        items.add(item);
        item = new Ram();
        item.name = context.getString(R.string.ram);
        items.add(item);
        item = new Battery2();
        item.name = context.getString(R.string.battery);
        items.add(item);
        item = new ScreenTime();
        item.name =  context.getString(R.string.screen_time);
        items.add(item);
        item = new UnlockTimes();
        item.name =  context.getString(R.string.unlock_times);
        items.add(item);
        item = new NotificationCount();
        item.name =  context.getString(R.string.notification_count);
        items.add(item);
        item = new AppLaunchCount();
        item.name = context.getString(R.string.app_launch_count);
        items.add(item);
        item = new TrafficUsed();
        item.name =  context.getString(R.string.traffic_used);
        items.add(item);
        // Posting this object back is what leads to the publishing branch, which depends on post
        // running it on the main thread.
        AppExecutor.getInstance().post(this);
    }
}
