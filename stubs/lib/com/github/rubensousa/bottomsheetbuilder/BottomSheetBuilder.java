// Stand-in for the BottomSheetBuilder API the menus use: a bottom sheet dialog that lists the visible items of a menu.
package com.github.rubensousa.bottomsheetbuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetBuilder {

    public static final int MODE_LIST = 0;

    private final Context context;
    private final int theme;
    private Menu menu;
    private BottomSheetItemClickListener itemClickListener;

    public BottomSheetBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    /**
     * The sheet is always laid out as a list (MODE_LIST).
     */
    public BottomSheetBuilder setMode(int mode) {
        // The mode argument is ignored in this stub, while the library can also lay the sheet out
        // as a grid or as a menu.
        return this;
    }

    @SuppressLint("RestrictedApi")
    public BottomSheetBuilder setMenu(int menuRes) {
        MenuBuilder menu = new MenuBuilder(context);
        new SupportMenuInflater(context).inflate(menuRes, menu);
        this.menu = menu;
        return this;
    }

    public BottomSheetBuilder setMenu(Menu menu) {
        this.menu = menu;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * One row for each visible item, in menu order. A tap hands the item to the click listener
     * and dismisses the sheet.
     */
    public BottomSheetDialog createDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(context, theme);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(dialog.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, Math.round(8 * density), 0, Math.round(8 * density));
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(dialog.getContext());
            // Rows show only the title in this stub; the library also draws each item's icon.
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(Math.round(48 * density));
            row.setPadding(Math.round(16 * density), 0, Math.round(16 * density), 0);
            row.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBottomSheetItemClick(item);
                }
                dialog.dismiss();
            });
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(list);
        return dialog;
    }
}
