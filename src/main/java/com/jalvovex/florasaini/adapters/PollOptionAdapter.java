/*
 * Binds one poll's options to rows that show a label, a percentage and a progress bar, and turns a
 * tap into at most one vote request. The owner passes expiry and total votes through the setters.
 * Each share is worked out from the live vote counts when a total is known, and from the server's
 * stored percentage otherwise. A vote that succeeds adds one to the tapped option and to the total
 * in memory and then redraws every row, so the shares change without a new fetch.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.ResponseBean;
import com.jalvovex.florasaini.models.sqlite.PollOtionsData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Options of one poll (the cached PollOtionsData rows of a content id). Each row shows the label
 * and its share of the votes. While the poll is open a tap on an option submits the vote once.
 */
public class PollOptionAdapter extends RecyclerView.Adapter<PollOptionAdapter.OptionHolder> {
    private final Context context;
    private final List<PollOtionsData> options;
    /**
     * expired and voted are kept only in this adapter instance; no shown code reads or saves them
     * anywhere else.
     */
    private boolean expired;
    private String expiredAt;
    /**
     * Zero means no total is known, which makes percentOf fall back to the stored percentages.
     */
    private long totalVotes;
    private boolean voted;

    public PollOptionAdapter(Context context, List<PollOtionsData> options) {
        this.context = context;
        // A non-null list is used as given, not copied, so a vote's increment also changes the
        // caller's option objects.
        this.options = options == null ? new ArrayList<PollOtionsData>() : options;
    }

    /** The server sends is_expired as "true"/"1" for a closed poll. */
    public void setExpired(String isExpired) {
        // "TRUE" also counts because of equalsIgnoreCase; null or any other value leaves the poll
        // open.
        expired = "true".equalsIgnoreCase(isExpired) || "1".equals(isExpired);
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setTotalVotes(Long totalVotes) {
        // Null becomes 0, which switches every row to the server's stored percentage.
        this.totalVotes = totalVotes == null ? 0 : totalVotes;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.item_poll_option, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        final PollOtionsData option = options.get(position);
        int percent = percentOf(option);
        holder.label.setText(option.label);
        holder.percentage.setText(percent + "%");
        holder.bar.setProgress(percent);
        // The listener is set again on each bind, so a recycled row always votes for the option it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    private int percentOf(PollOtionsData option) {
        // Example: 3 votes out of 8 gives 3 * 100.0 / 8 = 37.5, rounded to 38. Each row is rounded
        // on its own, so the rows need not add up to 100.
        if (totalVotes > 0 && option.votes != null)
            return (int) Math.round(option.votes * 100.0 / totalVotes);
        // Used when the total is 0 or the option has no vote count; a missing stored percentage
        // shows as 0.
        return option.votes_in_percentage == null ? 0 : Math.round(option.votes_in_percentage);
    }

    private void vote(final PollOtionsData option) {
        // expired is tested first, so on a closed poll the "ended" message wins over "already
        // voted".
        if (expired || voted) {
            AppUtils.showToast(context, expired ? "This poll has ended" + (expiredAt == null ? "" : " (" + expiredAt + ")")
                    : "You have already voted", 0);
            return;
        }
        // With no network the tap is dropped silently and voted stays false, so a later tap can
        // try again.
        if (!AppUtils.isNetworkAvailable(context))
            return;
        String authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        if (authToken.isEmpty()) {
            AppUtils.showLoginPromptDialog(context);
            return;
        }
        // Set before the request goes out, so a second tap while it is in flight gets "You have
        // already voted".
        voted = true;
        MainApiClient.getApiService().submitPollResult(authToken, option.content_id, option.id, "1.0.6")
                .enqueue(new ApiResponseHandler<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        // Only status_code 200 counts as a vote. Any other body clears voted
                        // without a message, so the user can tap again.
                        if (response.body() != null && response.body().status_code == 200) {
                            // A missing count is treated as 0, so the first vote gives 1.
                            option.votes = (option.votes == null ? 0 : option.votes) + 1;
                            totalVotes++;
                            notifyDataSetChanged();
                        } else {
                            voted = false;
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A failed request opens voting again and shows the handler's message.
                        voted = false;
                        AppUtils.showToast(context, message, 0);
                    }
                });
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView percentage;
        final ProgressBar bar;

        OptionHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_option_label);
            percentage = itemView.findViewById(R.id.tv_option_percentage);
            bar = itemView.findViewById(R.id.pb_option_votes);
        }
    }
}
