/*
 * Lists Country entries as either selectable country rows or divider rows, choosing the layout for
 * each position from the entry's type. getItemViewType and onBindViewHolder read the same type
 * value. For the two known types, the holder created for a position therefore matches the cast
 * made when it is bound. Tapping a country row passes its entry to the activity's
 * onCountrySelected.
 */
package online.pelsalor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.activity.CountryPickActivity;
import online.pelsalor.app.model.Country;

public class MyCountryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final List<Country> mValues;
  private final CountryPickActivity activity;

  public MyCountryRecyclerViewAdapter(List<Country> items, CountryPickActivity activity) {
    mValues = items;
    this.activity = activity;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    // viewType is the value getItemViewType returned, which is the entry's own type. That is why
    // each case can inflate the matching layout.
    switch (viewType){

      // country row
      case Country.TYPE_COUNTRY:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_country_pick, parent, false);
        return new CountryViewHolder(view);

      // divider row
      case Country.TYPE_DIVIDER:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_country_pick_divider, parent, false);
        return new DividerViewHolder(view);

      default:
        return null;
    }

  }

  @Override
  public int getItemViewType(int position) {
    return mValues.get(position).getType();
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    Country country = mValues.get(position);
    // The type is read from the entry rather than from the holder, so it must not change between
    // getItemViewType and binding. Entries of any other type leave the holder untouched.
    if (country.getType() == Country.TYPE_COUNTRY){
      CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
      countryViewHolder.mItem = country;
      countryViewHolder.name.setText(country.getName());
      countryViewHolder.code.setText(country.getCode());
      countryViewHolder.flag.setImageDrawable(country.getFlag());
      // The listener reads mItem when the row is tapped, and both the listener and mItem are reset
      // on every bind. A recycled row therefore reports the country it now shows.
      countryViewHolder.content.setOnClickListener(view -> activity.onCountrySelected(countryViewHolder.mItem));
    }else if (country.getType() == Country.TYPE_DIVIDER){
      DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
      dividerViewHolder.mItem = country;
      dividerViewHolder.text.setText(country.getName());
    }
  }

  @Override
  public int getItemCount() {
    return mValues.size();
  }

  /**
   * Holder for a country row, keeping the entry it last displayed in mItem for the click handler.
   */
  public class CountryViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.flag)
    public ImageView flag;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.code)
    public TextView code;
    @BindView(R.id.content)
    public RelativeLayout content;

    Country mItem;
    final View mView;

    CountryViewHolder(View view) {
      super(view);
      mView = view;
      ButterKnife.bind(this, view);
    }
  }

  public class DividerViewHolder extends RecyclerView.ViewHolder {
    Country mItem;
    final View mView;
    @BindView(R.id.text)
    public TextView text;

    DividerViewHolder(View view) {
      super(view);
      mView = view;
      ButterKnife.bind(this, view);
    }
  }
}
