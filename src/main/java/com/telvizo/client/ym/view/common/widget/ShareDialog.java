/*
 * Static helpers that either show a ListDialog chooser for inviting or sharing, or send an SMS
 * compose intent directly. Each chooser passes its labels to setItems, and the click handler
 * switches on the tapped position, so every case number must match the order of the label strings.
 * The SMS paths use ACTION_SENDTO with a "smsto:" URI and put the text in the "sms_body" extra;
 * the chat paths hand the text to WXEntryActivity. The constructor is private, so instances are
 * created only inside these helpers.
 */
package com.telvizo.client.ym.view.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.circle.activity.MyFriendsActivity;
import com.telvizo.client.ym.wxapi.WXEntryActivity;

import java.util.Arrays;
import java.util.List;

public class ShareDialog extends ListDialog {
    Context context;

    private ShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static void inviteFriends(final Context context, final String shareMsg) {
        new ShareDialog(context).setTitle("邀请好友")
                .setItems(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User info is read at tap time, not when the dialog is built.
                        UserInfo userInfo = SharedPreferencesUtil.getUserInfo(context);
                        String text;
                        // An empty shareMsg selects a default invitation that embeds the user's
                        // id; a null shareMsg fails this check, so text stays null.
                        if ("".equals(shareMsg)) {
                            text = "我正在用示例App，既可以做职业发展还可以管理自己的人脉，你也试试。注册时请在邀请人处填写我的示例App号:"+userInfo.getId()+"，我们就能加为好友了。下载地址 https://m.app.example/user/register?uid=" + userInfo.getId();
                        } else {
                            text = shareMsg;
                        }
                        switch (which) {
                            case 0:
                                // 邀请文字是短信正文，收件人由用户在短信应用里选
                                Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                                it.putExtra("sms_body", text);
                                context.startActivity(it);
                                break;
                            case 1:
                                // Positions 1 and 2 differ only in the int passed to
                                // WXEntryActivity.sendReq, 0 and 1 respectively.
                                WXEntryActivity.sendReq(context, 0, text);
                                break;
                            case 2:
                                WXEntryActivity.sendReq(context, 1, text);
                                break;
                        }
                    }
                }, "手机通讯录邀请", "微信好友邀请", "微信朋友圈邀请").create().show();
    }

    public static void inviteFriend(Context context, String... phone) {
        inviteFriend(context, Arrays.asList(phone));
    }

    public static void inviteFriend(Context context, List<String> phones) {
        // A null list sends nothing; an empty list builds the intent but never starts it.
        if (phones == null)
            return;
        // Recipients are joined by BaseUtils.listToString, with a space as the separator, after
        // the "smsto:" scheme.
        Uri uri = Uri.parse("smsto:" + BaseUtils.listToString(phones, " "));
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        if (phones.size() > 0) {
            // The body is the to_weixin_message resource with the current user's id formatted into
            // it.
            it.putExtra("sms_body", String.format(context.getString(R.string.to_weixin_message),
                    SharedPreferencesUtil.getUserInfo(context).getId()));
            context.startActivity(it);
        }
    }

    /**
     * Unlike inviteFriend, there is no null or empty check here: the intent starts even when there
     * are no numbers.
     */
    public static void inviteContactFriend(Context context, List<String> phones) {
        String content = String.format(context.getString(R.string.to_weixin_message),
                SharedPreferencesUtil.getUserInfo(context).getId());
        Uri uri = Uri.parse("smsto:" + BaseUtils.listToString(phones, " "));
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", content);
        context.startActivity(it);
    }

    public static void shareTo(final Context context, final String content) {
        new ShareDialog(context).setTitle("分享给")
                .setItems(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Position 0 opens MyFriendsActivity with the content in
                                // "ChatMsgText" and a fixed "go_my_friend" value of 7777.
                                Intent intent = new Intent(context, MyFriendsActivity.class);
                                intent.putExtra("go_my_friend", 7777);
                                intent.putExtra("ChatMsgText", content);
                                context.startActivity(intent);
                                break;
                            case 1:
                                WXEntryActivity.sendReq(context, 0, content);
                                break;
                            case 2:
                                // Position 2 opens the SMS composer with no recipient and the
                                // content as the body.
                                Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                                it.putExtra("sms_body", content);
                                context.startActivity(it);
                                break;
                        }
                    }
                }, "示例App好友", "微信好友", "通讯录").create().show();
    }

    public static void PostShare(final Context context, final String url, final String title,
                                 final String desc, final int res_id, final int type, final long id) {
        new ShareDialog(context).setTitle("分享给")
                .setItems(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Position 0 passes 1 and position 1 passes 0 as the seventh
                                // argument of WXEntryActivity.share, so that int is the reverse of
                                // the list position.
                                WXEntryActivity.share(context, url, title,
                                        desc, res_id, id, 1, type);
                                break;
                            case 1:
                                WXEntryActivity.share(context, url, title,
                                        desc, res_id, id, 0, type);
                                break;
                        }
                    }
                }, "微信朋友圈", "微信好友").create().show();
    }
}
