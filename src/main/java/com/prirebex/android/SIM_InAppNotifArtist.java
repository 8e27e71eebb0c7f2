/*
 * Activity that shows an in-app message in a dialog built from the text_notif_dialog layout. Its
 * two text views are filled from the msgTitle and msgTxt extras of the starting intent. The
 * activity is its own click listener, so the back_diag button both dismisses the dialog and
 * finishes the activity.
 */
package com.prirebex.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows an in-app message (msgTitle, msgTxt) over the app in a dialog; its button closes the
 * dialog and this activity.
 */
public class SIM_InAppNotifArtist extends Activity implements View.OnClickListener {
    private static final String TAG = SIM_InAppNotifArtist.class.getName();
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SIM_LogUtils.LOGI(TAG, "Showing In-App Message");

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.text_notif_dialog);
        ((TextView) dialog.findViewById(R.id.text_diag)).setText(getIntent().getStringExtra("msgTitle"));
        ((TextView) dialog.findViewById(R.id.subtext_diag)).setText(getIntent().getStringExtra("msgTxt"));
        ((Button) dialog.findViewById(R.id.back_diag)).setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Both steps are needed: this activity sets no content view of its own, so dismissing
        // alone would leave an empty activity open behind.
        dialog.dismiss();
        finish();
    }
}
