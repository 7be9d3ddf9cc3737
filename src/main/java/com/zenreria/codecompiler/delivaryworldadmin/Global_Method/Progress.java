package com.zenreria.codecompiler.delivaryworldadmin.Global_Method;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.zenreria.codecompiler.delivaryworldadmin.R;

/**
 * The busy dialog: no title, a transparent window, and it can't be cancelled by the user.
 */
public class Progress extends Dialog {

    public Progress(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setContentView(R.layout.progress_lay);
    }
}
