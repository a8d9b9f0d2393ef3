/*
 * Shows images from a configured directory on the two faces of a FlipLayout, which flips between
 * them and pans each shown image. On the first attach after creation or after onClose, onAttach
 * scans the directory into imagePaths and fills both faces through onPageHidden. onPageHidden
 * advances one cursor shared by both faces, so each face that goes out of view receives the next
 * image in turn. close() starts a flip in a random direction. onClose stops all animation and
 * drops the path list so the next attach rescans.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.ExponentialInterpolator;
import com.example.negativeonescreen.pro.IconLoader;
import com.example.negativeonescreen.pro.ImageDirPreference;
import com.example.negativeonescreen.pro.FlipLayout;
import com.example.negativeonescreen.pro.PageClickListener;
import com.example.negativeonescreen.pro.PanningImageView;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.Closable;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageCube extends ScreenItem implements PageClickListener, Closable {

    @Override
    public final boolean isTitleOnly() {
        return true;
    }

    public String imageDir; // 图片目录

    private List<String> imagePaths;

    @Override
    public final void openSettings() {
        new ImageDirPreference(this).start();
    }

    @Override
    public final void onAttach() {
        // The scan and the initial loads run only while imagePaths is null. Once a non-empty
        // directory was read, later attaches skip straight past this block.
        if (imagePaths == null) {
            try {
                File file = new File(imageDir);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    // An empty or unlistable directory leaves imagePaths null. onPageHidden then
                    // loads nothing and the faces keep their background colors.
                    if (files != null && files.length != 0) {
                        imagePaths = new ArrayList<>();
                        for (int i = 0; i < files.length; i++) {
                            if (!files[i].isDirectory()) {
                                // File names are matched case-insensitively by their ending only,
                                // so "PHOTO.JPG" is accepted and subdirectories are skipped.
                                String lowerCase = files[i].getName().toLowerCase();
                                if (lowerCase.endsWith("jpg") || lowerCase.endsWith("jpeg") || lowerCase.endsWith("png")) {
                                    imagePaths.add(files[i].getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PanningImageView imageView = (PanningImageView) cubeLayout.getChildAt(cubeLayout.currentIndex);
            // Both faces get an image now; later each face gets the next one when it is hidden.
            onPageHidden(imageView);
            // With exactly two faces, (currentIndex + 1) % 2 picks the other one: 0 gives 1 and 1
            // gives 0.
            onPageHidden(cubeLayout.getChildAt((cubeLayout.currentIndex + 1) % 2));
            imageView.start();
        }
    }

    @Override
    public final void onClose() {
        frontFace.end();
        backFace.end();
        cubeLayout.end();
        // The cursor field is not reset here, so after a rescan the cycling continues from its
        // last value modulo the new list size.
        imagePaths = null;
    }

    @Override
    public final void onPageShown(View view) {
        ((PanningImageView) view).start();
    }

    private PanningImageView frontFace;
    private PanningImageView backFace;
    private FlipLayout cubeLayout;

    @Override
    public final View createContentView(ViewGroup parent) {
        cubeLayout = new FlipLayout(parent.getContext());
        cubeLayout.animator.setInterpolator(new ExponentialInterpolator());
        cubeLayout.clickListener = this;

        frontFace = new PanningImageView(parent.getContext());
        frontFace.setBackgroundColor(0xFF009788);
        frontFace.pageListener = this;
        cubeLayout.addView(frontFace);

        backFace = new PanningImageView(parent.getContext());
        backFace.setBackgroundColor(0xFF3F51B5);
        backFace.pageListener = this;
        cubeLayout.addView(backFace);
        return cubeLayout;
    }

    /**
     * A cursor into imagePaths, separate from cubeLayout.currentIndex. Starting at -1 makes the
     * first advance land on index 0.
     */
    private int currentIndex = -1;

    @Override
    public final void onPageHidden(View view) {
        // Resets the pan offset so the next image starts from its origin.
        view.scrollTo(0, 0);
        if (imagePaths != null && imagePaths.size() > 0) {
            // With three images the cursor goes -1 to 0, 1, 2, 0, and so on. onAttach uses the
            // first two values, one for each face.
            currentIndex = (currentIndex + 1) % imagePaths.size();
            IconLoader.getInstance().loadIcon((PanningImageView) view, imagePaths.get(currentIndex));
        }
    }

    @Override
    public final void close() {
        FlipLayout layout = cubeLayout;
        // No flip unless both faces have been added.
        if (layout.getChildCount() == 2) {
            layout.ended = false;
            // A second close() during a flip jumps the running animation to its end and does not
            // start another.
            if (layout.animator.isRunning()) {
                layout.animator.end();
                return;
            }
            // 随机选择翻转方向和起始面
            Random random = new Random();
            // The direction code is drawn from 1 to 4 inclusive.
            layout.dir = random.nextInt(4) + 1;
            // The animator runs from progress to 1 - progress. Starting at 1.0 runs 1 to
            // 0 toward the other face; starting at 0.0 runs 0 to 1.
            if (random.nextBoolean()) {
                layout.fromIndex = (layout.currentIndex + 1) % 2;
                layout.progress = 1.0F;
            } else {
                layout.fromIndex = layout.currentIndex;
                layout.progress = 0.0F;
            }
            // For example, a progress of 1.0 gives values 1.0 to 0.0, and a progress of 0.0 gives
            // 0.0 to 1.0.
            layout.animator.setFloatValues(layout.progress, 1.0F - layout.progress);
            layout.animator.start();
        }
    }

    @Override
    public final void onClick(View view) {
        String absolutePath = (String) view.getTag();
        // TextUtils.isEmpty treats a null tag as empty, so a face without a path ignores the
        // click.
        if (!TextUtils.isEmpty(absolutePath)) {
            Intent intent = DisplayUtils.getFileIntent(absolutePath, "*/*");
            // The whole panel closes only when the file opened. Otherwise a toast reports that no
            // app could start.
            if (DisplayUtils.startIntent(view, intent, false)) {
                getScreen().getPanelStyle().closeScreenLayout();
            } else {
                ToastManager.getInstance().showShortRes(R.string.cannot_start_app_tip);
            }
        }
    }
}
