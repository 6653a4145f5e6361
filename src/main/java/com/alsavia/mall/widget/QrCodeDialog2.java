/*
 * Shows a dialog that cannot be cancelled and displays a QR code image loaded from a fixed URL.
 * Long-pressing the image opens a yes/no prompt. Choosing yes downloads the same URL again into a
 * file under shopapp on external storage, shows a toast, adds the file to MediaStore and asks the
 * media scanner to index it. The close button and the end of the download both cancel this dialog.
 * fileName and filePath are set once in the constructor, so every save from one instance uses the
 * same file.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;

import java.io.File;
import java.io.FileNotFoundException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QrCodeDialog2 extends AlertDialog {

    /**
     * Kept for the prompt builder, the toast, the content resolver and the scan broadcast, none of
     * which are reached through the view.
     */
    private Context context;
    @ViewInject(R.id.ecode_image)
    private ImageView ecodeImage;
    @ViewInject(R.id.cancel)
    private ImageView cancelButton;
    private String fileName;
    private String filePath;

    public QrCodeDialog2(Context context) {
        super(context, R.style.AppTheme_TransDialog);

        // The name comes from the current time in milliseconds. filePath is built from it, and the
        // same path is the download target, the MediaStore source and the scan URI, so all three
        // refer to one file.
        fileName = System.currentTimeMillis() + ".png";
        filePath = Environment.getExternalStorageDirectory() + "/shopapp/" + fileName;

        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_updata, null, false);
        setView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Fills the @ViewInject fields and wires the @Event cancel handler. ecodeImage is null
        // until this runs, so it must come before the listener and the image binding.
        x.view().inject(this, view);
        // Not an xUtils @Event: its listener proxy answers null to onLongClickUseDefaultHapticFeedback (API 33+).
        ecodeImage.setOnLongClickListener(this::onLongClick);

        // Loads the image asynchronously through xUtils into the view. The saved copy comes from a
        // separate download, not from this bitmap.
        x.image().bind(ecodeImage, "http://www.shop.example/wx/qrcode.png", AppHelper.defaultImageOptions());
    }

    /**
     * Registered by the inject call in the constructor. It only cancels the dialog.
     */
    @Event(R.id.cancel)
    private void onClick(View view) {
        cancel();
    }

    /**
     * Returns true so the long press is consumed and no click follows it. The "no" button has a
     * null listener and only dismisses the prompt.
     */
    private boolean onLongClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("保存二维码图片至系统相册？");
        builder.setNegativeButton("否", null);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveQrCode();
            }
        });
        builder.create().show();
        return true;
    }

    private void saveQrCode() {
        RequestParams params = new RequestParams("http://www.shop.example/wx/qrcode.png");
        // xUtils writes the response body to this path, and onSuccess then receives the resulting
        // File.
        params.setSaveFilePath(filePath);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                showSavedToast();
                try {
                    // Copies the file into the gallery under the title fileName. If the file is
                    // missing, the exception is only printed and the scan broadcast below is still
                    // sent.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, "description");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // onFinished follows success, error and cancel alike, so the dialog closes either way;
            // only a finished download is announced and added to the gallery.
            @Override
            public void onFinished() {
                cancel();
            }
        });
    }

    /**
     * Shows a short toast centred on the screen, confirming that the image was saved.
     */
    private void showSavedToast() {
        Toast toast = Toast.makeText(context, "√\n已保存至系统相册", Toast.LENGTH_SHORT);
        // A text toast has no view (getView() is null) from Android 11 on: its lines can't be centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
