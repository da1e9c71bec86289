/*
 * Full-screen dialog that collects old, new and confirmation passwords, checks them in a fixed
 * order and, when all checks pass, hands the old and new values to the caller's
 * PasswordChangeListener, which is the only way a result leaves it. Each field has a trailing eye
 * icon, and releasing a touch over it toggles that field between masked and plain text, with one
 * hidden flag per field recording which state the field is in. A link opens ForgetPasswordDialog.
 * Views are looked up in onCreate, so the toggles and handlers work only once the dialog has been
 * shown.
 */
package com.jalvovex.florasaini.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovex.florasaini.R;

import androidx.core.content.ContextCompat;

public class ResetPasswordDialog extends Dialog {
    private Context context;
    private ImageView cancelButton;
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private TextView changePasswordButton;
    private TextView forgetPasswordButton;
    private PasswordChangeListener listener;
    /**
     * Each flag starts true because the fields start masked, and it must change together with the
     * field's icon.
     */
    private boolean oldPasswordHidden = true;
    private boolean newPasswordHidden = true;
    private boolean confirmPasswordHidden = true;


    public ResetPasswordDialog(Context context, PasswordChangeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_reset_password);

        // The window background is transparent, so only the layout's own background shows, and the
        // window fills the whole screen.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        cancelButton = findViewById(R.id.iv_cancel_dialog);
        oldPasswordField = findViewById(R.id.et_old_password);
        newPasswordField = findViewById(R.id.et_new_password);
        confirmPasswordField = findViewById(R.id.et_confirm_password);
        changePasswordButton = findViewById(R.id.tv_change_password);
        forgetPasswordButton = findViewById(R.id.tv_forget_password);


        oldPasswordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Compares the release point with the field's right edge minus the width
                        // of the end drawable, which is index 2 in left, top, right, bottom order.
                        // If the field has no end drawable, the null access throws and the catch
                        // only logs it.
                        if (event.getRawX() >= (oldPasswordField.getRight() - oldPasswordField.getCompoundDrawables()[ 2 ].getBounds().width())) {
                            //change eye icon
                            toggleOldPasswordVisibility();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        newPasswordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (newPasswordField.getRight() - newPasswordField.getCompoundDrawables()[ 2 ].getBounds().width())) {
                            //change eye icon
                            toggleNewPasswordVisibility();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
        confirmPasswordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (confirmPasswordField.getRight() - confirmPasswordField.getCompoundDrawables()[ 2 ].getBounds().width())) {
                            //change eye icon
                            toggleConfirmPasswordVisibility();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPasswordDialog.this.dismiss();
            }
        });
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strOldPasswordError = context.getString(R.string.dialog_reset_password_err_old_pwd_empty);
                String strNewPasswordError = context.getString(R.string.dialog_reset_password_err_new_pwd_empty);
                String strConfirmationPasswordError = context.getString(R.string.dialog_reset_password_err_cnf_pwd_empty);

                // Values are trimmed, so a field holding only spaces counts as empty, and the
                // listener receives the passwords without outer spaces.
                String oldPassword = oldPasswordField.getText().toString().trim();
                String confirmPassword = confirmPasswordField.getText().toString().trim();
                String newPassword = newPasswordField.getText().toString().trim();

                // The first failing check shows its error and stops. For example, old "abc", new
                // "" and confirm "" mark only the new field. Strength is checked before matching,
                // so a weak new password reports the strength error even if the confirmation
                // differs.
                if (oldPassword.isEmpty()) {
                    TextHelper.showError(oldPasswordField, strOldPasswordError, true);
                } else if (newPassword.isEmpty()) {
                    TextHelper.showError(newPasswordField, strNewPasswordError, true);
                } else if (confirmPassword.isEmpty()) {
                    TextHelper.showError(confirmPasswordField, strConfirmationPasswordError, true);
                } else if (!AppUtils.isValidPassword(newPassword)) {
                    TextHelper.showError(newPasswordField, context.getResources().getString(R.string.str_demo_password), true);
                } else if (newPassword.equals(confirmPassword)) {
                    // The dialog stays open after this call, so closing it is left to the listener
                    // or to the cancel icon.
                    listener.onPasswordChange(oldPassword, newPassword);
                } else {
                    TextHelper.showError(confirmPasswordField, context.getResources().getString(R.string.error_password_not_matched), true);
                }

            }

        });

        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(context, "");
                forgetPasswordDialog.show();
            }
        });



        // This local shadows the listener field from here to the end of onCreate. The click
        // handler above was written earlier, so its listener still resolves to the field.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((EditText) v).setCursorVisible(hasFocus);
            }
        };
        oldPasswordField.setOnFocusChangeListener(listener);
        newPasswordField.setOnFocusChangeListener(listener);
        confirmPasswordField.setOnFocusChangeListener(listener);

    }

    /**
     * Does nothing while the field is empty, so the mask, icon and flag change only when there is
     * text. Clearing the transformation method shows plain text, and the selection is moved back
     * to the end after each switch. setCompoundDrawablesWithIntrinsicBounds replaces all four
     * drawables, so only the end icon remains.
     */
    private void toggleOldPasswordVisibility() {
        if (oldPasswordField != null) {
            if (oldPasswordField.getText().toString().length() > 0) {
                if (oldPasswordHidden) {
                    oldPasswordField.setTransformationMethod(null);
                    oldPasswordField.setSelection(oldPasswordField.length());
                    oldPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_open), null);
                    oldPasswordHidden = false;
                } else {
                    oldPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                    oldPasswordField.setSelection(oldPasswordField.length());
                    oldPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_icon), null);
                    oldPasswordHidden = true;
                }
            }
        }

    }

    /**
     * Same toggle as for the old password, applied to the new password field and its flag.
     */
    private void toggleNewPasswordVisibility() {
        if (newPasswordField != null) {
            if (newPasswordField.getText().toString().length() > 0) {
                if (newPasswordHidden) {
                    newPasswordField.setTransformationMethod(null);
                    newPasswordField.setSelection(newPasswordField.length());
                    newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_open), null);
                    newPasswordHidden = false;
                } else {
                    newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                    newPasswordField.setSelection(newPasswordField.length());
                    newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_icon), null);
                    newPasswordHidden = true;
                }
            }
        }

    }

    /**
     * Same toggle as for the old password, applied to the confirmation field and its flag.
     */
    private void toggleConfirmPasswordVisibility() {
        if (confirmPasswordField != null) {
            if (confirmPasswordField.getText().toString().length() > 0) {
                if (confirmPasswordHidden) {
                    confirmPasswordField.setTransformationMethod(null);
                    confirmPasswordField.setSelection(confirmPasswordField.length());
                    confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_open), null);
                    confirmPasswordHidden = false;
                } else {
                    confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                    confirmPasswordField.setSelection(confirmPasswordField.length());
                    confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_icon), null);
                    confirmPasswordHidden = true;
                }
            }
        }

    }

    /**
     * Called only after all fields are non-empty, the new password passes AppUtils.isValidPassword
     * and the confirmation equals it.
     */
    public interface PasswordChangeListener {
        public void onPasswordChange(String oldPassword, String newPassword);
    }
}
