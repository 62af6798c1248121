/*
 * Builds a new BaseDialog-styled dialog from the rules layout on each call and shows it at once;
 * in code, only its close image dismisses it.
 */
package common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zenvatec.lyrics.R;

/**
 * The scratch-card rules, shown in a dialog over the scratch screen.
 */
public class HintHelper {

    public static void showHint(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_hint_dialog);
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
