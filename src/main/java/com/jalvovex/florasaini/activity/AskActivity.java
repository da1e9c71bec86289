/*
 * Lists questions and answers fetched page by page from MainApiClient into the inner
 * QuestionAdapter, and lets a logged-in user post a new question through StreamApiClient. Paging
 * state lives in shared fields. loadFirstPage requests currentPage at start or on retry. The
 * scroll listener's loadMore advances currentPage and then calls loadNextPage, which moves the
 * page back if the request cannot be sent or fails. The ask panel works by switching the
 * visibility of several views, and questionVisible records whether the question container is open
 * so the back key closes it first. A successful post replaces the input with a thank-you message
 * and turns the button into "Dismiss".
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.AskPojo;
import com.jalvovex.florasaini.models.Comment;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.jalvovex.florasaini.utils.StatusUpdater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class AskActivity extends BaseActivity implements View.OnClickListener, Refreshable {


    private RecyclerView recyclerView;
    private QuestionAdapter adapter;
    private ProgressBar progressBar;
    private View noResultsView;
    private final String tag = "AskActivity";
    /**
     * Pages are numbered from 1, and currentPage starts here.
     */
    private final int initialPage = 1;
    /**
     * True from loadMore until the next-page request succeeds, fails or cannot be sent.
     */
    private boolean loading = false;
    /**
     * Becomes true once a response's page equals its reported last page, or when a next-page
     * response is empty or has no body.
     */
    private boolean lastPage = false;
    /**
     * Holds last_page from the first-page response.
     */
    private int totalPages = 1;
    private int currentPage = initialPage;
    private final String screenName = "Ask Celeb Screen";
    /**
     * Starts true, so the first back press closes the question panel instead of leaving the
     * screen.
     */
    private boolean questionVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_sk_activity);
        setupViews();
    }

    /**
     * The scroll listener is attached before the first load, so paging can begin as soon as rows
     * appear.
     */
    private void setupViews() {
        progressBar = findViewById(R.id.main_progress);
        noResultsView = findViewById(com.fans.florasainiapp.R.id.tv_no_results);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);
        adapter = new QuestionAdapter(this);
        recyclerView.setAdapter(adapter);
        setupPagination();

        // Offline at start shows the error layout, whose retry button calls loadFirstPage.
        if (AppUtils.isNetworkAvailable(this)) {
            loadFirstPage();
        } else {
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        final TextView statusText = (TextView) findViewById(com.fans.florasainiapp.R.id.tv_status);
        final EditText editText = (EditText) findViewById(com.fans.florasainiapp.R.id.et_write_message);
        final Button button = (Button) findViewById(R.id.bt_send);

        // Puts the panel back into its input state ("Send" button, empty text, counter shown),
        // because a successful post leaves the input hidden and the button reading "Dismiss".
        findViewById(R.id.tv_title_ask_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.setVisibility(View.VISIBLE);
                findViewById(com.fans.florasainiapp.R.id.tv_msg_counter).setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                button.setText("Send");

                findViewById(R.id.question_container).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_close_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_question_layout).setVisibility(View.INVISIBLE);
                findViewById(R.id.rl_prompt_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_title_ask_btn).setVisibility(View.GONE);
                questionVisible = true;
            }
        });

        // Swaps the prompt layout for the question layout.
        findViewById(R.id.bt_ask_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.rl_prompt_layout).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_question_layout).setVisibility(View.VISIBLE);
            }
        });

        // Closing hides the container and close button, shows the title ask button again and hides
        // the keyboard.
        final View rightBtn = findViewById(R.id.iv_close_btn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.question_container).setVisibility(View.GONE);
                findViewById(R.id.iv_close_btn).setVisibility(View.GONE);
                findViewById(R.id.tv_title_ask_btn).setVisibility(View.VISIBLE);
                questionVisible = false;
                AppUtils.hideKeyboard(AskActivity.this);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text decides the action: "Send", in any letter case, submits the
                // text; any other text, which is "Dismiss" after a successful post, acts like the
                // close button.
                if (button.getText().toString().equalsIgnoreCase("Send")) {
                    submitQuestion(editText.getText().toString(), editText, statusText, button);
                } else {
                    rightBtn.performClick();
                }
            }
        });

        findViewById(com.fans.florasainiapp.R.id.iv_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.error_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstPage();
            }

        });
    }

    /**
     * Requests whatever currentPage holds, which is 1 until loadMore has run. The error and
     * no-results views are hidden first so that only the outcome of this request shows.
     */
    private void loadFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        noResultsView.setVisibility(View.GONE);
        MainApiClient.getApiService().getQuestionList("YOUR_ARTIST_ID", "android", currentPage, "1.0.6")
                .enqueue(new ApiResponseHandler<AskPojo>() {
                    @Override
                    public void onSuccess(Response<AskPojo> response) {
                        progressBar.setVisibility(View.GONE);
                        AskPojo askPojo = response.body();
                        // A null body or an empty list shows the no-results view. With a single
                        // page (last_page 1), lastPage is set at once and no further page is requested
                        // through loadMore.
                        if (askPojo != null && askPojo.data.list.size() > 0) {
                            adapter.addItem(askPojo.data.list);
                            // totalPages is taken from the server's last_page, and only this
                            // first-page response sets it.
                            totalPages = askPojo.data.paginate.lastPage;
                            if (currentPage == totalPages)
                                lastPage = true;
                            Log.v(tag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + totalPages);
                        } else {
                            noResultsView.setVisibility(View.VISIBLE);
                        }
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                    }

                    @Override
                    public void onError(int status, String message) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        // The error layout appears only when the list is empty, so rows already
                        // shown stay visible after a failed retry.
                        if (adapter.getItemCount() == 0) {
                            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                        }
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                    }
                });
    }

    private void setupPagination() {
        // The cast needs the RecyclerView to already have a LinearLayoutManager from the layout,
        // because none is set in this code.
        recyclerView.addOnScrollListener(new LinearPaginationScrollListener((LinearLayoutManager)
                recyclerView.getLayoutManager()) {
            @Override
            protected void loadMore() {
                // loading is set before the request and cleared when the next-page request ends or
                // cannot be sent.
                loading = true;
                currentPage = currentPage + 1;
                loadNextPage();
            }

            @Override
            public boolean isLoading() {
                return lastPage;
            }

            @Override
            public boolean isLastPage() {
                return loading;
            }
        });
    }

    /**
     * Requests the page already advanced by loadMore. Each successful response adds its items to
     * the end of the adapter.
     */
    private void loadNextPage() {

        if (AppUtils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            MainApiClient.getApiService().getQuestionList("YOUR_ARTIST_ID", "android", currentPage, "1.0.6")
                    .enqueue(new ApiResponseHandler<AskPojo>() {
                        @Override
                        public void onSuccess(Response<AskPojo> response) {
                            progressBar.setVisibility(View.GONE);
                            // loading is cleared before the body is checked, so the scroll
                            // listener can ask again after an empty response.
                            loading = false;
                            AskPojo askPojo = response.body();
                            // A null body or an empty page ends paging just as reaching the last
                            // page does.
                            if (askPojo != null && askPojo.data.list.size() > 0) {
                                noResultsView.setVisibility(View.GONE);
                                adapter.addItem(askPojo.data.list);
                                // With last_page 3, loading page 3 sets lastPage.
                                if (currentPage == askPojo.data.paginate.lastPage)
                                    lastPage = true;
                                Log.v(tag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate.total);
                            } else {
                                lastPage = true;
                            }
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                        }

                        @Override
                        public void onError(int status, String message) {
                            // The page is moved back only when loadMore started this request. For
                            // example, if page 3 fails, currentPage returns to 2 and the next
                            // loadMore asks for page 3 again.
                            if (loading) {
                                loading = false;
                                currentPage = currentPage - 1;
                            }
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            if (adapter.getItemCount() == 0) {
                                // On a failed next-page request, an empty list shows the
                                // no-results view rather than the error layout that loadFirstPage
                                // uses.
                                noResultsView.setVisibility(View.VISIBLE);
                            }
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                        }
                    });

        } else {
            // With no network no request is sent, so the same rollback applies and the progress
            // bar is never shown.
            if (loading) {
                loading = false;
                currentPage = currentPage - 1;
            }
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh2() {
        loadNextPage();
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (questionVisible) {
            findViewById(R.id.question_container).setVisibility(View.GONE);
            findViewById(R.id.iv_close_btn).setVisibility(View.GONE);
            findViewById(R.id.tv_title_ask_btn).setVisibility(View.VISIBLE);
            questionVisible = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.sendCrashTest(screenName);
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to pass.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager imm;
        if (view != null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Checks run in this order: the text is not an empty string, the network is available, and the
     * session has user details. Each failed check shows a toast and leaves the panel unchanged.
     * Only a zero-length string is rejected, so text made only of spaces is still sent.
     */
    private void submitQuestion(String question, final EditText editText, final TextView statusText,
                                final Button submitButton) {
        if (!question.isEmpty()) {
            if (AppUtils.isNetworkAvailable(this)) {
                if (SessionManager.getInstance().hasUserDetails()) {
                    // While sending, the input, counter and button are hidden and StatusUpdater
                    // animates the status text. The button is shown again when the request ends,
                    // and the input and counter too unless the post succeeded.
                    editText.setVisibility(View.INVISIBLE);
                    findViewById(com.fans.florasainiapp.R.id.tv_msg_counter).setVisibility(View.INVISIBLE);
                    submitButton.setVisibility(View.INVISIBLE);
                    final StatusUpdater statusUpdater = new StatusUpdater("Sending", statusText);
                    statusUpdater.start();
                    statusText.setText("Sending");
                    statusText.setVisibility(View.VISIBLE);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("question", question);
                    // The stored auth token is sent as is, and an empty string is used when none
                    // is saved.
                    String auth_token = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
                    StreamApiClient.getApiService().postQuestion(auth_token, map, "1.0.6")
                            .enqueue(new ApiResponseHandler<Comment>() {
                                @Override
                                public void onSuccess(Response<Comment> response) {
                                    // The dots animation is stopped before the status text is
                                    // replaced, so the animation does not overwrite the final
                                    // message.
                                    statusUpdater.stop();
                                    if (response.body() != null) {
                                        editText.setText("");
                                        // The greeting starts with the user's first name followed
                                        // by a space when the session has one, and falls back to
                                        // "Dear " otherwise.
                                        String name = "Dear ";
                                        if (SessionManager.getInstance().getUserData() != null
                                                && SessionManager.getInstance().getUserData().first_name != null) {
                                            name = SessionManager.getInstance().getUserData().first_name + " ";
                                        }
                                        String celebName = getString(R.string.str_celeb_first_name);
                                        String message = name + "your question has been sent to " + celebName +
                                                ". Your question along with " + celebName + "'s answer will published" +
                                                " and notified to you here.";
                                        statusText.setText(message);
                                        submitButton.setText("Dismiss");
                                        submitButton.setVisibility(View.VISIBLE);
                                        // getCurrentFocus can return null when nothing has focus,
                                        // and the resulting exception is caught here so that the
                                        // success message still stands.
                                        try {
                                            InputMethodManager imm =
                                                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A response without a body counts as a failure: the input
                                        // comes back with its text kept, so the user can send
                                        // again.
                                        showQuestionInput(editText, statusText, submitButton);
                                        Toast.makeText(AskActivity.this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int status, String message) {
                                    statusUpdater.stop();
                                    showQuestionInput(editText, statusText, submitButton);
                                    Toast.makeText(AskActivity.this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(this, "Please Login to submit a question", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(this, "Please enter a question", Toast.LENGTH_SHORT).show();
    }

    /**
     * Undoes the hiding done in submitQuestion, except that the button text is not changed and
     * stays "Send".
     */
    private void showQuestionInput(EditText editText, TextView statusText, Button submitButton) {
        editText.setVisibility(View.VISIBLE);
        findViewById(com.fans.florasainiapp.R.id.tv_msg_counter).setVisibility(View.VISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the question list in arrival order and only appends to it. Every row uses the item_ask
     * layout.
     */
    public class QuestionAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<AskPojo.Data.List> items;
        private final String tag = "QAndAAdapter";
        private boolean expanded = false;
        private boolean hasHeader = false;

        public QuestionAdapter(Context context) {
            this.context = context;
            items = new ArrayList<AskPojo.Data.List>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because newViewHolder is the only place that creates holders for this
            // adapter.
            bindViewHolder((AskActivity.QuestionAdapter.QuestionViewHolder) holder, position);
        }


        public QuestionViewHolder newViewHolder(ViewGroup parent, int viewType) {
            final View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ask, parent, false);
            return new QuestionViewHolder(view);
        }

        public void bindViewHolder(QuestionViewHolder itemViewHolder, int position) {
            final AskPojo.Data.List item = (AskPojo.Data.List) items.get(position);
            // A null entry in the list is not bound.
            if (item != null) {
                bindQuestion(itemViewHolder, item);
            }
        }

        /**
         * The question and answer parts are each shown only when their text is not blank. When the
         * question is shown, a missing or blank customer name displays as "User".
         */
        private void bindQuestion(QuestionViewHolder itemViewHolder, AskPojo.Data.List item) {

            if (item.question != null && !item.question.trim().isEmpty()) {
                itemViewHolder.userChatText.setText(item.question);
                itemViewHolder.userAskLayout.setVisibility(View.VISIBLE);
                if (item.customer != null && item.customer.name != null && !item.customer.name.trim().isEmpty())
                    itemViewHolder.userName.setText(item.customer.name);
                else
                    itemViewHolder.userName.setText("User");
                if (item.customer != null && item.customer.picture != null && !item.customer.picture.trim().isEmpty()) {
                    // The avatar is loaded only when the customer has a non-blank picture value.
                    ImageLoader.loadUserAvatar(itemViewHolder.userPic, item.customer.picture);
                }


            } else
                itemViewHolder.userAskLayout.setVisibility(View.GONE);

            if (item.answer != null && !item.answer.trim().isEmpty()) {
                itemViewHolder.artistAskLayout.setVisibility(View.VISIBLE);
                itemViewHolder.artistChatText.setText(item.answer);
            } else
                itemViewHolder.artistAskLayout.setVisibility(View.GONE);

            if (item.updatedAt != null && !item.updatedAt.trim().isEmpty()) {
                itemViewHolder.dateTime.setVisibility(View.VISIBLE);
                try {
                    // The server's "yyyy-MM-dd hh:mm:ss" timestamp is reformatted for display. If
                    // parsing fails, the date is made INVISIBLE, so it still keeps its space in
                    // the row.
                    String card_date = AppUtils.convertDateFormat(item.updatedAt, "yyyy-MM-dd hh:mm:ss", "dd MMM yyyy | hh:mm aaa");
                    itemViewHolder.dateTime.setText(card_date);
                } catch (Exception e) {
                    itemViewHolder.dateTime.setVisibility(View.INVISIBLE);
                }
            } else
                itemViewHolder.dateTime.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            Log.v(tag, "CommentListSize : " + items.size());
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }


        /**
         * Each item is announced as its own insertion at the new end, so rows animate in one by
         * one.
         */
        public void addItem(AskPojo.Data.List answer) {
            items.add(answer);
            int position = items.size() - 1;
            notifyItemInserted(position);
        }

        /**
         * Adding a page of 10 items to a list of 20 produces 10 single insertions, at positions 20
         * through 29.
         */
        public void addItem(List<AskPojo.Data.List> questionsList) {
            for (AskPojo.Data.List item : questionsList) {
                addItem(item);
            }
        }

        /**
         * Caches the views of one item_ask row, so binding does not look them up again on every
         * scroll.
         */
        class QuestionViewHolder extends RecyclerView.ViewHolder {

            private TextView userName;
            private TextView userChatText;
            private ImageView userPic;
            private TextView artistChatText;
            private TextView dateTime;
            private View userAskLayout, artistAskLayout;
            private LinearLayout loadMoreErrorLayout;
            private ProgressBar loadMoreProgress;
            private ImageButton loadMoreRetry;
            private TextView loadMoreErrorText;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                userName = (TextView) itemView.findViewById(R.id.tv_user_name);
                userChatText = (TextView) itemView.findViewById(R.id.tv_user_chat_text);
                userPic = (ImageView) itemView.findViewById(R.id.iv_user_pic);
                artistChatText = (TextView) itemView.findViewById(R.id.tv_artist_chat_text);
                dateTime = itemView.findViewById(R.id.tvDateTime);
                userAskLayout = itemView.findViewById(R.id.ll_user_ask);
                artistAskLayout = itemView.findViewById(R.id.ll_artist_ask);
                loadMoreErrorLayout = (LinearLayout) itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
                loadMoreProgress = (ProgressBar) itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
                loadMoreRetry = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
                loadMoreErrorText = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            }
        }
    }
}
