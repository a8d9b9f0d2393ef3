package com.example.xf.negativeonescreen.pro.nositem.notification;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToastManager;
import com.example.negativeonescreen.pro.ToggleBase;

/**
 * Flashlight toggle. API 23 and up use CameraManager torch mode, and older versions use the legacy
 * Camera flash mode.
 */
public class Torch extends ToggleBase {
    private boolean torchOn;
    // Below API 23, the camera held while the torch is on
    private Camera camera;


    @Override
    public final void toggle( View view ) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            CameraManager manager = (CameraManager) view.getContext().getSystemService( Context.CAMERA_SERVICE );
            try {
                // Always uses the first camera id in the list.
                String cameraId = manager.getCameraIdList()[ 0 ];
                // torchOn is the only record of the torch state, and isOpen returns it. It flips
                // only once the torch has switched.
                manager.setTorchMode( cameraId, !torchOn );
                torchOn = !torchOn;
            } catch ( CameraAccessException e ) {
                // Camera access failures are shown as a long toast instead of being thrown.
                ToastManager.getInstance().showLong( e.getMessage() );
            }
        } else {
            // The camera stays open while the torch is on, and is released when it goes off.
            if ( camera == null ) {
                camera = Camera.open();
            }
            // Camera.open() returns null when there is no back-facing camera. In that case nothing
            // changes.
            if ( camera != null ) {
                Camera.Parameters p = camera.getParameters();
                torchOn = !torchOn;
                if ( torchOn ) {
                    p.setFlashMode( Camera.Parameters.FLASH_MODE_TORCH );
                    camera.setParameters( p );
                    camera.startPreview();
                } else {
                    p.setFlashMode( Camera.Parameters.FLASH_MODE_OFF );
                    camera.setParameters( p );
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        }
    }


    @Override
    public final void setIcon( ImageView imageView ) {
        imageView.setImageResource( R.mipmap.ic_torch );
    }


    @Override
    public final boolean isOpen() {
        return torchOn;
    }

}
