/*
 * Displays the image whose path comes in the "path" intent extra so the user can crop it, then
 * returns the crop as a saved file. onCreate loads the image into ImageCropView, using the
 * progress bar as its loading indicator. When no path is given or loading throws, it shows a toast
 * and closes. onSure checks the loading state and storage permission, then crops and saves on a
 * background thread. On success it returns RESULT_OK with the new file's path under the same
 * "path" key. onCancle returns RESULT_CANCELED. If saving fails, the progress bar is hidden and a
 * toast asks the user to retry.
 */
package com.zenvatec.lyrics.home.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.views.photo.crop.ImageCropView;
import com.zenvatec.lyrics.R;


import app.lyrics.BitmapFileSaver;
import app.lyrics.Logger;
import app.lyrics.PermissionReporter;

import java.io.File;

public class ImageCropActivity extends AppBoxBaseActivity {

    private ImageCropView cropView;
    private ProgressBar loadingBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("AppBoxCropActivity", "执行");
        setContentView(R.layout.activity_crop);
        //init view
        cropView = (ImageCropView)findViewById(R.id.image);
        loadingBar = (ProgressBar)findViewById(R.id.loading);
        // Null when the caller put no such extra. That case and any exception from loadImage both
        // finish the activity without calling setResult.
        String path = getIntent().getStringExtra("path");
        Logger.log("AppBoxCropActivity", "uri path = " + path);
        try {
            if(path != null) {
                cropView.loadImage(path, loadingBar);
            } else {
                Toast.makeText(BaseApplication.getContext(), "无法获取图片路径",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(BaseApplication.getContext(), "无法获取图片路径",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "p_pic_crop";
    }

    public void onCancle(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onSure(View v) {
        // Ignores taps while the crop view reports that it is still loading.
        if(cropView.isLoading()) { //is loading
            return;
        }
        // Without storage permission, the tap only requests it and returns, so the user has to tap
        // again once it is granted.
        if(!PermissionReporter.hasStoragePermission()) {
            PermissionReporter.requestStoragePermission();
            return;
        }
        // On success the spinner stays visible because the activity finishes. Only the failure
        // branch hides it again.
        loadingBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cropping and saving run off the UI thread. Only the failure branch switches back
                // through runOnUiThread, to change the view and show the toast.
                Bitmap bitmap = cropView.getCroppedImage();
                //保存bitmap到文件
                File file = BitmapFileSaver.save(bitmap);
                if(file != null) {
                    Intent intent = new Intent();
                    intent.putExtra("path", file.getPath());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                            Toast.makeText(BaseApplication.getContext(), "裁剪失败,请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
