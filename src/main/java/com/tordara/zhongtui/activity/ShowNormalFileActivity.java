/*
 * Downloads a chat file attachment and opens it. onCreate reads the FileMessageBody passed as
 * "msgbody" and downloads its remote URL to its local path through EMChatManager, showing progress
 * on the bar. On success it opens the file with FileUtils and closes. On error it deletes any
 * partial file, shows a toast and closes.
 */
package com.tordara.zhongtui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
    /**
     * The local target path, shared by the success and error callbacks.
     */
    private File file;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);
        
		progressBar = findViewById(R.id.progressBar);
		FileMessageBody fileMessageBody = getIntent().getParcelableExtra("msgbody");
        file = new File(fileMessageBody.getLocalUrl());
        Map<String, String> maps = new HashMap<String, String>();
        // The message secret is added under "share-secret" only when it is non-empty. Otherwise
        // the map passed to downloadFile stays empty.
        if (!TextUtils.isEmpty(fileMessageBody.getSecret())) {
            maps.put("share-secret", fileMessageBody.getSecret());
        }
        EMChatManager.getInstance().downloadFile(fileMessageBody.getRemoteUrl(), fileMessageBody.getLocalUrl(), maps,
                new EMCallBack() {

                    @Override
                     public void onSuccess() {

                        // Each callback wraps its work in runOnUiThread, so the file opening, bar
                        // updates and finish run on the main thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                FileUtils.openFile(file, ShowNormalFileActivity.this);
                                finish();
                            }
                        });

                    }

                     @Override
                     public void onProgress(final int progress, String status) {
                     runOnUiThread(new Runnable() {
                     public void run() {
                     progressBar.setProgress(progress);
                     }
                     });
                    }

                     @Override
                     public void onError(int error, final String msg) {
                         runOnUiThread(new Runnable() {
                            public void run() {
                                // Removes a partially downloaded file, so the local path doesn't
                                // keep a truncated copy.
                                if (file != null && file.exists() && file.isFile())
                                    file.delete();
                                String failedMessage = getResources().getString(R.string.Failed_to_download_file);
                                // The toast joins the localized failure text with the message the
                                // SDK reports.
                                Toast.makeText(ShowNormalFileActivity.this, failedMessage + msg, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });
    }
}
