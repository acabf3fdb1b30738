// Replacement for the Flipboard bottomsheet library's MenuSheetView (not served here): a titled
// list of a menu's items; a tap on one hands that MenuItem to the listener.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class MenuSheetView extends LinearLayout {

    public enum MenuType {
        LIST
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final OnMenuItemClickListener listener;

    /**
     * menuType is ignored in this stub, so every sheet is a plain vertical list of text rows,
     * unlike the Flipboard library, which uses it to choose between a list and a grid layout.
     */
    public MenuSheetView(Context context, MenuType menuType, String title, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            addView(row(title));
        }
    }

    public void inflateMenu(int menuRes) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.inflate(menuRes);
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = row(item.getTitle());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(item);
                }
            });
            addView(row);
        }
    }

    private TextView row(CharSequence text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setTextSize(18);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}
