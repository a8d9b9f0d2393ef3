package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the app's RecyclerView adapters: each binds plain RecyclerView.ViewHolders. The helpers
 * make the rows that several adapters share.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the row, made as wide as the list and height px high.
     */
    static RecyclerView.ViewHolder holder(View row, int height) {
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    static RecyclerView.ViewHolder holder(View row) {
        return holder(row, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A bold header row; paddings in px.
     */
    static RecyclerView.ViewHolder header(Context context, int textColor, int side, int top, int bottom) {
        TextView header = new TextView(context);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setTextColor(textColor);
        header.setPadding(side, top, side, bottom);
        return holder(header);
    }

    /**
     * A cell whose views stand one above the other; it reports taps to the listener.
     */
    static LinearLayout column(Context context, int gravity, View.OnClickListener listener) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(gravity);
        cell.setOnClickListener(listener);
        return cell;
    }

    /**
     * A cell's label: black, 12 sp, centred, cut with an ellipsis at its end.
     */
    static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(0xFF000000);
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        label.setEllipsize(TextUtils.TruncateAt.END);
        return label;
    }
}
