package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's RecyclerView adapters: each binds plain RecyclerView.ViewHolders.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
