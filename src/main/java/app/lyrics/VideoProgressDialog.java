/*
 * Shows a message, a progress bar and a percentage in a dialog that closes itself at 100. Views
 * are inflated in onCreate, so setMessage called before show only stores the text until initViews
 * applies it. setProgress called before then changes nothing on screen.
 */
package app.lyrics;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.box.R;

/**
 * 视频进度加载弹框
 */
public class VideoProgressDialog extends Dialog {

    private String message;
    private TextView messageText;
    private TextView percentageText;
    private View contentView;
    private ProgressBar progressBar;
    /**
     * Applied in initViews, so it takes effect only when the dialog is first shown.
     */
    private boolean cancelable = true;

    public VideoProgressDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        this.cancelable = cancelable;
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.dialog_video_progress, null);
        setContentView(contentView);
        setCancelable(cancelable);

        messageText = (TextView) contentView.findViewById(R.id.tvShow);
        progressBar = (ProgressBar) contentView.findViewById(com.video.box.R.id.progress);
        percentageText = (TextView) contentView.findViewById(R.id.tvPercentage);

        messageText.setText(message);

        // The close button dismisses the dialog even when it is not cancelable.
        findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String msg) {
        message = msg;
        if (messageText != null) {
            messageText.setText(msg);
        }
    }

    public void setProgress(int progress) {
        // Reaching 100 dismisses a showing dialog, but the bar and the percentage text are still
        // updated afterwards.
        if (progress == 100 && isShowing()) {
            dismiss();
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (percentageText != null) {
            percentageText.setText(progress + "%");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
