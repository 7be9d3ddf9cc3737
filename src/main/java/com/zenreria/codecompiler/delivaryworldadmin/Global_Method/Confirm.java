package com.zenreria.codecompiler.delivaryworldadmin.Global_Method;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenreria.codecompiler.delivaryworldadmin.R;

/**
 * A dialog with a message and two buttons. Unless the caller sets other texts, it asks
 * "Are you sure?" with Yes and No.
 */
public class Confirm extends Dialog {

    private TextView tvMessage;
    private Button btnYes, btnNo;

    public Confirm(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        tvMessage = findViewById(R.id.tv_confirm_message);
        btnYes = findViewById(R.id.btn_confirm_yes);
        btnNo = findViewById(R.id.btn_confirm_no);
    }

    public TextView getTvMessage() {
        return tvMessage;
    }

    public Button getBtnYes() {
        return btnYes;
    }

    public Button getBtnNo() {
        return btnNo;
    }
}
