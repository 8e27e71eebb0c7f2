/*
 * Shows a notification as a Dialog over this activity, filled from the intent's title, text, sub
 * text and image resource extras. When callDefaultIntent is 1, the back button forwards the
 * leftover extras to SIM_NotifActionActivity; otherwise it opens the app's launcher activity.
 * Either way the activity then finishes. ctx, Btn and dialog are static, so they hold the objects
 * of the most recently created instance.
 */
package com.prirebex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class
        SIM_NotifDisp extends Activity
        implements View.OnClickListener {

    private static final String TAG = SIM_NotifDisp.class.getName();
    private static Dialog dialog;
    public static Context ctx;
    public static Button Btn;
    private Bundle nextIntentBundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_disp);
        ctx = this;

        Intent intent = getIntent();

        String title = intent.getStringExtra("title_msg");
        String text_msg = intent.getStringExtra("text_msg");
        SIM_LogUtils.LOGI(text_msg,text_msg);
        String subTxt = intent.getStringExtra("sub_msg");
        Boolean islocal = intent.getBooleanExtra("img_local", false);
        int imgID = intent.getIntExtra("img_path", 0);

        dialog = new Dialog(this);
        // img_local true picks the text layout, otherwise the picture layout; both layouts must
        // contain text_diag, subtext_diag, img2_diag and back_diag, because all four are looked up
        // either way.
        if(islocal == true ) {
            dialog.setContentView(R.layout.text_notif_dialog);
            dialog.setTitle("Text " + title + "...");
        } else {
            dialog.setContentView(R.layout.pic_notif_dialog);
            dialog.setTitle("Info " + title + "...");
        }

        TextView text = dialog.findViewById(R.id.text_diag);
        text.setText(text_msg);

        TextView Subtext = dialog.findViewById(R.id.subtext_diag);
        Subtext.setText(subTxt);

        ImageView image = dialog.findViewById(R.id.img2_diag);
        image.setImageResource(imgID);

        // The extra must be present and equal to 1; removing the display keys leaves only the
        // other extras to be forwarded.
        if (intent.hasExtra("callDefaultIntent") && intent.getIntExtra("callDefaultIntent", 0) == 1) {
            nextIntentBundle = intent.getExtras();
            nextIntentBundle.remove("title_msg");
            nextIntentBundle.remove("text_msg");
            nextIntentBundle.remove("sub_msg");
            nextIntentBundle.remove("img_local");
            nextIntentBundle.remove("img_path");
            nextIntentBundle.remove("callDefaultIntent");
        }

        Btn = dialog.findViewById(R.id.back_diag);
        Btn.setOnClickListener(this);


        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_diag) {
            if (nextIntentBundle != null) {
                Intent defaultIntent = new Intent(getApplicationContext(), SIM_NotifActionActivity.class);
                defaultIntent.putExtras(nextIntentBundle);
                // NEW_TASK together with CLEAR_TASK starts the action activity in a cleared task.
                defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                dialog.dismiss();
                startActivity(defaultIntent);
            } else {
                // With nothing to forward, back opens the app's own launcher activity.
                String PKG_NAME = getApplicationContext().getPackageName();
                dialog.dismiss();
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(PKG_NAME);
                startActivity(LaunchIntent);
            }
            finish();
        }
    }
}
