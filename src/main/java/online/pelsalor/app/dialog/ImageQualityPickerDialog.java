/*
 * Shows a bottom-sheet list built from the dialog_image_quality menu and reports the item the user
 * taps to the given listener as a Quality value.
 */
package online.pelsalor.app.dialog;

import android.content.Context;

import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;

import online.pelsalor.app.R;

public class ImageQualityPickerDialog {

    public enum Quality {
        LOW,
        HIGH,
        ORIGINAL
    }

    public void show(Context context, final imageQualityListener listener) {
        new BottomSheetBuilder(context, R.style.AppTheme_BottomSheetDialog)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setMenu(R.menu.dialog_image_quality)
                .setItemClickListener(item -> {
                    // Each menu id maps to one Quality value; a click on any other item id calls
                    // the listener with nothing.
                    if (item.getItemId() == R.id.low) {
                        listener.onPick(Quality.LOW);
                    } else if (item.getItemId() == R.id.high) {
                        listener.onPick(Quality.HIGH);
                    } else if (item.getItemId() == R.id.original) {
                        listener.onPick(Quality.ORIGINAL);
                    }
                })
                .createDialog()
                .show();
    }

    public interface imageQualityListener {

        void onPick(Quality quality);

    }

}
