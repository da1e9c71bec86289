/*
 * Lists report reasons as single-choice rows, each with a radio button and an info icon.
 * selectedPosition holds the one chosen row. Tapping a radio stores its position, rebinds all rows
 * so only that one stays checked, and reports the choice through ResultCallback2. Tapping the icon
 * shows the option's description in a Snackbar.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.ReportOptionModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ReportOptionsAdapter extends RecyclerView.Adapter {

    /**
     * The list passed to the constructor is kept as given, and getItemCount reads its size.
     */
    private ArrayList<ReportOptionModel> options;
    /**
     * -1 means no option is chosen yet, so every radio starts unchecked.
     */
    private int selectedPosition = -1;
    private ResultCallback2 callback;
    private Context context;

    public ReportOptionsAdapter(Context context, ArrayList<ReportOptionModel> options, ResultCallback2 callback) {
        this.options = options;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReportOptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    public ReportOptionViewHolder inflateRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reporting_items, parent, false);
        return new ReportOptionViewHolder(view);
    }

    public void bindItem(final ReportOptionViewHolder holder, int position) {
        final ReportOptionModel option = options.get(position);

        holder.titleText.setText(option.label);
        // The checked state is recomputed on every bind, so a recycled holder never carries over
        // an old check.
        holder.optionRadio.setChecked(position == selectedPosition);
        // Listeners are only attached when the holder has an adapter position, and the handlers
        // read that position again at tap time.
        if (holder.getAdapterPosition() > -1) {
            holder.descriptionIcon.setOnClickListener(view -> showDescription(holder, view));
        }
        if (holder.getAdapterPosition() > -1) {
            holder.optionRadio.setOnClickListener(view -> selectOption(holder, option, view));
        }
    }


    private void showDescription(final ReportOptionViewHolder holder, View view) {
        // Concatenating with an empty string turns the description into its string form before it
        // is shown.
        Snackbar snackbar = Snackbar
                .make(view, "" + options.get(holder.getAdapterPosition()).description, Snackbar.LENGTH_LONG)
                .setDuration(0);
        TextView snackText = snackbar.getView().findViewById(R.id.snackbar_text);
        // Allows up to three lines so longer descriptions are not cut to a single line.
        snackText.setMaxLines(3);
        snackbar.show();
    }

    private void selectOption(ReportOptionViewHolder holder, ReportOptionModel option, View view) {
        // The position is read at tap time, and notifyDataSetChanged unchecks the previous choice.
        // For example, tapping the third row stores 2 and then calls onResult(0, 2, option).
        selectedPosition = holder.getAdapterPosition();
        notifyDataSetChanged();
        callback.onResult(0, selectedPosition, option);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class ReportOptionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView descriptionIcon;
        public RadioButton optionRadio;

        public ReportOptionViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_report_title);
            descriptionIcon = view.findViewById(R.id.tv_report_desc);
            optionRadio = view.findViewById(R.id.rb_report_option);
        }
    }
}
