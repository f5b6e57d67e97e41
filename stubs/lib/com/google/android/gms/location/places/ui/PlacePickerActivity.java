// Stand-in for the Places API the chat's location sharing uses: the screen that answers PlacePicker's Intent, where a place is given by its latitude and longitude.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Select returns RESULT_OK with the two values as PlacePicker's double extras. A value that is
 * not a number in range is marked and nothing is returned.
 */
public class PlacePickerActivity extends Activity {

    private EditText latitude;
    private EditText longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a place");
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        latitude = field("Latitude");
        longitude = field("Longitude");
        Button select = new Button(this);
        select.setText("Select");
        select.setOnClickListener(v -> select());
        root.addView(latitude);
        root.addView(longitude);
        root.addView(select);
        setContentView(root);
    }

    private EditText field(String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        return field;
    }

    private void select() {
        Double lat = read(latitude, 90);
        Double lng = read(longitude, 180);
        if (lat == null || lng == null) {
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_LATITUDE, lat)
                .putExtra(PlacePicker.EXTRA_LONGITUDE, lng));
        finish();
    }

    private static Double read(EditText field, double limit) {
        try {
            double value = Double.parseDouble(field.getText().toString().trim());
            if (Math.abs(value) <= limit) {
                return value;
            }
        } catch (NumberFormatException e) {
            // marked below
        }
        field.setError("Enter a number from -" + (int) limit + " to " + (int) limit);
        return null;
    }
}
