/*
 * Base for the list pickers: inflates a layout holding a shared RecyclerView and a progress bar
 * and adds it as the dialog content. Subclasses configure recyclerView and call hideLoading once
 * their data is ready.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

public class PickerBaseDialog extends PopupDialog {
  /**
   * Package-private so subclasses in this package can set its layout manager and adapter.
   */
  RecyclerView recyclerView;
  private ProgressBar progressBar;

  public PickerBaseDialog(Context context) {
    super(context);

    View content = inflateView(R.layout.dialog_recycler_widget);
    recyclerView = content.findViewById(R.id.shared_recyclerView);
    progressBar = content.findViewById(R.id.app_progressBar);

    addContentView(content);
  }

  protected final void showLoading() {
    // Alpha 0 hides the list while it keeps its place in the layout.
    recyclerView.setAlpha(0.0f);
    progressBar.setVisibility(ProgressBar.VISIBLE);
  }

  protected final void hideLoading() {
    recyclerView.setAlpha(1.0f);
    progressBar.setVisibility(ProgressBar.INVISIBLE);
  }
}
