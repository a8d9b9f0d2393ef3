/*
 * Shows a user-set line of text centred inside a screen item and lets a tap on the item edit it.
 * createContentView builds the TextView and makes the parent clickable, so it must run before
 * onBind, applyColors or onClick touch textView. onBind styles the view from content, textSize,
 * bold and italic. The edit dialog writes content, re-runs onBind and marks the screen dirty so
 * the new text is kept.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.InputTextDialog;
import com.example.negativeonescreen.pro.NameListener;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.TextSettingsMenu;

public class Text extends ScreenItem implements View.OnClickListener {
    /**
     * Font size in sp, applied by onBind only when content is non-empty.
     */
    public int       textSize = 13;
    public boolean   bold, italic;
    public String    content;
    private TextView textView;

    
    @Override
    public final boolean isTitleOnly() {
        return true;
    }
    
    
    @Override
    public final void onBind() {
        // Clearing first means an empty content leaves no old text behind.
        textView.setText( null );
        // Null or empty content collapses the view: with no padding and a text size of 0 it takes
        // almost no space.
        if ( TextUtils.isEmpty( content )) {
            textView.setPadding( 0, 0, 0, 0 );
            textView.setTextSize( 0 );
        } else {
            int padding = (int) DisplayUtils.dpToPx( 13 );
            // The top padding is dropped while the title is shown, since the title already sits
            // above the text.
            textView.setPadding( padding, showTitle ? 0 : padding, padding, padding );
            textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, textSize );
            Typeface face;
            // The four bold/italic combinations map to one default typeface each, for example bold
            // and italic together give BOLD_ITALIC.
            if ( bold && !italic )
                face = Typeface.defaultFromStyle( Typeface.BOLD );
            else if ( !bold && italic )
                face = Typeface.defaultFromStyle( Typeface.ITALIC );
            else if ( bold && italic )
                face = Typeface.defaultFromStyle( Typeface.BOLD_ITALIC );
            else //!bold && !italic
                face = Typeface.DEFAULT;
            textView.setTypeface( face );
            textView.setText( content );
        }
    }
    
    
    @Override
    public final void openSettings() {
        new TextSettingsMenu( this ).start();
    }
    
    
    @Override
    public final void applyColors( int backgroundColor, int primaryColor ) {
        textView.setTextColor( primaryColor );
    }
    
    
    @Override
    public final View createContentView( ViewGroup parent ) {
        textView = new TextView( parent.getContext() );
        textView.setGravity( Gravity.CENTER );
        // The listener goes on the parent, so a tap anywhere on the item opens the editor, not
        // only a tap on the text.
        parent.setOnClickListener( this );
        return textView;
    }
    
    
    @Override
    public void onClick( View view ) {
        InputTextDialog  dialog = new InputTextDialog( view.getContext() );
        dialog.textListener = new NameListener() {
            @Override
            public final boolean onTextEntered( String name ) {
                content = name;
                // Rebinding applies the new text, and the padding and size change if content went
                // from empty to non-empty or back.
                onBind();
                getScreen().markDirty();
                return true;
            }
        };
        dialog.editText.setGravity( Gravity.CENTER_HORIZONTAL );
        dialog.setText( content );
        dialog.setTitleRes( R.string.edit );
        dialog.showAtGravity( view, Gravity.CENTER );
    }
    
}
