// Stand-in for the BottomSheetBuilder API the menus use: hears which item of the sheet was tapped.
package com.github.rubensousa.bottomsheetbuilder;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {

    void onBottomSheetItemClick(MenuItem item);
}
