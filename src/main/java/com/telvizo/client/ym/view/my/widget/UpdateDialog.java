/*
 * Shows the new version and its changes in a dialog built from ym_layout_update_ordinarydialog.
 * "Update now" opens the download link with ACTION_VIEW. When update_level equals LEVEL_FORCE, the
 * dialog cannot be cancelled, the "later" button is hidden, and the dialog stays open after the
 * link is launched. The dialog is built fresh on each call to showDialog.
 */
package com.telvizo.client.ym.view.my.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.NewUpdateInfo;

/**
 * 版本更新提示框：显示新版本号和更新内容，“立即更新”用浏览器打开下载地址。
 * update_level 为 3（强制更新）时不能取消，也没有“以后再说”。
 */
public class UpdateDialog {

    private static final int LEVEL_FORCE = 3;

    private final Context mContext;
    private final NewUpdateInfo mInfo;

    public UpdateDialog(Context context, NewUpdateInfo info) {
        mContext = context;
        mInfo = info;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.SystemSetDialog);
        dialog.setContentView(R.layout.ym_layout_update_ordinarydialog);
        final boolean force = mInfo.update_level == LEVEL_FORCE;
        // When the update is forced, neither the back key nor a touch outside the dialog closes
        // it.
        dialog.setCancelable(!force);

        TextView tv_version = (TextView) dialog.findViewById(R.id.tv_update_version);
        TextView tv_changes = (TextView) dialog.findViewById(R.id.tv_update_changes);
        TextView tv_now = (TextView) dialog.findViewById(R.id.tv_update_now);
        TextView tv_later = (TextView) dialog.findViewById(R.id.tv_update_later);

        tv_version.setText(mInfo.getVersion());
        tv_changes.setText(mInfo.getChanges());

        tv_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced dialog is not dismissed, so it is still showing when the user comes
                // back from the browser.
                if (!force) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mInfo.getDownload_link()));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        if (force) {
            // Hiding "later" leaves no button that dismisses a forced dialog.
            tv_later.setVisibility(View.GONE);
        } else {
            tv_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
