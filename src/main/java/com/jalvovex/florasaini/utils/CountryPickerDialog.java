/*
 * Shows a non-cancelable dialog listing countries with their phone codes, plus a search box that
 * narrows the list as the user types. An inner RecyclerView adapter holds both the full list and a
 * filtered copy. The text watcher feeds each edit to the adapter's filter. Tapping a row passes
 * the split entry to the ResultCallback2 and dismisses the dialog. Static helpers work out the
 * usable screen size that sets the window's dimensions.
 */
package com.jalvovex.florasaini.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.listeners.ResultCallback2;

import java.util.ArrayList;
import java.util.List;

public class CountryPickerDialog extends Dialog {

    private EditText searchEditText;
    private RecyclerView countryList;
    private LinearLayoutManager layoutManager;
    private CountryAdapter adapter;
    private List<String> countries;
    private Context context;
    private ResultCallback2 callback;
    /**
     * Keeps references only; views and the adapter are built in onCreate, so the search path works
     * only after the dialog has been shown.
     */
    public CountryPickerDialog(Context context,List<String> countries,ResultCallback2 callback) {
        super(context);
        this.countries = countries;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        setContentView(R.layout.dialog_country);
        initViews();
        Point size = getUsableScreenSize(context);
        int width = size.x;
        // The usable height is reduced by 60 more pixels while the width stays the full usable
        // width; a usable size of 1080 by 2211 gives a 1080 by 2151 window.
        int height = size.y - 30 - 30;

        getWindow().setLayout(width, height);

        // Outside taps and the default cancel path are disabled, but onBackPressed below still
        // dismisses the dialog explicitly.
        setCancelable(false);
    }
    private void setupSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs after the edit is applied, so the adapter always sees the full
                // current text.
                adapter.filter(editable.toString());
            }
        });
    }
    private void initViews() {
        searchEditText = findViewById(R.id.edit_country);
        countryList = findViewById(R.id.rcv_countryList);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        countryList.setHasFixedSize(true);

        // use a linear layout manager, since we'll be showing a vertical list
        layoutManager = new LinearLayoutManager(context);
        countryList.setLayoutManager(layoutManager);

        // set-up the adapter for the country list
        adapter = new CountryAdapter(context, countries,callback,this);
        countryList.setAdapter(adapter);
        setupSearchWatcher();
    }

    @Override
    public void onBackPressed() {

        dismiss();

    }

    public class CountryAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<String> countries;
        private List<String> filteredCountries;
        private ResultCallback2 callback;
        private CountryPickerDialog dialog;
        /**
         * filteredCountries starts as a separate copy of every country, so filtering never changes
         * the caller's list.
         */
        public CountryAdapter(Context context, List<String> countries, ResultCallback2 callback, CountryPickerDialog dialog) {
            this.context = context;
            this.countries = countries;
            this.dialog = dialog;
            this.filteredCountries = new ArrayList<>();
            this.filteredCountries.addAll(countries);
            this.callback = callback;
        }

        @Override
        public CountryViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position) {
            bindCountry(((CountryViewHolder) holder), position);
        }

        public CountryViewHolder inflateViewHolder(
            ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_spinner_views, parent, false);
            return new CountryViewHolder(itemView);
        }

        /**
         * Each entry needs a '-' followed by text, or country[1] is out of range and binding
         * throws. Only the first two pieces are shown: "Guinea-Bissau-245" would display "Guinea"
         * with code "+Bissau".
         */
        public void bindCountry(CountryViewHolder holder, final int position) {
            // entries have the form "name-phonecode"
            final String[] country = this.filteredCountries.get(position).split("-");
            final String countryName = country[0];
            String countryPhoneCode = country[1];
            holder.nameText.setText(countryName);
            holder.codeText.setText("+" + countryPhoneCode);
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index in the filtered list, not in the original countries
                    // list, so after a search the first match reports 0. The whole split array
                    // goes to the callback.
                    callback.onResult(0,position,country);
                    dialog.dismiss();
                }
            });
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.filteredCountries.size();
        }



        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so RecyclerView never
            // reuses a row holder at a different position.
            return position;
        }



        /**
         * Matches on substrings: the entry as written, or its lowercase form, must contain the
         * query. So "ind" finds "India-91" through the lowercase form, "91" matches on the code,
         * and "IND" finds nothing. An empty query restores every country.
         */
        public void filter(String queryText) {
            if(queryText.equals("") || queryText.length() == 0){
                filteredCountries.clear();
                filteredCountries.addAll(countries);
                notifyDataSetChanged();
            }else {
                filteredCountries.clear();
                for (int i = 0; i < countries.size(); i++) {
                    if (countries.get(i).contains(queryText) || countries.get(i).toLowerCase().contains(queryText)) {
                        filteredCountries.add(countries.get(i));
                    }
                }
                notifyDataSetChanged();
            }

        }

        public class CountryViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private TextView codeText;
            private RelativeLayout rowLayout;
            public CountryViewHolder(View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(R.id.txt_title);
                this.codeText = itemView.findViewById(R.id.txt_title_code);
                this.rowLayout = itemView.findViewById(R.id.rowParent);
            }
        }
    }

    /**
     * Starts from the display's app height and compares it with the real height to decide whether
     * the status bar must still be taken off. For example, a real height of 2400, an app height of
     * 2274 and a navigation bar of 126 give a difference equal to the bar, so a 63-pixel status
     * bar is subtracted, leaving 2211.
     */
    public static Point getUsableScreenSize(Context context) {
        Display d = (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        d.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;

        int statusBarId = getStatusBarHeight(context);
        int navBarId = getNavigationBarHeight(context);
        int heightDiff = realHeight - height;
        // Any other difference keeps the app height unchanged.
        if (heightDiff == 0 || heightDiff == navBarId) {
            height -= statusBarId;
        }
        return new Point(width, height);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's own dimension by name; when the resource does not exist the id
        // is 0 and the method returns 0.
        int heightId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (heightId > 0) {
            return res.getDimensionPixelSize(heightId);
        }
        return 0;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Same lookup as getStatusBarHeight, for the navigation bar dimension.
        int heightId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (heightId > 0) {
            return res.getDimensionPixelSize(heightId);
        }
        return 0;
    }

}
