/*
 * Binds the map view and root layout of a location row as required fields and the website preview
 * container as an optional field, on top of the base fields. On unbind it clears them and then the
 * base fields.
 */
package online.pelsalor.app.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import online.pelsalor.app.R;

public class MyDialogRecyclerViewAdapter$LocationHolder_ViewBinding extends MyDialogRecyclerViewAdapter$BaseHolder_ViewBinding {
  private MyDialogRecyclerViewAdapter.LocationHolder target;

  public MyDialogRecyclerViewAdapter$LocationHolder_ViewBinding(MyDialogRecyclerViewAdapter.LocationHolder target, View source) {
    super(target, source);

    this.target = target;

    // The map is looked up as a Google Maps MapView; the adapter drives its lifecycle and loads
    // the map asynchronously.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    // This lookup is optional: a location layout without webSitePreviewContainer leaves the field
    // null instead of throwing.
    target.webSitePreviewContainer = Utils.findOptionalViewAsType(source, R.id.webSitePreviewContainer, "field 'webSitePreviewContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyDialogRecyclerViewAdapter.LocationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.root = null;
    target.webSitePreviewContainer = null;

    super.unbind();
  }
}
