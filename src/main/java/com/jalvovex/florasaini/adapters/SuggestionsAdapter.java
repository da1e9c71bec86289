/*
 * Lists tappable text suggestions and hands the tapped string to a listener. The suggestions are
 * read once, at construction. They come from the remote config key "array_suggestions", split on
 * "~", or from the bundled string array when that config is missing or empty. Each row's root view
 * is the TextView itself.
 */
package com.jalvovex.florasaini.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.activity.BaseSlideActivity;

public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.SuggestionViewHolder> {

    private String[] suggestions;
    private BaseSlideActivity activity;
    private SuggestionClickListener listener;

    public SuggestionsAdapter(BaseSlideActivity activity, SuggestionClickListener listener) {
        this.activity = activity;
        this.suggestions = loadSuggestions(activity);
        this.listener = listener;
    }

    public interface SuggestionClickListener {
        void onSuggestionClicked(String suggestion);
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context rather than the activity's.
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View layout = inflater.inflate(R.layout.item_suggestion, parent, false);
        return new SuggestionViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        holder.suggestionText.setText(suggestions[position]);
    }

    @Override
    public int getItemCount() {
        return suggestions.length;
    }

    class SuggestionViewHolder extends RecyclerView.ViewHolder {

        TextView suggestionText;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            // The cast requires the root of item_suggestion to be a TextView.
            suggestionText = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the suggestion at the holder's current position when the tap happens,
                    // so the click does not depend on the position at bind time.
                    listener.onSuggestionClicked(suggestions[getAdapterPosition()]);
                }
            });
        }
    }

    private String[] loadSuggestions(BaseSlideActivity activity) {
        String[] suggestions;
        // getString is called up to three times, and an empty value falls back to the resource
        // array. For example, "Hi~How are you" gives two suggestions. A value with no "~" gives a
        // single suggestion.
        if(RazrApplication.remoteConfig != null && RazrApplication.remoteConfig.getString("array_suggestions") != null &&
                RazrApplication.remoteConfig.getString("array_suggestions").length() > 0) {
            suggestions = RazrApplication.remoteConfig.getString("array_suggestions").split("~");
        } else {
            suggestions = activity.getResources().getStringArray(R.array.array_suggestions);
        }
        return suggestions;
    }
}
