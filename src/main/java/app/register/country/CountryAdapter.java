/*
 * RecyclerView adapter that shows each CountryFlagBean's country number in a row. A tap reports
 * that country to CountryListener, then signals that selection is done.
 */
package app.register.country;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.account.CountryFlagBean;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    public Context context;
    /**
     * Held by reference, not copied. getItemCount reads its size, so it must not be null.
     */
    public List<CountryFlagBean> countries;
    public CountryListener listener;

    public CountryAdapter(Context context, List<CountryFlagBean> countries, CountryListener countryListener) {
        this.context = context;
        this.countries = countries;
        listener = countryListener;
    }

    private void onItemClicked(int position, View view) {
        // Selection is reported before onSelectionDone, so the listener already holds the choice
        // when done fires.
        listener.onCountrySelected(countries.get(position));
        listener.onSelectionDone();
        Log.d("apple+country",""+"--"+position);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        CountryViewHolder.getTelView(holder).setText(countries.get(position).getCountryNum());
        Log.d("apple-country",countries.get(position).getCountryNum());
        // The click captures position at bind time, so after the list changes, the adapter must be
        // notified and rebound for taps to map to the right country.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        return new CountryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycle_register_country, parent, false));
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView telView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            telView = itemView.findViewById(R.id.tv_country_tel_item);
        }

        public static TextView getTelView(CountryViewHolder holder) {
            return holder.telView;
        }
    }
}
