/*
 * Shows a QR code for the given text in a dialog: the constructor inflates and injects the layout,
 * then draws a 400 by 400 pixel bitmap from the content into the image view. All of this happens
 * at construction, so the code stays fixed for the dialog's lifetime.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alsavia.mall.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类描述 二维码的弹出窗口
 */
@Deprecated
public class QrCodeDialog extends AlertDialog {

    @ViewInject(R.id.show_qr_code)
    private ImageView qrImage;

    public QrCodeDialog(@NonNull Context context, String content) {
        super(context, R.style.AppTheme_TransDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_qrcode, null);
        setView(view);

        x.view().inject(this, view);

        // Width and height are in pixels; the final null passes no logo bitmap.
        Bitmap qrcode = CodeUtils.createImage(content, 400, 400, null);
        qrImage.setImageBitmap(qrcode);
    }

}
