/*
 * Edits one app's scenario, which is a list of ActionItems, each holding a type (volume or
 * brightness) and a value in second. onCreate takes the title from data1 and the list from data2.
 * The add button lists the titles from arr_array8, and onClick(int) appends an item of the picked
 * type seeded with the current music volume or system brightness. showItemEditor opens a seek bar
 * whose changes reach the item through onValueChanged, and finish returns the whole list in data1.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

public class ScenarioEditActivity extends BaseActivity implements ItemProvider, DialogCallback, ValueChangeListener
{
    /**
     * Item types; each also serves as the index into itemTitles and as the position picked in the
     * add dialog.
     */
    private final int TYPE_VOLUME = 0;
    private final int TYPE_BRIGHTNESS = 1;

    /**
     * Item being edited or just added; onValueChanged writes into it.
     */
    private ActionItem selectedItem;

    /**
     * Position of selectedItem, used to rebind its row.
     */
    private int selectedIndex;

    private ArrayList<ActionItem> scenarioItems;
    private String[] itemTitles;

    private ScenarioAdapter scenarioAdapter;

    private ItemListDialog optionDialog;
    private ListDialog titleDialog;

    /**
     * On any failure the message is shown and 0 is returned.
     */
    private int readBrightness()
    {
        int brightness;

        try
        {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Exception e)
        {
            brightness = 0;

            ToastManager.getInstance().showMedium(e.getMessage());
        }

        return brightness;
    }

    @Override
    public final int getItemIcon(int type)
    {
        // Any value that is not a known type gets the add icon.
        int res;

        switch (type)
        {
            case TYPE_VOLUME:
            {
                res = R.drawable.ic_notify_volume;

                break;
            }
            case TYPE_BRIGHTNESS:
            {
                res = R.drawable.ic_shortcut_brightness;

                break;
            }
            default:
            {
                res = R.drawable.ic_add;

                break;
            }
        }

        return res;
    }

    @Override
    public final void onItemRemoved(int position)
    {
        scenarioItems.remove(position);
        scenarioAdapter.notifyItemRemoved(position);
        scenarioAdapter.notifyItemRangeChanged(position, scenarioItems.size());
        setEmptyState(scenarioItems.size() != 0);
    }

    @Override
    public final void showItemEditor(int position)
    {
        // For a type other than volume or brightness, item stays null and no dialog opens.
        SettingItem item = null;

        selectedItem = scenarioItems.get(position);
        selectedIndex = position;

        if(optionDialog == null)
        {
            optionDialog = new ItemListDialog(this);
            optionDialog.parentListener = this;
            optionDialog.setImeFocusable(true);
        }

        // The dialog is reused, so its old item is cleared before the new one is added.
        optionDialog.items.clear();

        switch (selectedItem.type)
        {
            case TYPE_VOLUME:
            {
                AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                item = new SeekBarItem();
                // The scale matches the music stream, the same stream a new volume item is seeded
                // from.
                item.putObject("max_value", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                item.putValue(R.id.seekbar, selectedItem.second);

                break;
            }
            case TYPE_BRIGHTNESS:
            {
                item = new SeekBarItem();
                item.putObject("max_value", 4000);
                item.putValue(R.id.seekbar, selectedItem.second);

                break;
            }
        }

        if(item != null)
        {
            item.putValue(android.R.id.title, getItemTitle(selectedItem.type));
            optionDialog.addItem(item);
            optionDialog.showAtGravity(recyclerView, Gravity.CENTER);
        }
    }

    @Override
    public final String getItemTitle(int type)
    {
        // Out-of-range types yield null rather than throwing.
        if(type < 0 || type >= itemTitles.length)
            return null;

        return itemTitles[type];
    }

    /**
     * item值改变回调
     * @param newValue 为int类型转化为object
     * @param item 为调用者本身
     * @return true代表接受当前改变,false代表不接受当前改变
     */
    @Override
    public final boolean onValueChanged(int id, Object newValue, SettingItem item)
    {
        // Expects the seek bar to report an Integer. The value goes straight into the selected
        // item, and its row is rebound.
        selectedItem.second = (Integer)newValue;
        scenarioAdapter.notifyItemChanged(selectedIndex);

        return true;
    }

    @Override
    public void finish()
    {
        // Always RESULT_OK, so the caller treats every close as a change.
        setResult(RESULT_OK, new Intent().putExtra("data1", scenarioItems));
        super.finish();
    }

    @Override
    public final void onClick(int index)
    {
        // The new item starts at 0. Whether contains finds an existing item depends on
        // ActionItem's equals; if it does, nothing is added.
        selectedItem = new ActionItem(index, 0);

        if(scenarioItems.contains(selectedItem))
            return;

        switch (index)
        {
            case TYPE_VOLUME:
            {
                AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                //获取音量
                selectedItem.second = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                break;
            }
            case TYPE_BRIGHTNESS:
            {
                selectedItem.second = readBrightness();

                break;
            }
        }

        scenarioItems.add(selectedItem);
        // The new row is announced and scrolled into view, and the empty state is refreshed
        // because the list may have been empty before.
        scenarioAdapter.notifyItemInserted(scenarioItems.size() - 1);
        recyclerView.scrollToPosition(scenarioItems.size() - 1);
        setEmptyState(scenarioItems.size() != 0);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.fab/*加号*/)
        {
            if(titleDialog == null)
            {
                // Built once from itemTitles, so the picked position equals the new item's type.
                titleDialog = new ListDialog(this, ListDialog.MODE_LIST).setItems(null, itemTitles, this);
            }

            titleDialog.showAtGravity(recyclerView, Gravity.CENTER);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("data1");

        // Without a title in data1 the activity closes at once.
        if(title == null)
        {
            finish();
            return;
        }

        setTitle(title);
        // A missing data2 list, which is what a package with no scenarios sends, becomes an empty
        // list.
        scenarioItems = ((ArrayList<ActionItem>)(intent.getSerializableExtra("data2")));

        if(scenarioItems == null)
        {
            scenarioItems = new ArrayList<ActionItem>();
        }

        hideLoading();
        setEmptyState(scenarioItems.size() != 0);

        // Must load before the adapter or the add dialog calls getItemTitle.
        itemTitles = getResources().getStringArray(R.array.arr_array8);
        scenarioAdapter = new ScenarioAdapter(scenarioItems, this);

        recyclerView.setAdapter(scenarioAdapter);
    }
}
