/*
 * Shows the hotline number saved under the "hotline" preference key and offers to dial it.
 */
package com.talsalia.yest.UI.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talsalia.yest.tools.SPUtils;

/**
 * 客服热线: 显示广告接口保存的hotline, 可直接拨打
 */
public class ServiceHotLineDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once, when the dialog is built; it is "" if nothing was ever saved.
        final String hotline = (String) SPUtils.get(getActivity(), "hotline", "");
        return new AlertDialog.Builder(getActivity()).setTitle("客服热线").setMessage(hotline)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotline)));
                    }
                }).setNegativeButton("取消", null).create();
    }
}
