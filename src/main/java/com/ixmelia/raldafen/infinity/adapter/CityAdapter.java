/*
 * Fills a MaterialDialog list with Place search results, one row per place showing "name,country".
 * Tapping a row saves the city name, a location-type marker and the centroid coordinates to
 * preferences, hides the soft keyboard, broadcasts MainFragment.UPDATE_LOCATION_TYPE and dismisses
 * the dialog. setPlaceList swaps the backing list and refreshes the rows.
 */
package com.ixmelia.raldafen.infinity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.ixmelia.raldafen.infinity.R;
import com.ixmelia.raldafen.infinity.fragment.MainFragment;
import com.ixmelia.raldafen.infinity.json.Place;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends ArrayAdapter<Place> {
    /**
     * getCount, getItem, getItemId and getView all read this field, so reassigning it in
     * setPlaceList is what changes the rows shown.
     */
    private List<Place> placeList;
    private Activity activity;
    private MaterialDialog dialog;

    public CityAdapter(Activity activity, MaterialDialog dialog, List<Place> placeList) {
        super(activity, R.layout.row_city_layout, placeList);
        this.placeList = placeList;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public Place getItem(int position) {
        return placeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the woeid, so two places with the same woeid share an id, and
        // distinct woeids may still collide.
        Place place = placeList.get(position);
        return place.woeid.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; the text and click listener are set again below so it always
        // reflects its current position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_city_layout, parent, false);
        }

        final Place selectedCity = placeList.get(position);
        TextView cityText = (TextView) convertView.findViewById(R.id.cityName);
        cityText.setText(selectedCity.name + "," + selectedCity.country);
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.savePrefs(getContext(), "infinity_selected_city", selectedCity.name);
                PreferencesUtil.savePrefs(getContext(), "infinity_location_type", "infinity_selected_location");
                // Latitude and longitude are narrowed to float before saving, keeping only about
                // seven significant digits.
                PreferencesUtil.savePrefs(getContext(), "infinity_lat", (float)selectedCity.centroid.latitude);
                PreferencesUtil.savePrefs(getContext(), "infinity_lng", (float)selectedCity.centroid.longitude);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // The broadcast is sent after all four preferences are saved, and the dialog is
                // dismissed last.
                activity.sendBroadcast(new Intent(MainFragment.UPDATE_LOCATION_TYPE));
                dialog.dismiss();
            }
        });
        return convertView;
    }

    public void setPlaceList(List<Place> data){
        // Null becomes an empty list, so getCount returns 0 instead of throwing.
        if (data == null) {
            placeList = new ArrayList<>();
        } else {
            placeList = data;
        }

        notifyDataSetChanged();
    }
}
