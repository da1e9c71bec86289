/*
 * Shows a web page passed in through the "webURL" and "webTITLE" extras inside a WebView with
 * JavaScript and zoom enabled. onCreate reads the extras and, only when a URL is present,
 * setupViews wires the views and a WebViewClient before the page loads. The client sends tel: and
 * mailto: links to outside apps, keeps all other links in the same WebView and drives the blinking
 * loader. When a finished page's URL carries the recharge-success marker, verifyRecharge refreshes
 * the coin balance and closes the screen. Back presses and the back arrow ask for exit
 * confirmation, and a popup menu opens or copies the original URL.
 */
package com.jalvovex.florasaini.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.models.coinpackages.Coins;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import com.razrcorp.customui.blinkprogress.BlinkingLoader;

import java.util.List;

import retrofit2.Response;

public class WebLinkActivity extends Activity implements View.OnClickListener{
    private ImageView backArrow;
    private TextView headerTitle;
    private String webTitle;
    private String webUrl;
    private WebView webView;
    private BlinkingLoader loadingIndicator;
    private String screenName = "Social Web Link Screen";
    private LoadingDialog2 loadingDialog;
    private String authToken;

    private Context context;

    private TextView threeDotOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_web_link);
        loadingDialog = new LoadingDialog2(context, "");
        // The token defaults to an empty string when none is stored, and it is only used later by
        // verifyRecharge.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        if (getIntent() != null) {
            webTitle = getIntent().getStringExtra("webTITLE");
            webUrl =getIntent().getStringExtra("webURL");
        }
        // The header view is looked up only here, so with no title the header keeps its layout
        // text. No space is added to the screen name: a title of "Help" gives "HelpWebView
        // Screen".
        if (webTitle != null && webTitle.length() > 0) {
            headerTitle = findViewById(R.id.tvHeaderTitle);
            screenName = webTitle + "WebView Screen";
            headerTitle.setText(webTitle);
        }
        // Without a URL setupViews never runs, so webView stays null and the back arrow and menu
        // get no click listeners.
        if (webUrl != null) {
            setupViews();
            webView.loadUrl(webUrl);
        }

    }

    private void setupViews() {
        loadingIndicator = (BlinkingLoader) findViewById(R.id.dotLoading);
        backArrow=findViewById(com.fans.florasainiapp.R.id.iv_back_arrow);
        backArrow.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        // WebView's cache is shared across the app, so clearing it makes the page load from the
        // network rather than from stored copies.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        threeDotOption=findViewById(R.id.tv_three_dot_option);
        threeDotOption.setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The try guards against loadingIndicator being null, which it is after any page
                // has finished.
                try {
                    loadingIndicator.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();


                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Inside the anonymous client, this refers to the client itself. The newer
                // callback therefore forwards to the older overload above, and both error paths
                // share one handler.
                this.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never follows a link on its own. tel:
                // opens the dialer with the number filled in, and reload keeps the current page
                // showing.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                    return true;
                } else if (url.startsWith("mailto:")) {
                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    String to = MailTo.parse(url).getTo();
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                    intent.setType("text/plain");

                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
                    ResolveInfo best = null;
                    for (final ResolveInfo info : matches)
                        if (info.activityInfo.packageName.endsWith("") || info.activityInfo.name.toLowerCase().contains("gmail"))
                            best = info;
                    if (best != null)
                        intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                    startActivity(intent);
                    view.reload();
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The null check matters because onPageFinished sets the field to null. After the
                // first finished page, later resource loads no longer show the loader.
                if (loadingIndicator != null) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The success marker is matched anywhere in the URL, including inside a query
                // string. verifyRecharge later finishes the activity.
                if(url.contains("apm_recharge_status=success")){
                    verifyRecharge();
                }
                try {
                    // The view is fetched again by id rather than taken from the field, because
                    // the field may already be null. It is cleared afterwards, and the null check
                    // in onLoadResource relies on that.
                    loadingIndicator = null;
                    loadingIndicator = findViewById(R.id.dotLoading);
                    loadingIndicator.setVisibility(View.GONE);
                    loadingIndicator = null;
                } catch (Exception e) {
                    loadingIndicator = null;
                    loadingIndicator = findViewById(R.id.dotLoading);
                    loadingIndicator.setVisibility(View.GONE);
                    loadingIndicator = null;

                    e.printStackTrace();
                }
            }
        });

    }

    private void verifyRecharge()
    {
        // The dialog stays up until either callback cancels it. Both callbacks end with finish, so
        // the screen closes whether or not the balance refresh worked.
        loadingDialog.showLoader();

        StreamApiClient.getApiService().getCoinBalance(authToken, "1.0.6").enqueue(new ApiResponseHandler<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                loadingDialog.cancel();
                if (response.body() != null) {
                    // Coins are updated only for a body with status_code 200 and non-null data and
                    // coins. A body with any other code closes the screen silently, and only a
                    // missing body shows the toast.
                    if (response.body().status_code == 200) {
                        if(response.body().data!= null && response.body().data.coins!= null){
                            SessionManager.getInstance().updateCoins(response.body().data.coins);
                        }
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                }
                finish();
            }


            @Override
            public void onError(int errorCode, String message) {
                loadingDialog.cancel();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving depends on the confirmation dialog. The
        // back arrow also routes through here.
        AppUtils.showExitConfirmDialog(context, "Do you want to exit this page?");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.fans.florasainiapp.R.id.iv_back_arrow:
                onBackPressed();
                break;
            case R.id.tv_three_dot_option:
                Context wrapper = new ContextThemeWrapper(WebLinkActivity.this, R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(wrapper, threeDotOption);
                popupMenu.inflate(R.menu.open_options_menu);
                popupMenu.setOnMenuItemClickListener(item -> handleMenuItem(item));
                popupMenu.show();
                break;
        }

    }

    /**
     * Both actions use webUrl from the intent, not the page currently shown, and a null or empty
     * URL shows the generic error toast. The method always returns false, reporting the click as
     * not consumed.
     */
    private boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_open_browser:
                if(webUrl != null && webUrl.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    startActivity(intent);
                }else{
                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_copy_link:
                try {
                    if(webUrl != null && webUrl.length() > 0) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text",webUrl);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Link Copied!", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, using the screen name that onCreate may have rebuilt from the
        // title.
        AppUtils.sendCrashTest(screenName);
    }
}
