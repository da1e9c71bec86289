/*
 * Builds a title-less dialog in code with an email field prefilled by the caller, an error line
 * and a Submit button. Submit checks the trimmed email and the network locally, then shows a
 * loading overlay and calls the forgot-password API asynchronously. A 200 reply without the error
 * flag sends a success analytics event, shows the server message and dismisses. Any other reply or
 * failure logs the outcome and writes the message into the error line, leaving the dialog open for
 * another try.
 */
package com.jalvovex.florasaini.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovex.florasaini.models.ResponseBean;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;

import retrofit2.Response;

/**
 * Asks for the account's email and has the server mail a password reset to it. The dialog closes
 * when the server accepts the request; on an error it stays open with the message shown.
 */
public class ForgetPasswordDialog extends Dialog {

    /**
     * Screen name used as the analytics category of every event this dialog sends.
     */
    private static final String SCREEN = "Forget Password Dialog";
    private final EditText emailField;
    private final TextView errorText;
    /**
     * Created once per dialog and reused by every submit.
     */
    private final LoadingDialog2 loadingDialog;

    public ForgetPasswordDialog(Context context, String email) {
        super(context);
        // Must run before setContentView, because a Dialog's window features can't be requested
        // after its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog = new LoadingDialog2(context, null);

        // 16 dp converted to pixels for the screen's density and used on all four sides.
        int padding = (int) AppUtils.dpToPx(16, context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView heading = new TextView(context);
        heading.setText("Forgot password?");
        heading.setGravity(Gravity.CENTER);
        layout.addView(heading);

        emailField = new EditText(context);
        emailField.setHint("Email");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setText(email);
        layout.addView(emailField);

        errorText = new TextView(context);
        layout.addView(errorText);

        Button submit = new Button(context);
        submit.setText("Submit");
        submit.setOnClickListener(v -> submit());
        layout.addView(submit);

        setContentView(layout);
    }

    private void submit() {
        // Trimmed before both the check and the request, so surrounding spaces are never sent.
        String email = emailField.getText().toString().trim();
        if (!AppUtils.isValidEmail(email)) {
            errorText.setText("Please enter a valid email address.");
            return;
        }
        if (!AppUtils.isNetworkAvailable(getContext())) {
            errorText.setText("No internet connection.");
            return;
        }
        // Clears an earlier error before the request starts, so a stale message isn't shown while
        // loading.
        errorText.setText("");
        loadingDialog.showLoading();
        StreamApiClient.getApiService().forgotPassword(email, "1.0.6").enqueue(new ApiResponseHandler<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                loadingDialog.hideLoading();
                ResponseBean body = response.body();
                if (body != null && body.status_code == 200 && !body.error) {
                    AppUtils.sendAnalyticsEvent(SCREEN, "Forget Password API", "Success");
                    AppUtils.showMessage(getContext(), body.message, 1);
                    dismiss();
                } else {
                    // Falls back to a generic text when the body or its message is missing, so a
                    // failed reply still shows something readable.
                    String message = body != null && body.message != null ? body.message : "Something went wrong.";
                    AppUtils.sendAnalyticsEvent(SCREEN, "Forget Password API", "Failed : " + message);
                    errorText.setText(message);
                }
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.hideLoading();
                AppUtils.sendAnalyticsEvent(SCREEN, "Forget Password API", "Error : " + message);
                errorText.setText(message);
            }
        });
    }
}
