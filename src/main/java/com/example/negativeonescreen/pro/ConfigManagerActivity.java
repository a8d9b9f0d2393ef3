/*
 * Manages config workspaces, which are the folders under the app's Documents directory that
 * contain config/config.xml. Each operation sets action and hands this Runnable to AppExecutor.
 * run does the file work on a worker thread, then posts itself, and its main-thread pass refreshes
 * the list or reports the result for whatever action holds at that point. Dialog callbacks depend
 * on state set before their dialog opened: onClick(int) and onTextEntered act on selectedIndex
 * from onLongClick, and onTextEntered reads action. The switch branch clears the shared
 * preferences, rebuilds them for the workspace at activeIndex, then restarts the app and ends the
 * process.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfigManagerActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, FileSelectListener, NameListener, DialogCallback, Runnable
{
    /**
     * Values of action. LOAD, SWITCH, DELETE and both EXPORT values pick a branch in run; NEW,
     * RENAME and COPY only tell onTextEntered what to do with the entered name.
     */
    private final int OPTION_LOAD = 0;
    private final int OPTION_DELETE = 1;
    final int OPTION_SWITCH = 2;
    private final int OPTION_NEW = 3;
    private final int OPTION_RENAME = 4;
    private final int OPTION_COPY = 5;
    final int OPTION_EXPORT_FOLDER = 6;
    private final int OPTION_EXPORT_SHARE = 7;

    /**
     * Path of the app's default preferences file, in this app's data folder (set in onCreate);
     * the pref backup of the active workspace is copied from it.
     */
    private String PREFS_PATH;
    /**
     * Paths relative to a workspace folder; a folder is listed as a config only if CONFIG_PATH
     * exists under it.
     */
    private final String CONFIG_PATH = "/config/config.xml";
    private final String HIDDEN_CONFIG_PATH = "/config/.config.xml";
    private final String PREF_BACKUP_PATH = "/pref/.pref.xml";
    /**
     * Extension of exported files; import strips it to get the new folder name.
     */
    private final String CONFIG_SUFFIX = ".config";

    /**
     * Folder exports are written to. The file name is appended by plain concatenation, so it must
     * end with a slash.
     */
    String exportDir;
    /**
     * Path of the last finished export, or null when the export failed; the main-thread pass reads
     * it.
     */
    private String pendingSharePath;

    /**
     * Position in configs of the workspace at DisplayUtils.getStorageDir(), or -1 when that path
     * is not in the list.
     */
    int activeIndex;
    /**
     * Row last long-pressed; the menu actions and onTextEntered act on it.
     */
    private int selectedIndex;
    int action;
    

    /**
     * Result of the background delete, passed to the main-thread pass.
     */
    private boolean deleteSucceeded;

    private RecyclerView configList;
    
    private ConfigAdapter configAdapter;
    private ConfigFiles configFiles;
    private List<ConfigEntry> configs;

    private FileChooserDialog importDialog;
    private InputTextDialog inputDialog;
    private ListDialog listDialog;

    /**
     * Worker-thread load: fills in missing default files for the active workspace, refreshes its
     * pref backup, then rebuilds configs by scanning the Documents folder.
     */
    private void loadConfigs()
    {
        final String workspacePath = DisplayUtils.getStorageDir();
        final String configPath = workspacePath + CONFIG_PATH;
        final String hiddenConfigPath = workspacePath + HIDDEN_CONFIG_PATH;

        try
        {
            // Missing files are written from the bundled assets. An IOException only shows a
            // toast, and the scan still runs.
            if(!ConfigFiles.exists(configPath))
            {
                ConfigFiles.writeStream(configPath, getAssets().open("config.xml"));
            }

            if(!ConfigFiles.exists(hiddenConfigPath))
            {
                ConfigFiles.writeStream(hiddenConfigPath, getAssets().open("screen.xml"));
            }
        }
        catch(IOException e)
        {
            ToastManager.getInstance().showLong(e.getMessage());
        }

        // Destination comes first, as at the timestamped copy in OPTION_SWITCH. This backs up the
        // app preference file into the workspace's pref backup.
        ConfigFiles.copyFile(workspacePath + PREF_BACKUP_PATH, PREFS_PATH);
        // configs stays null if the Documents directory is missing or cannot be listed; indexOf
        // and OPTION_SWITCH both check for null.
        configs = null;

        File workspaceDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        if(workspaceDir.exists())
        {
            File[] fileList = workspaceDir.listFiles();

            if(fileList != null)
            {
                configs = new ArrayList<ConfigEntry>();

                int i;
                File currentFile;
                StringBuilder sizeStringBuilder;

                long fileSize;

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

                for(i = 0; i < fileList.length; i++)
                {
                    currentFile = fileList[i];

                    // Plain files and folders without config/config.xml are skipped.
                    if(currentFile.isDirectory() && ConfigFiles.exists(currentFile.getAbsolutePath() + CONFIG_PATH))
                    {
                        sizeStringBuilder = new StringBuilder();
                        fileSize = configFiles.sizeOf(currentFile);

                        // Below 1024 bytes the size prints in whole bytes. Larger sizes are scaled
                        // and rounded to one decimal: 1536 bytes gives 1536/1024=1.5, times 10 is
                        // 15, rounded 15, divided by 10.0 prints 1.5K.
                        if(fileSize < 1024)
                        {
                            sizeStringBuilder.append(fileSize);
                            sizeStringBuilder.append("B");
                        }
                        else if(fileSize < 1048576)
                        {
                            sizeStringBuilder.append(Math.round(fileSize / 1024.0f * 10) / 10.0);
                            sizeStringBuilder.append("K");
                        }
                        else if(fileSize < 1073741824)
                        {
                            sizeStringBuilder.append(Math.round(fileSize / 1048576.0f * 10) / 10.0);
                            sizeStringBuilder.append("M");
                        }
                        else
                        {
                            sizeStringBuilder.append(Math.round(fileSize / 1073741824.0f * 10) / 10.0);
                            sizeStringBuilder.append("G");
                        }

                        configs.add(new ConfigEntry(currentFile.getAbsolutePath(), currentFile.getName(), dateFormat.format(currentFile.lastModified()), sizeStringBuilder.toString()));
                    }
                }

                // The match ignores case and compares against each entry's absolute path.
                activeIndex = indexOf(workspacePath);
            }
        }
    }

    /**
     * When the selected workspace is the active one, refreshes its pref backup from the live
     * preferences before a rename or export. Returns false only when that copy fails; for any
     * other workspace it returns true without touching files.
     */
    private boolean isConfigChanged(String path)
    {
        if(selectedIndex == activeIndex)
        {
            if(!ConfigFiles.copyFile(path + PREF_BACKUP_PATH, PREFS_PATH))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes both default asset files under path, which makes it a new workspace; on success it
     * queues a reload and shows a success toast. The && skips the second write when the first
     * returns false.
     */
    private boolean restoreDefaultConfig(String path)
    {
        String configPath = path + CONFIG_PATH;
        String hiddenConfigPath = path + HIDDEN_CONFIG_PATH;

        try
        {
            if(ConfigFiles.writeStream(hiddenConfigPath, getAssets().open("screen.xml")) && ConfigFiles.writeStream(configPath, getAssets().open("config.xml")))
            {
                this.action = OPTION_LOAD;
                AppExecutor.getInstance().execute(this);
                ToastManager.getInstance().showShortRes(R.string.s_succeed);

                return true;
            }
        }
        catch(IOException e)
        {
            ToastManager.getInstance().showLong(e.getMessage());
        }

        return false;
    }

    /**
     * Linear search returning -1 when configs is null, empty or has no match. It serves both the
     * active-index lookup and the duplicate-name checks.
     */
    private int indexOf(String path)
    {
        if(configs == null || configs.size() == 0)
            return -1;

        for(int i = 0; i < configs.size(); i++)
        {
            if(configs.get(i).path.equalsIgnoreCase(path))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * The name dialog is created once and reused. It is prefilled with text (null for a new
     * config), and the entered name goes to onTextEntered.
     */
    private void input(String text)
    {
        if(inputDialog == null)
        {
            inputDialog = new InputTextDialog(this);
            inputDialog.textListener = this;
            inputDialog.setTitleRes(R.string.s_title4);
        }

        inputDialog.setText(text);
        inputDialog.showAtGravity(configList, Gravity.CENTER);
    }

    /**
     * Imports a .config file as a new workspace folder named after the file. A wrong extension or
     * a name already in the list returns false before anything is written; a failed import deletes
     * the partly written folder.
     */
    @Override
    public final boolean onFileSelected(File file)
    {
        String name = file.getName();

        if(!name.endsWith(CONFIG_SUFFIX))
        {
            ToastManager.getInstance().showLongRes(R.string.s_err8);
            return false;
        }

        //移除文件尾部的.config字符串
        int endIndex = name.length() - CONFIG_SUFFIX.length();
        // For home.config, endIndex is 11-7=4, so the target folder is Documents/home.
        String outPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + name.substring(0, endIndex);

        if(indexOf(outPath) != -1)
        {
            ToastManager.getInstance().showShortRes(R.string.s_name_duplicate);
            return false;
        }

        if(!ConfigFiles.importFrom(outPath, file.getAbsolutePath()))
        {
            configFiles.deleteFile(outPath);
            ToastManager.getInstance().showShortRes(R.string.s_f1);
            return false;
        }

        this.action = OPTION_LOAD;
        AppExecutor.getInstance().execute(this);
        ToastManager.getInstance().showShortRes(R.string.s_succeed);

        return true;
    }

    /**
     * Dispatches on the action set before input() was shown: OPTION_NEW comes from
     * onCreateConfig, and OPTION_RENAME and OPTION_COPY come from the long-press menu. Empty and
     * duplicate names are rejected before anything is written.
     */
    @Override
    public final boolean onTextEntered(String name)
    {
        String rootDir;
        String dstDir;

        if(TextUtils.isEmpty(name))
        {
            ToastManager.getInstance().showShortRes(R.string.s_err2);
            return false;
        }

        rootDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        // The new path is checked against existing paths ignoring case, so Work and work count as
        // the same name.
        dstDir = rootDir + "/" + name;

        boolean succeed = false;

        if(indexOf(dstDir) != -1)
        {
            ToastManager.getInstance().showShortRes(R.string.s_name_duplicate);
            return false;
        }

        if(action == OPTION_NEW)
        {
            succeed = restoreDefaultConfig(dstDir);
        }
        else if(action == OPTION_RENAME)
        {
            ConfigEntry entry = configs.get(selectedIndex);

            // The pref backup is refreshed before the move, so a renamed active workspace carries
            // its current settings.
            if(isConfigChanged(entry.path) && configFiles.moveConfig(rootDir, name, entry.path))
            {
                // Renaming the active config moves the "workspace" preference along with it.
                if(selectedIndex == activeIndex)
                {
                    PrefsManager.edit().putString("workspace", dstDir).apply();
                }

                action = OPTION_LOAD;
                AppExecutor.getInstance().execute(this);
                succeed = true;
            }
        }
        else if(action == OPTION_COPY)
        {
            if(ConfigFiles.copyConfig(name, configs.get(selectedIndex).path))
            {
                // Copying the active config also points the workspace preference at the copy.
                if(selectedIndex == activeIndex)
                {
                    PrefsManager.edit().putString("workspace", dstDir).apply();
                }

                action = OPTION_LOAD;
                AppExecutor.getInstance().execute(this);
                succeed = true;
            }
        }

        ToastManager.getInstance().showShortRes(succeed ? R.string.s_succeed : R.string.s_f1);

        return succeed;
    }

    /**
     * Handles the long-press menu, where index is the item's position in arr_array3. Every case
     * acts on selectedIndex.
     */
    @Override
    public final void onClick(int index)
    {
        switch(index)
        {
            case 0:
            {
                // The active config cannot be deleted. The delete itself runs in the
                // OPTION_DELETE background branch.
                if(selectedIndex == activeIndex)
                {
                    ToastManager.getInstance().showShortRes(R.string.s_err4);
                }
                else
                {
                    action = OPTION_DELETE;
                    AppExecutor.getInstance().execute(this);
                }

                break;
            }
            case 1:
            {
                action = OPTION_RENAME;
                // Prefilled with the current name plus _2, because the unchanged name would be
                // rejected as a duplicate.
                input(configs.get(selectedIndex).name + "_2");

                break;
            }
            case 2:
            {
                FileChooserDialog folderDialog = new FileChooserDialog(this, 0);
                folderDialog.listener = new ExportFolderListener(this);
                folderDialog.setTitleRes(R.string.s_title3);
                folderDialog.showAtGravity(configList, Gravity.CENTER);

                break;
            }
            case 3:
            {
                // Share exports go to the external cache folder; the trailing slash is there
                // because run appends the file name directly.
                exportDir = getExternalCacheDir().getAbsolutePath() + "/";
                action = OPTION_EXPORT_SHARE;
                AppExecutor.getInstance().execute(this);

                break;
            }
            case 4:
            {
                action = OPTION_COPY;
                input(configs.get(selectedIndex).name);

                break;
            }
        }
    }

    /**
     * Tapping a workspace other than the active one asks for confirmation, and ConfirmListener
     * receives the tapped position. Tapping the active row does nothing.
     */
    @Override
    public void onClick(View view)
    {
        int index = ((Integer)view.getTag());

        if(index != activeIndex)
        {
            PopupDialog dialog = new PopupDialog(this);

            dialog .setTitleRes(R.string.s_title20)
                   .setMessageRes(R.string.s_title21)
                   .setPositiveButton(R.string.s_text3, null)
                   .setNegativeButton(R.string.s_text22, new ConfirmListener(this, index))
                   .showAtGravity(configList, Gravity.CENTER);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Live default-preferences file; pref backups of the active workspace are copied from it.
        PREFS_PATH = getApplicationInfo().dataDir + "/shared_prefs/" + PrefsManager.NAME + ".xml";
        
        Window window = getWindow();

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        window.getDecorView().setBackgroundColor(Color.WHITE);
        window.setStatusBarColor(Color.WHITE);

        setContentView(R.layout.activity_config);

        TextView titleTextView = findViewById(R.id.upper_panel2);
        titleTextView.setText(R.string.s_label);

        configList = findViewById(R.id.recycler_view);
        configList.setHasFixedSize(true);
        configList.setLayoutManager(new LinearLayoutManager(this));

        configAdapter = new ConfigAdapter(this, this);
        configList.setAdapter(configAdapter);

        configFiles = new ConfigFiles();
        // The first background pass loads the list.
        action = OPTION_LOAD;
        AppExecutor.getInstance().execute(this);
    }

    /**
     * Handler for the new-config button; action is set so onTextEntered creates a fresh workspace
     * from the defaults.
     */
    public void onCreateConfig(View v)
    {
        action = OPTION_NEW;
        input(null);
    }

    @Override
    public boolean onLongClick(View view)
    {
        // The row's tag holds its position.
        selectedIndex = ((Integer)view.getTag());

        if(listDialog == null)
        {
            listDialog = new ListDialog(this, ListDialog.MODE_LIST);
            listDialog.setItemsRes(R.array.arr_array3, this);
        }

        listDialog.showAtGravity(configList, Gravity.CENTER);

        return true;
    }

    /**
     * The chooser is created once with this as listener, so the chosen file reaches
     * onFileSelected.
     */
    public void onImportConfig(View view)
    {
        if(importDialog == null)
        {
            importDialog = new FileChooserDialog(this, 1);
            importDialog.listener = this;
        }

        importDialog.showAtGravity(configList, Gravity.CENTER);
    }

    /**
     * The main-thread pass reads action again after the worker pass, so the work and the follow-up
     * both use the value held at each point.
     */
    @Override
    public void run()
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            if(action == OPTION_LOAD)
            {
                // The adapter gets the list itself, which is null when the scan failed.
                configAdapter.configs = configs;
                configAdapter.activeIndex = activeIndex;
                configAdapter.notifyDataSetChanged();
            }
            else if(action == OPTION_DELETE)
            {
                if(deleteSucceeded)
                {
                    // After a successful delete, another OPTION_LOAD pass reloads the list.
                    action = OPTION_LOAD;
                    AppExecutor.getInstance().execute(this);
                    ToastManager.getInstance().showShortRes(R.string.s_succeed);
                }
                else
                {
                    ToastManager.getInstance().showShortRes(R.string.s_f1);
                }
            }
            else
            {
                if(pendingSharePath != null)
                {
                    String mimeType = "*/*";

                    // OPTION_EXPORT_FOLDER only reports the saved path. OPTION_EXPORT_SHARE, set by
                    // menu item 3, opens the share chooser.
                    if(action == OPTION_EXPORT_FOLDER)
                    {
                        ToastManager.getInstance().showLong(getString(R.string.s_text25) + pendingSharePath);
                    }
                    else
                    {
                        startActivity(DisplayUtils.createShareIntent(pendingSharePath, mimeType));
                    }
                }
                else
                {
                    ToastManager.getInstance().showShortRes(R.string.s_f1);
                }
            }

            return;
        }

        switch(action)
        {
            case OPTION_LOAD:
            {
                loadConfigs();

                break;
            }
            case OPTION_SWITCH:
            {
                // Nothing to switch to when no configs were found.
                if(configs == null || configs.size() == 0)
                {
                    break;
                }

                SharedPreferences prefs = PrefsManager.getPrefs();
                SharedPreferences.Editor editor = prefs.edit();

                // These values survive the clear. sign, nos_count and info are read first and
                // written back, and workspace becomes the chosen path.
                String sign = prefs.getString("sign", null);
                String nosCount = prefs.getString("nos_count", null);
                String info = prefs.getString("info", null);
                String workspace = configs.get(activeIndex).path;

                // The service stops listening before the clear, so it is not notified of the
                // removed keys.
                if(NegativeOneScreenService.instance != null)
                {
                    prefs.unregisterOnSharedPreferenceChangeListener(NegativeOneScreenService.instance);
                }

                editor.clear().commit();

                SharedPreferences.Editor currentEditor = editor;
                String backupPath = null;
                String prefsPath = workspace + PREF_BACKUP_PATH;

                // With no backup, or if the copy fails, currentEditor stays the cleared default
                // editor and the kept values are written there.
                if(ConfigFiles.exists(prefsPath))
                {
                    //以时间戳命名新的配置文件,并用工作区中的备份填充
                    String prefsName = String.valueOf(System.currentTimeMillis());
                    backupPath = "/data/data/" + getPackageName() + "/shared_prefs/" + prefsName + ".xml";

                    if(ConfigFiles.copyFile(backupPath, prefsPath))
                    {
                        currentEditor = getSharedPreferences(prefsName, Activity.MODE_PRIVATE).edit();
                    }
                }

                currentEditor.putString("sign", sign);
                currentEditor.putString("nos_count", nosCount);
                currentEditor.putString("info", info);
                currentEditor.putString("workspace", workspace);
                currentEditor.commit();

                // Only when the timestamped file was used is it passed to copyConfig along with
                // preference.xml.
                if(currentEditor != editor)
                {
                    ConfigFiles.copyConfig("preference.xml", backupPath);
                }

                startActivity(new Intent(this, IconClickActivity.class));
                // Runtime.exit does not return, so the break and the post below are never reached
                // in this branch.
                Runtime.getRuntime().exit(0);

                break;
            }
            case OPTION_DELETE:
            {
                // The result is only stored here; the main-thread pass reports it and reloads on
                // success.
                deleteSucceeded = configFiles.deleteFile(configs.get(selectedIndex).path);
                break;
            }
            case OPTION_EXPORT_FOLDER:
            case OPTION_EXPORT_SHARE:
            {
                ConfigEntry entry = configs.get(selectedIndex);

                // A failed backup refresh skips the export. Like a failed export, it leaves
                // pendingSharePath null, which shows the failure toast. For example, the cache
                // folder plus work plus .config gives cache/work.config.
                if(isConfigChanged(entry.path))
                {
                    String outPath = exportDir + entry.name + CONFIG_SUFFIX;

                    if(configFiles.exportTo(outPath, entry.path))
                    {
                        pendingSharePath = outPath;
                        break;
                    }
                }

                pendingSharePath = null;
                break;
            }
        }

        // Posts this to the main thread for the follow-up to the same action.
        AppExecutor.getInstance().post(this);
    }
}
