/*
 * A three-column grid popup menu for the current page of the screen container; each entry's
 * Integer tag selects an action in onClick(View). Creating, removing and moving pages need
 * unlocked, which the constructor sets by checking stored preferences. Page removal and moves with
 * a neighbour run 500 ms ValueAnimators whose listener objects receive the views involved. The
 * dialog also acts as the callback for the list opened by entry 7, whose choice adds a new page,
 * and as the button listener for the removal confirmation.
 */
package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;

import com.example.xf.negativeonescreen.pro.nositem.ActionBar;
import com.example.xf.negativeonescreen.pro.nositem.FreeScreen;
import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;

import java.util.ArrayList;

public final class ScreenMenuDialog extends PopupDialog implements View.OnClickListener, DialogClickListener, DialogCallback {
	NegativeOneScreenService owner;
	NegativeScreenLayout screenContainer;
	ScreenPage currentScreen;
	boolean unlocked;
	
	public ScreenMenuDialog(NegativeOneScreenService owner) {
		super(owner);
		this.owner = owner;
		screenContainer = owner.screenContainer;
		if(screenContainer.getChildCount() > 0)
		{
			// getCurrentPage() minus one is the child index throughout this class; here it is
			// clamped at 0.
			int curPage = Math.max(0, screenContainer.getCurrentPage() - 1);
			currentScreen = (ScreenPage) owner.pages.get(curPage);			
		}
		String nosCount = PrefsManager.getPrefs().getString("nos_count", null);
		// unlocked needs three checks to pass: the stored count, after Base64 decoding, must match
		// the stored sign through computeSign, and the stored info must equal the joined build
		// fields. A device mismatch clears the stored sign, so later checks fail.
		if(!TextUtils.isEmpty(nosCount)) {
			nosCount = new String(Base64.decode(nosCount, Base64.DEFAULT));
			String sign = PrefsManager.getPrefs().getString("sign", null);
			if(DisplayUtils.computeSign(nosCount).equals(sign))
			{
				String info = PrefsManager.getPrefs().getString("info", null);
				sign = new StringBuilder().append(Build.BOARD).append(Build.BRAND).append(Build.DEVICE).append(Build.MANUFACTURER).append(Build.MODEL).append(Build.PRODUCT)
				.append(Build.TYPE).append(Build.USER).toString();
				if(info == null || !info.equals(sign)) {
					PrefsManager.edit().putString("sign", null).apply();
				}else {
					unlocked = true;
				}
			}
		}
		RecyclerView list = (RecyclerView) inflateView(R.layout.popup_menu_list);
		list.setLayoutManager(new GridLayoutManager(owner, 3));
		list.setAdapter(new ScreenMenuAdapter(this));
		addContentView(list);
	}
	
	boolean isInvalidIndex(int index) {
		return index < 0 || index >= screenContainer.getChildCount();
	}
	
	private void animateSwap(final int start, final int end) {
		// Only adjacent, valid pages are swapped. The animated value runs from 0 to the gap
		// between their left edges; for example, pages at 0 and 1080 give 0 to 1080.
		if(Math.abs(start - end) != 1 || isInvalidIndex(start) ||isInvalidIndex(end)) {
			return;
		}
		dismiss();
		
		// swap views
		final View startView = screenContainer.getChildAt(start);
		final View endView = screenContainer.getChildAt(end);

		ValueAnimator animator = ValueAnimator.ofInt(0);
		animator.setDuration(500L);
		animator.setInterpolator(new ExponentialInterpolator());
		animator.addUpdateListener(new SwapUpdateListener(this, startView, endView));
		animator.addListener(new SwapAnimatorListener(this, startView, endView));

		animator.setIntValues(0, endView.getLeft() - startView.getLeft());
		animator.start();
	}
	
	private static void showLockedMessage() {
		ToastManager.getInstance().showLong(new String(Base64.decode("5oKo6L+Y5rKh5pyJ6Kej6ZSB6auY57qn54mILCDor7fliLDjgJDlhbPkuo7jgJHkuK3ngrnlh7vojrflj5Y=", Base64.DEFAULT)));
	}
	
	@Override
	public void onButtonClick(int which, PopupDialog instance) {
		// Only which == 2 removes the page. The neighbour used for the slide is the next page,
		// then the previous one, then null for the last page left; with null, the animator keeps
		// only its starting value 0.
		instance.dismiss();
		if(which == 2) {
			int index = screenContainer.getCurrentPage() - 1;
			if(isInvalidIndex(index)) return;
			final View curView = screenContainer.getChildAt(index);
					
			View neighbourView = isInvalidIndex(index+1) ? curView : screenContainer.getChildAt(index + 1);
			if(neighbourView == curView)
			{
				neighbourView = isInvalidIndex(index - 1) ? curView : screenContainer.getChildAt(index - 1);
				if(neighbourView == curView)
				{
					neighbourView = null;
				}
			}
			
			ValueAnimator animator = ValueAnimator.ofInt(0);
			animator.setDuration(500L);
			animator.setInterpolator(new ExponentialInterpolator());
			animator.addUpdateListener(new SlideUpdateListener(this, curView, neighbourView));
			animator.addListener(new ScreenRemoveListener(this, neighbourView, index));
			
			if(neighbourView != null) {
				animator.setIntValues(0, curView.getLeft() - neighbourView.getLeft());
			}

			animator.start();
		}
	}
	

	@Override
	public void onClick(int type) {
		if(!unlocked) {
			showLockedMessage();
			return;
		}
		ScreenPage page;
		if(type == 0) {
			page = new LinearScreen();
		}else {
			page = new FreeScreen();
		}
		// The new page's file name is built from the current time, with a leading dot.
		page.fileName = "." + System.currentTimeMillis() + ".xml";
		page.list = new ArrayList<Object>();
		// Each new page starts with a single ActionBar item.
		page.list.add(new ActionBar());
		if(owner.pages == null) {
			owner.pages = new ArrayList<Object>();
		}
		owner.pages.add(page);		
		BaseScrollLayout layout = page.getScreenLayout(screenContainer);
		layout.setRightToLeft(owner.settings.rightToLeft);
		screenContainer.addView(layout);
		// The page number is the child index plus one, so passing the child count scrolls to the
		// page just added.
		screenContainer.scrollToPage(screenContainer.getChildCount(), true);
		NegativeOneScreenService.instance.reloadPending = true;
		owner.reloadPending = true;
	}

	@Override
	public void onClick(View v) {
		// Entry 7 works even without a current page. Entries 0, 1, 2, 4 and 5 need a current page.
		// Entries 3, 6 and 8, and any other unlisted id, fall to the default branch, which needs
		// unlocked.
		int id = (Integer) v.getTag();
		if(id == 7) {
			dismiss();
			new ListDialog(context, ListDialog.MODE_LIST).setItemsRes(R.array.nos_skins, (DialogCallback) this).showAtGravity(anchorView, Gravity.CENTER);
			return;
		}
		if(currentScreen == null) {
			return;
		}
		switch(id) {
		case 0:
			// An editor is added only if the page has none: a custom page gets ResizeOverlay,
			// otherwise DragSelectHandler with the page as its ListCallback. The guide dialog
			// shows while the "guide" preference is true, its default.
			if(!currentScreen.screenLayout.hasDecorator())
			{
				ScrollDecorator dec;
				if(currentScreen.isCustomScreen())
				{
					dec = new ResizeOverlay((FreeScreen) currentScreen);
					currentScreen.screenLayout.setDecorator(dec);
				}else {
					dec = new DragSelectHandler((LinearScreen) currentScreen);
					currentScreen.screenLayout.setDecorator(dec);
				}
			
				boolean showTip = PrefsManager.getPrefs().getBoolean("guide", true);
				if(showTip) {
					new GuideDialog(owner).showAtGravity(owner.screenContainer, Gravity.CENTER);
				}
				ToastManager.getInstance().showLongRes(R.string.menu_layout_style_toast);
			}

			dismiss();
			break;
		case 1:
			AddItemPanel panel = new AddItemPanel(currentScreen.screenLayout);
			panel.listener = currentScreen;
			panel.showAtGravity(anchorView, Gravity.CENTER);
			dismiss();
			break;
		case 2:
			NegativeOneScreenService.instance.setPanelVisible(false);
			ToastManager.getInstance().showLongRes(R.string.lock_screen_toast);
			dismiss();
			break;
		case 4:
			if(currentScreen.isCustomScreen()) {
				new FreeScreenSettingsDialog(currentScreen).showAtGravity(owner.screenContainer, Gravity.CENTER);				
			}else {
				new LinearScreenPreferences(currentScreen).showAtGravity(owner.screenContainer, Gravity.CENTER);
			}			
			
			dismiss();			
			break;
		case 5:
			Intent actionIntent = new Intent(v.getContext(), ActionActivity.class);
			// The screen closes only if the activity started; otherwise a warning is shown.
			if(DisplayUtils.startIntent(v, actionIntent, false)) {
				owner.closeScreenLayout();
			}else {
				ToastManager.getInstance().showShortRes(R.string.action_intent_warning);
			}
			dismiss();
			break;
		default:
			if(!unlocked) {
				showLockedMessage();
				break;
			}else {
				switch(id) {
				case 3: // remove page
					dismiss();
					new PopupDialog(owner).setTitleRes(R.string.menu_remove_page).setPositiveButton(R.string.cancel, this).setNegativeButton(R.string.accept, this)
					.setMessageRes(R.string.remove_warning).showAtGravity(currentScreen.screenLayout, Gravity.CENTER);
					break;
				case 6:
				case 8:
					dismiss();
					int index = screenContainer.getCurrentPage() - 1;
					if(id == 6) {
						// Entry 6 swaps with the previous page and entry 8 with the next, mirrored
						// when right-to-left is set. For example, on page 3 (index 2) without
						// right-to-left, entry 6 swaps indices 2 and 1.
						animateSwap(index, index + (owner.settings.rightToLeft ? 1 : -1));
					}else {
						animateSwap(index, index + (owner.settings.rightToLeft ? -1 : 1));
					}
					break;
				}
			}
		}
	}
}
