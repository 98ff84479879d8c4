/*
 * Builds a full-width list dialog anchored to the bottom of the screen, in chained builder style.
 * The setters only store the title, items, click and cancel listeners, adapter and auto-dismiss
 * flag; create binds them to the views of ym_dialog_report. Call create before show, because the
 * title, item list and quit button are wired only there. The click and cancel listeners are read
 * from their fields when a tap happens, so replacing them after create still takes effect, while a
 * changed title or item list does not. Until setters replace them, item clicks and the quit button
 * both just dismiss the dialog, and auto-dismiss is on.
 */
package com.telvizo.client.ym.view.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListDialog {
    private final Context mContext;
    private final View mView;
    private Dialog mDialog;
    private boolean autoDismiss;
    private List<String> mItems;

    private String title;
    private DialogInterface.OnClickListener mClickListener;
    private DialogInterface.OnCancelListener mCancelListener;
    private ListAdapter mAdapter;

    public ListDialog(Context context) {
        this.mContext = context;
        mDialog = new Dialog(context,R.style.SystemSetDialog);
        mView = View.inflate(context, R.layout.ym_dialog_report, null);
        mDialog.setContentView(mView);
        mDialog.setCancelable(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Default item handler; any setItems overload replaces it.
        mClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // mCancelListener is invoked only by the quit button wired in create; it is never handed
        // to the Dialog itself.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).setAutoDismiss(true);
    }

    private String getString(int id){
        return mContext.getString(id);
    }
    public ListDialog setTitle(int id){
        return setTitle(getString(id));
    }
    public ListDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ListDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * Each resource id is resolved to its string, in order; passing no ids gives an empty list,
     * which create then ignores.
     */
    public ListDialog setItems(DialogInterface.OnClickListener clickListener,int... ids) {
        List<String> items = new ArrayList<>();
        for (int id :
                ids) {
            items.add(getString(id));
        }
        return setItems(clickListener, items);
    }

    public ListDialog setItems(DialogInterface.OnClickListener clickListener, String... items) {
        return setItems(clickListener, Arrays.asList(items));
    }

    /**
     * Stores the given list without copying it.
     */
    public ListDialog setItems(DialogInterface.OnClickListener clickListener, List<String> items) {
        mClickListener = clickListener;
        mItems = items;
        return this;
    }

    public ListDialog setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
        return this;
    }

    public ListDialog setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        return this;
    }

    public Dialog show() {
        if (mDialog!=null) {
            mDialog.show();
        }
        return mDialog;
    }
    public Dialog dismiss() {
        if (mDialog!=null) {
            mDialog.dismiss();
        }
        return mDialog;
    }
    public ListDialog create() {
        TextView btn_dau_title = ViewUtil.getView(mView, R.id.btn_dau_title);
        btn_dau_title.setText(title);


        // A null or empty item list leaves the ListView without a listener or adapter, so an
        // adapter passed to setAdapter is attached only when items exist.
        if (mItems != null && mItems.size() > 0) {
            ListView listView = ViewUtil.getView(mView, R.id.lv_dr_report);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Example: tapping the third row calls mClickListener.onClick(mDialog, 2),
                    // then dismisses the dialog if autoDismiss is set; repeated quick taps are
                    // dropped by the fast-click check.
                    if (!ClickHelperUtils.isFastClick()){
                        if (mClickListener != null)
                            mClickListener.onClick(mDialog, position);
                        if (autoDismiss)
                            mDialog.dismiss();
                    }
                }
            });
            // Default adapter: resource id 0 is never used, because getView inflates
            // ym_item_dialog_content for every row without reusing convertView.
            if (mAdapter == null) {
                setAdapter(new ArrayAdapter<String>(mContext, 0, mItems) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View item_dialog_content = View.inflate(mContext, R.layout.ym_item_dialog_content, null);
                        TextView textView = ViewUtil.getView(item_dialog_content, R.id.btn_idc_content);
                        // Concatenating with "" turns a null item into the text "null" instead of
                        // throwing.
                        textView.setText("" + getItem(position));
                        return item_dialog_content;
                    }
                });
            }
            listView.setAdapter(mAdapter);
        }
        Button btn_dau_quit = ViewUtil.getView(mView, R.id.btn_dau_quit);
        btn_dau_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cancel listener the quit button does nothing, because this handler does
                // not dismiss the dialog on its own.
                if (mCancelListener != null)
                    mCancelListener.onCancel(mDialog);
            }
        });
        return this;
    }

    /**
     * Same as the constructor, provided so a builder chain can start from a static call.
     */
    public static ListDialog from(Context context) {
        return new ListDialog(context);
    }
}
