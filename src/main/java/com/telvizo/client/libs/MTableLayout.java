/*
 * Table layout that places child views in TableRows of at most columns views each, with a default
 * of one. setViews clears the existing rows unless append is true, copies the list into a queue
 * and slices it into rows; addView instead fills the last row until it is full. Changing the
 * column count affects only views added afterwards.
 */
package com.telvizo.client.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MTableLayout extends TableLayout {

    private int columns = 1;

    public MTableLayout(Context context) {
        super(context);
    }

    public MTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnCount(int count) {
        this.columns = count;
    }

    public int getColumns() {
        return this.columns;
    }

    public void setViews(View... views) {
        setViews(false, views);
    }

    public void setViews(List<View> views) {
        setViews(false, views);
    }

    public void setViews(boolean append, View... views) {
        setViews(append, Arrays.asList(views));
    }

    public void setViews(boolean append, List<View> views) {
        // Without append, the old rows are dropped so the table shows only the new views.
        if (!append && this.getChildCount() > 0) {
            removeAllViews();
        }
        if (views != null && !views.isEmpty()) {
            addViews(new LinkedList<View>(views));
        }
    }

    @Override
    public void addView(View child) {

        int count = getChildCount();
        if (count == 0) {
            addViews(child);
        } else {
            View view = getChildAt(count - 1);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                // A last row that holds exactly columns views is full, so the child starts a new
                // row.
                if (vg.getChildCount() == columns) {
                    addViews(child);
                } else {
                    vg.addView(child);
                }
            } else {
                super.addView(child);
            }
        }
    }

    protected void addViews(Queue<View> views) {
        int count = views.size();

        // Split the queue into rows of at most `columns` views
        while (!views.isEmpty()) {
            // Example: five views with columns 2 give the rows [a,b], [c,d] and [e,null], because
            // the last poll empties the queue and breaks out early.
            View[] row = new View[columns];
            for (int i = 0; i < columns; ++i) {
                row[i] = views.poll();
                if (views.isEmpty()) {
                    break;
                }
            }

            addViews(row);
        }
    }

    private void addViews(View... views) {
        TableRow tr = new TableRow(getContext());
        for (View view : views) {
            // Skips the empty slots left by a short final row.
            if (view != null) {
                tr.addView(view);
            }
        }
        // Calls the superclass so the new row is not regrouped by the overridden addView.
        super.addView(tr);
    }
}
