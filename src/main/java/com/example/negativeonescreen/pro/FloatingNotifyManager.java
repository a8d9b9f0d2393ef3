/*
 * Shows incoming notifications as stacked item views inside an overlay SideMessageLayout and
 * reacts to that container's callbacks. addNotify attaches the container when needed and fills a
 * view, reused from the recycle queue or newly inflated. It then appends both the view and its
 * NotifyInfo, so the list and the container's children are added in the same order. Clicks send
 * the stored content intent and removals recycle the view. When the last item goes and the
 * container detaches, the singleton is torn down, so the next getInstance builds a fresh
 * container.
 */
package com.example.negativeonescreen.pro;

import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.application.MyAppliciation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class FloatingNotifyManager implements NotifyListener {
    private static FloatingNotifyManager instance;
    /**
     * Index-aligned with the container's children; the index passed to onItemClick and
     * onItemRemoved is used directly into this list.
     */
    private List<NotifyInfo> items = new ArrayList<>();
    /**
     * Removed item views kept for reuse by addNotify; cleared when the manager tears down.
     */
    private Queue<View> recycledViews = new LinkedList<>();
    private SideMessageLayout container;

    private FloatingNotifyManager() {
        // Prefers the running service as context and falls back to the application when no service
        // instance exists.
        ContextWrapper context = NegativeOneScreenService.instance == null ? MyAppliciation.instance : NegativeOneScreenService.instance;
        this.container = new SideMessageLayout(context);
        this.container.listener = this;
    }

    public static FloatingNotifyManager getInstance() {
        if (instance == null) {
            instance = new FloatingNotifyManager();
        }
        return instance;
    }

    // Moves the icon and background of a message to match the side the container is on.
    private void updateIconSide(View view) {
        LinearLayout linearLayout = (LinearLayout) view;
        ImageView iconView = ((NotifyViewHolder) view.getTag()).ivIcon;
        int indexOfChild = linearLayout.indexOfChild(iconView);
        // An icon at index 0 means the view is laid out for the right side. For the left side the
        // icon moves after the text and the left background is used. Padding moves with it: a
        // right padding of 12 becomes a left padding of 12, with the right set to 0. A view that
        // already matches the side is left untouched, so repeated calls change nothing.
        if (this.container.isOnLeft() && indexOfChild == 0) {
            linearLayout.setBackgroundResource(R.drawable.bg_message_left);
            linearLayout.removeViewAt(indexOfChild);
            linearLayout.addView(iconView, 1);
            view.setPadding(view.getPaddingRight(), 0, 0, 0);
            return;
        }
        if (!this.container.isOnLeft() && indexOfChild == 1) {
            linearLayout.setBackgroundResource(R.drawable.bg_message_right);
            linearLayout.removeViewAt(indexOfChild);
            linearLayout.addView(iconView, 0);
            view.setPadding(0, 0, view.getPaddingLeft(), 0);
        }
    }

    @Override
    public final void onSideChanged() {
        // Walks the children from last to first, restyling each for the new side.
        int childCount = this.container.getChildCount();
        while (true) {
            childCount--;
            if (childCount >= 0) {
                updateIconSide(this.container.getChildAt(childCount));
            } else {
                return;
            }
        }
    }

    @Override
    public final void onItemClick(int index) {
        // Throws if the index is outside the list, so it relies on the container reporting indices
        // that match the items.
        PendingIntent pendingIntent = this.items.get(index).contentIntent;
        if (pendingIntent != null) {
            try {
                // A cancelled or failed intent is only logged, and the item stays.
                pendingIntent.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onItemRemoved(View view, int index) {
        this.recycledViews.add(view);
        this.items.remove(index);
        // Teardown only happens when detaching succeeds; otherwise the empty manager and its
        // container stay for the next notification.
        if (this.items.size() == 0 && this.container.detachFromWindow()) {
            instance = null;
            this.container.listener = null;
            this.recycledViews.clear();
            this.container = null;
        }
    }

    public final void addNotify(NotifyInfo notifyInfo) {
        View view;
        int inflateNew = 0;
        // If the overlay cannot be attached, this notification is discarded and the instance
        // dropped. A container already added has a parent before its first frame attaches it.
        if (this.container.getParent() != null || this.container.attachToWindow()) {
            View recycled = this.recycledViews.poll();
            // An empty queue returns null, which selects inflating a new view; otherwise the
            // recycled view keeps its holder tag and is refilled.
            if (recycled == null) {
                view = recycled;
                inflateNew = 1;
            } else {
                inflateNew = 0;
                view = recycled;
            }
            if (inflateNew != 0) {
                view = LayoutInflater.from(this.container.getContext()).inflate(R.layout.notify_item_layout, null);
                NotifyViewHolder notifyViewHolder = new NotifyViewHolder();
                notifyViewHolder.titleText = (TextView) view.findViewById(R.id.title_text);
                notifyViewHolder.contentText = (TextView) view.findViewById(R.id.content_text);
                notifyViewHolder.ivIcon = (ImageView) view.findViewById(R.id.icon_view);
                view.setTag(notifyViewHolder);
            }
            NotifyViewHolder viewHolder = (NotifyViewHolder) view.getTag();
            // An empty title or message hides its TextView; recycled views need the explicit
            // VISIBLE to undo an earlier GONE.
            if (TextUtils.isEmpty(notifyInfo.title)) {
                viewHolder.titleText.setVisibility(View.GONE);
            } else {
                viewHolder.titleText.setText(notifyInfo.title);
                viewHolder.titleText.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(notifyInfo.message)) {
                viewHolder.contentText.setVisibility(View.GONE);
            } else {
                viewHolder.contentText.setText(notifyInfo.message);
                viewHolder.contentText.setVisibility(View.VISIBLE);
            }
            // Icon source order: the notification's bitmap first. Next comes the package's icon
            // via IconLoader, used when there is no Icon object or the API is below 23. Otherwise
            // the Icon's drawable is used.
            if (notifyInfo.largeIconBitmap != null) {
                viewHolder.ivIcon.setImageBitmap(notifyInfo.largeIconBitmap);
            } else if (notifyInfo.largeIcon == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                IconLoader.getInstance().loadIcon(viewHolder.ivIcon, notifyInfo.packageName);
            } else {
                viewHolder.ivIcon.setImageDrawable(notifyInfo.largeIcon.loadDrawable(this.container.getContext()));
            }
            // The info is appended before addView so that the items and the children stay in the
            // same order.
            this.items.add(notifyInfo);
            updateIconSide(view);
            // The per-item duration is handed to the container through its layout params.
            this.container.addView(view, new MessageLayoutParams(notifyInfo.duration));
            return;
        }
        instance = null;
    }
}
