/*
 * Main settings screen: two header views sit above the preference list. One holds a switch that
 * starts or stops the accessibility service; the other holds help entries and permission status
 * icons. Taps open help dialogs or system settings screens, and onResume redraws the icons each
 * time the screen returns. The switch goes through onCheckedChanged, which calls enableOverlay to
 * start and disables the service to stop, while the ignoreSwitchChange flag keeps changes the code
 * makes itself from being taken as user actions. On creation, a log file left in the external
 * cache is shown and deleted.
 */
package com.example.negativeonescreen.pro;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.example.xf.negativeonescreen.pro.receiver.DeviceReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MainSettingsActivity extends BasePreferenceActivity
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogClickListener
{
	private Switch serviceSwitch;
	private ImageView overlayIcon;
	private ImageView storageIcon;
	private ImageView accessibilityIcon;
	private AccessChecker settingsHelper;
	
	private ImageView rootIcon;
	private ImageView permissionIcon;
	private ImageView deviceAdminIcon;
	private ImageView lockScreenIcon;
	private ImageView batteryIcon;
	private LinearLayout expandableSection;
	private ImageView expandIcon;
	/**
	 * Uptime of the last back press; a second press within one second leaves.
	 */
	private long lastBackPressTime;
	/**
	 * Uptime of the last accessibility error toast, used to escalate a quick retry to a dialog.
	 */
	private long lastToastTime;
	
	@Override
	public final int getHeaderBottomPadding() 
	{
		return 0;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		addPreferencesFromResource(R.xml.main_preferences);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.header_switch, null);
		view.setOnClickListener(this);
		serviceSwitch = view.findViewById(R.id.service_switch);
		getListView().addHeaderView(view);
		
		view = getLayoutInflater().inflate(R.layout.layout_settings, null);
		overlayIcon = view.findViewById(R.id.overlay_icon);

		storageIcon = view.findViewById(R.id.storage_icon);
		accessibilityIcon = view.findViewById(R.id.access_icon);

		expandableSection = view.findViewById(R.id.expandable_access_section);
		rootIcon = view.findViewById(R.id.secondary_access_icon);
		permissionIcon = view.findViewById(R.id.permission_icon);
		deviceAdminIcon = view.findViewById(R.id.device_admin_icon);
		lockScreenIcon = view.findViewById(R.id.lock_screen_icon);
		batteryIcon = view.findViewById(R.id.battery_icon);
		expandIcon = view.findViewById(R.id.expand_access_icon);
		
		view.findViewById(R.id.about_feature).setOnClickListener(this);
		view.findViewById(R.id.display_feature).setOnClickListener(this);
		view.findViewById(R.id.screen_feature).setOnClickListener(this);
		view.findViewById(R.id.brightness_feature).setOnClickListener(this);
		view.findViewById(R.id.service_feature).setOnClickListener(this);
		view.findViewById(R.id.device_admin_feature).setOnClickListener(this);
		view.findViewById(R.id.overlay_feature).setOnClickListener(this);
		view.findViewById(R.id.app_details_icon).setOnClickListener(this);
		view.findViewById(R.id.secondary_access_feature).setOnClickListener(this);
		view.findViewById(R.id.storage_feature).setOnClickListener(this);
		
		getListView().addHeaderView(view);
		
		serviceSwitch.setOnCheckedChangeListener(this);
		overlayIcon.setOnClickListener(this);
		storageIcon.setOnClickListener(this);
		accessibilityIcon.setOnClickListener(this);
		rootIcon.setOnClickListener(this);
		permissionIcon.setOnClickListener(this);
		deviceAdminIcon.setOnClickListener(this);
		lockScreenIcon.setOnClickListener(this);
		batteryIcon.setOnClickListener(this);
		expandIcon.setOnClickListener(this);
		
		// A leftover log file is shown in a dialog with its text, and the finally block deletes it
		// whether or not reading succeeded.
		File dumpLog = new File(getExternalCacheDir().getAbsolutePath() + "/log.txt");
		if(dumpLog.exists())
		{
			BufferedReader reader = null;
			StringBuilder stringBuilder = new StringBuilder();
			try
			{	
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(dumpLog)));
				String line; 
				while((line = reader.readLine()) != null) 
				{
					stringBuilder.append(line).append("\n");
				}
				
				new TextDialog(this, new LogDialogListener(this, stringBuilder))
					.setTitleRes(R.string.bug_title)
					.setMessage(stringBuilder.toString())
					.setNegativeButton(R.string.cancel, null)
					.showAtGravity(getListView(), Gravity.CENTER);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(reader != null)
				{
					try
					{
						reader.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				dumpLog.delete();	
			}
		}
		
		// settingsHelper is created last, so onResume and the click handlers, which run after
		// onCreate, can use it.
		settingsHelper = new AccessChecker(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// If the switch already matches whether the service runs, the flag stays true and nothing
		// changes. Otherwise it is set false, so onCheckedChanged swallows the setChecked call
		// below instead of starting or stopping the service.
		ignoreSwitchChange = serviceSwitch.isChecked() == (NegativeOneScreenService.instance != null);
		if(!ignoreSwitchChange)
		{
			serviceSwitch.setChecked(NegativeOneScreenService.instance != null);
		}
		
		// Each status icon pairs a state image with a green or red background. The checks run
		// again on every resume because the user may grant access on another screen and come back.
		overlayIcon.setImageResource(settingsHelper.canDrawOverlays() ? R.drawable.granted_icon :
								R.drawable.forbidden_icon);
		overlayIcon.setBackgroundResource(settingsHelper.canDrawOverlays() ? R.drawable.green_highlight : 
								  R.drawable.red_highlight);
		
		storageIcon.setImageResource(settingsHelper.hasStoragePermission() ? R.drawable.success_icon : 
								 R.drawable.error_icon);
		storageIcon.setBackgroundResource(settingsHelper.hasStoragePermission() ? R.drawable.green_highlight : 
								  R.drawable.red_highlight);
		accessibilityIcon.setImageResource(settingsHelper.isServiceEnabled(NegativeOneScreenService.class.getSimpleName()) ? R.drawable.email_icon : 
			R.drawable.no_email_icon);
		accessibilityIcon.setBackgroundResource(settingsHelper.isServiceEnabled(NegativeOneScreenService.class.getSimpleName()) ? R.drawable.green_highlight : 
			R.drawable.red_highlight);
		// Refreshes the extra icons only while their section is expanded.
		updateStatusIcons();
	}

	// false while the switch is being reset from code, so the next change is ignored
	private boolean ignoreSwitchChange = true;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
    {
		if(!ignoreSwitchChange)
		{
			// Restores the flag so that later user toggles are acted on.
			ignoreSwitchChange = true;
			return;
		}
		
		// A change that already matches the service state does nothing; one case is the
		// setChecked(false) in enableOverlay while the service is stopped.
		if(isChecked == (NegativeOneScreenService.instance != null)) return;

        if (isChecked) 
        {
			enableOverlay();
		}
		else 
		{
			// On Android N and later the service turns itself off with disableSelf, and stopSelf
			// still runs after it. Below N, if the service is still enabled in accessibility
			// settings, the user is sent there with a tip instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
			{
				NegativeOneScreenService.instance.disableSelf();
			} 
			else if (settingsHelper.isServiceEnabled(NegativeOneScreenService.class.getSimpleName())) 
			{
				ToastManager.getInstance().showShortRes(R.string.miui_lockscreen_tip);
				settingsHelper.openAccessibilitySettings();
				return;
			}
			
			NegativeOneScreenService.instance.stopSelf();
		}
	}

	private void showHelpDialog(int messageRes)
	{
		new PopupDialog(this)
			.setMessageRes(messageRes)
			.setTitleRes(R.string.help)
			.setNegativeButton(R.string.cancel, null)
			.showAtGravity(getListView(), Gravity.CENTER);
	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.header_main:
				// Setting the flag first makes the toggle count even if an earlier swallowed
				// change left it false.
				ignoreSwitchChange = true;
				serviceSwitch.toggle();
				break;
			case R.id.display_feature:
				showHelpDialog(R.string.display_feature_desc);
				break;
			case R.id.screen_feature:
				showHelpDialog(R.string.screen_feature_desc);
				break;
			case R.id.about_feature:
				showHelpDialog(R.string.about_feature_desc);
				break;
			case R.id.brightness_feature:
				showHelpDialog(R.string.brightness_feature_desc);
				break;
			case R.id.service_feature:
				showHelpDialog(R.string.service_feature_desc);
				break;
			case R.id.overlay_feature:
				showHelpDialog(R.string.overlay_feature_desc);
				break;
			case R.id.storage_feature:
				showHelpDialog(R.string.storage_feature_desc);
				break;
			case R.id.secondary_access_feature:
				showHelpDialog(R.string.secondary_access_feature_desc);
				break;
			case R.id.device_admin_feature:
				showHelpDialog(R.string.device_admin_feature_desc);
				break;
			case R.id.app_details_icon:
				// The app details, overlay permission and battery exemption pages are opened for
				// this package, named by its package URI.
				settingsHelper.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.setData(Uri.fromParts("package", settingsHelper.context.getPackageName(), null)));
				break;
			case R.id.overlay_icon:
				settingsHelper.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + settingsHelper.context.getPackageName())));
				break;
			case R.id.storage_icon:
				// Permission is requested only when missing, with REQ_SAVE_SETTINGS as the request
				// code.
				if(!settingsHelper.hasStoragePermission())
				{
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_SAVE_SETTINGS);
					break;
				}
				break;
			case R.id.access_icon:
				settingsHelper.openAccessibilitySettings();
				break;
			case R.id.expand_access_icon:
				// Expanding refreshes the icons before the half-second fade-in from transparent,
				// so stale states are not shown. Collapsing hides the section at once.
				if(expandableSection.getVisibility() == View.GONE)
				{
					expandableSection.setAlpha(0.0f);
					expandableSection.setVisibility(View.VISIBLE);
					updateStatusIcons();
					expandableSection.animate()
						.alpha(1.0f)
						.setDuration(500)
						.start();
					expandIcon.setImageResource(R.drawable.expand_up_icon);
				}
				else
				{
					expandableSection.setVisibility(View.GONE);
					expandIcon.setImageResource(R.drawable.expand_down_icon);
				}
				break;

			case R.id.secondary_access_icon:
				settingsHelper.requestSecondaryAccess();
				break;
			case R.id.permission_icon:
				settingsHelper.requestWriteSettings();
				break;
			case R.id.device_admin_icon:
			{
				// Asks the system to activate DeviceReceiver as device admin, with the admin help
				// text as the explanation shown to the user.
				DeviceAdminHelper adminHelper = new DeviceAdminHelper(this);
				Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN")
					.putExtra("android.app.extra.DEVICE_ADMIN",
						new ComponentName(adminHelper.context, DeviceReceiver.class))
					.putExtra("android.app.extra.ADD_EXPLANATION",
						adminHelper.context.getString(R.string.device_admin_feature_desc));
				adminHelper.context.startActivity(intent);
				break;
			}
			case R.id.lock_screen_icon:
				settingsHelper.openLockScreenSettings();
				break;
			case R.id.battery_icon:
				settingsHelper.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
					.setData(Uri.parse("package:" + settingsHelper.context.getPackageName())));
				break;
		}
	}

	private void updateStatusIcons()
	{
		// Checks are skipped while the section is hidden; expanding calls this again.
		if(expandableSection.getVisibility() == View.VISIBLE)
		{	
			rootIcon.setImageResource(settingsHelper.isSecondaryAccessGranted() ? R.drawable.start_icon : R.drawable.stop_icon);
			rootIcon.setBackgroundResource(settingsHelper.isSecondaryAccessGranted() ?  R.drawable.green_highlight : R.drawable.red_highlight);

			permissionIcon.setImageResource(settingsHelper.canWriteSettings() ? R.drawable.success_icon2 : R.drawable.error_icon2);
			permissionIcon.setBackgroundResource(settingsHelper.canWriteSettings() ?  R.drawable.green_highlight : R.drawable.red_highlight);

			// Each call creates a new DeviceAdminHelper to read the current admin state.
			deviceAdminIcon.setImageResource(new DeviceAdminHelper(this).isActivated() ? R.drawable.admin_on_icon : R.drawable.admin_off_icon);
			deviceAdminIcon.setBackgroundResource(new DeviceAdminHelper(this).isActivated() ?  R.drawable.green_highlight : R.drawable.red_highlight);

			lockScreenIcon.setImageResource(settingsHelper.isLockScreenEnabled() ? R.drawable.screen_icon2 : R.drawable.screen_icon);
			lockScreenIcon.setBackgroundResource(settingsHelper.isLockScreenEnabled() ?  R.drawable.green_highlight : R.drawable.red_highlight);

			batteryIcon.setImageResource(settingsHelper.isIgnoringBatteryOptimizations() ? R.drawable.battery_icon2 : R.drawable.battery_icon);
			batteryIcon.setBackgroundResource(settingsHelper.isIgnoringBatteryOptimizations() ?  R.drawable.green_highlight : R.drawable.red_highlight);
		}
	}
	
	
	private void enableOverlay()
    {
		SharedPreferences preferences = PrefsManager.getPrefs();
		// On first use the how-to dialog is shown instead. The switch is reset off, and
		// onButtonClick retries.
		if(preferences.getBoolean("first_open", true))
		{
			new PopupDialog(this)
				.setTitleRes(R.string.help)
				.setMessageRes(R.string.how_to_desc)
				.setPositiveButton(R.string.action, this)
				.setNegativeButton(R.string.cancel, this)
				.showAtGravity(getListView(), Gravity.CENTER);
			serviceSwitch.setChecked(false);
			return;
		}
		
		// Without overlay permission, the overlay settings page is opened and a long tip is shown,
		// whatever the other settings are.
		if(settingsHelper.canDrawOverlays())
		{
			// With "to_as" on (the default), the service must already run and be enabled in
			// accessibility settings.
			if(PrefsManager.getPrefs().getBoolean("to_as", true))
			{
				// The service counts as ready only when its instance exists and it is enabled in
				// accessibility settings.
				if(NegativeOneScreenService.instance == null || !settingsHelper.isServiceEnabled(NegativeOneScreenService.class.getSimpleName()))
				{
					// a second attempt within 30 seconds shows the error dialog instead of the toast
					if(SystemClock.uptimeMillis() - lastToastTime > 30000)
					{
						lastToastTime = SystemClock.uptimeMillis();
						ToastManager.getInstance().showShortRes(R.string.miui_error_tip);
						settingsHelper.openAccessibilitySettings();
					}
					else
					{
						// Resetting to zero makes the next failed attempt show the toast again
						// rather than another dialog.
						lastToastTime = 0;
						new PopupDialog(this)
							.setTitleRes(R.string.miui_error_title)
							.setMessageRes(R.string.miui_error_desc)
							.setNegativeButton(R.string.cancel, null)
							.showAtGravity(getListView(), Gravity.CENTER);
						serviceSwitch.setChecked(false);
					}
					return;
				}
			}
			else if(NegativeOneScreenService.instance == null)
			{
				// With to_as off, the service is started directly when it is not running. When it
				// already runs, or when to_as is on and all checks pass, the method ends with no
				// further action.
				startService(new Intent(this, NegativeOneScreenService.class));
				return;
			}
		}
		else
		{
			try
			{
				startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			ToastManager.getInstance().showLongRes(R.string.miui_overlay_error);
		}
    }
	
	/**
	 * Request code for the storage permission request sent from the storage icon.
	 */
	private final static int REQ_SAVE_SETTINGS = 1; 
	
	@Override
	public void onButtonClick(int button, PopupDialog dialog)
	{
		dialog.dismiss();
		// Either button clears first_open, so the retry from button 1 gets past the how-to dialog.
		PrefsManager.edit().putBoolean("first_open", false).apply();
		if(button == 1)
		{
			enableOverlay();
		}
		else if(button == 2)
		{
			// Button 2 opens an external page in a viewer app.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bilibili.com/video/av82998412")));
		}
	}

	@Override
    public void onBackPressed() 
	{
		// A first press, or one more than a second after the last, only shows the exit toast and
		// records the time.
		if(SystemClock.uptimeMillis() - lastBackPressTime > 1000)
		{
			lastBackPressTime = SystemClock.uptimeMillis();
			ToastManager.getInstance().showLongRes(R.string.exit_message);
			return;
		}
		
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getAppTasks().get(0).setExcludeFromRecents(true);
		// The line above hides the first app task from recents before the default back handling
		// finishes.
		super.onBackPressed();
    }
}
