/*
 * Shows a dialog with a WebView that loads the given url. The title appears only when it is
 * non-empty. A single confirm button just dismisses the dialog, and the back key can still cancel
 * it, but touching outside cannot.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.alsavia.mall.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebDialog extends AlertDialog {

    @ViewInject(R.id.web_view)
    private WebView webView;

    public WebDialog(@NonNull Context context, String title, String url) {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_web, null);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setView(view);
        setCanceledOnTouchOutside(false);
        x.view().inject(this, view);

        // The cast picks the DialogInterface.OnClickListener overload for a null listener, so the
        // button only dismisses the dialog.
        setButton(BUTTON_POSITIVE, x.app().getString(R.string.text_ensure), (DialogInterface.OnClickListener) null);

        // Loading starts in the constructor, before show() is called.
        webView.loadUrl(url);
    }

}
