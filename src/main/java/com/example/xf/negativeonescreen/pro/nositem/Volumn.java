/*
 * Binds a PageArrowView bar to the music stream volume through AudioManager. createContentView
 * must come first, because every other method reaches the AudioManager through volumeBar's
 * context. onBind sets the bar's range to the stream maximum and applies the colour, and onAttach
 * moves the bar to the current volume. Each progress change is written straight back to the
 * stream.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.PageArrowView;
import com.example.negativeonescreen.pro.ProgressListener;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ShellCommand;
import com.example.negativeonescreen.pro.VolumeSettingsMenu;

/**
 * Slider for the music stream's volume. Moving the bar calls onProgressChanged through the progress
 * listener.
 */
public class Volumn extends ScreenItem implements ProgressListener {
    /**
     * Opaque ARGB colour passed to the bar on each bind.
     */
    public int      color = 0xFF3F51B5;
    public boolean  toastVolumnDailog;
    private PageArrowView volumeBar;
    
    
    private AudioManager getAudioManager() {
        return (AudioManager) volumeBar.getContext().getSystemService( Context.AUDIO_SERVICE );
    }
    
    
    @Override
    public final boolean isTitleOnly() {
        return true;
    }
    
    
    @Override
    public final void onAttach() {
        volumeBar.setProgress( getAudioManager().getStreamVolume( AudioManager.STREAM_MUSIC ));
    }
    
    
    @Override
    public final void onDragFinished() {
        // When toastVolumnDailog is set, finishing a drag also injects a volume-up key event
        // through ShellCommand.
        if ( toastVolumnDailog )
            ShellCommand.execute( "input keyevent " + KeyEvent.KEYCODE_VOLUME_UP );
    }

    
    @Override
    public final void onBind() {
        int padding = (int) DisplayUtils.dpToPx( 17 );
        // Horizontal padding only, so the bar keeps its full height.
        volumeBar.setPadding( padding, 0, padding, 0 );
        volumeBar.setMax( getAudioManager().getStreamMaxVolume( AudioManager.STREAM_MUSIC ));
        volumeBar.setColor( color );
    }
    
    
    @Override
    public final void openSettings() {
        new VolumeSettingsMenu( this ).start();
    }
    
    
    @Override
    public final void onProgressChanged( int volume ) {
        // A flags value of 0 sets the volume without showing the system volume UI or playing a
        // sound.
        getAudioManager().setStreamVolume( AudioManager.STREAM_MUSIC, volume, 0 );
    }
    
    
    @Override
    public final View createContentView( ViewGroup parent ) {
        volumeBar = new PageArrowView( parent.getContext() );
        volumeBar.listener = this;
        return volumeBar;
    }
    
}
