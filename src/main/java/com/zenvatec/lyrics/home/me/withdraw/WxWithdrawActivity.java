/*
 * Runs a single withdrawal. startWithDrawActivity packs the amount, type, source, tips, required
 * field names, a block message and a terms link into Intent extras, and onCreate builds the screen
 * from them. Every name in need_fields gets an EditText whose tag holds that key. The withdraw
 * button checks the throttle, the block message and that each field is filled, then withdraw posts
 * the request with those fields appended. On code 1 the data object is read into
 * WithdrawSuccessEntity, the account and the person page are refreshed, and dismissing the success
 * dialog closes the screen.
 */
package com.zenvatec.lyrics.home.me.withdraw;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.R;

import app.lyrics.AccountManager;
import app.lyrics.ClickThrottle;
import app.lyrics.DialogHelper;
import app.lyrics.Logger;
import app.lyrics.MessageBus;
import app.lyrics.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * WeChat withdraw screen for amounts above 1 yuan: shows the amount and its tips, asks for the
 * fields the withdraw needs (need_fields) and sends the withdraw; a success shows the withdraw
 * success dialog and refreshes the account and the "my" page.
 */
public class WxWithdrawActivity extends AppBoxBaseActivity {

    /**
     * Filled in onCreate in need_fields order and read again in withdraw, where each view's tag
     * becomes a request parameter name.
     */
    private final ArrayList<EditText> fieldViews = new ArrayList<>();

    public static void startWithDrawActivity(Activity activity, double denomination, String from, String type,
                                             String withdrawTips, ArrayList<String> mutableFields, ArrayList<String> needFields,
                                             String rejectDesc, String clause, String clauseUrl, boolean showTips) {
        // A null activity makes this a silent no-op.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WxWithdrawActivity.class);
        intent.putExtra("denomination", denomination);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("withdraw_tips", withdrawTips);
        intent.putStringArrayListExtra("mutable_fields", mutableFields);
        intent.putStringArrayListExtra("need_fields", needFields);
        intent.putExtra("reject_desc", rejectDesc);
        intent.putExtra("clause", clause);
        intent.putExtra("clause_url", clauseUrl);
        intent.putExtra("show_tips", showTips);
        activity.startActivity(intent);
    }

    /**
     * The same screen for an amount given as text, with its tips and no extra fields.
     */
    public static void startWithDrawActivity(Activity activity, String amount, String withdrawTips) {
        // amount must parse as a number, or parseDouble throws NumberFormatException; the empty
        // need_fields list means no inputs are built, and show_tips true lets the tips show
        // whenever they are non-empty.
        startWithDrawActivity(activity, Double.parseDouble(amount), "", "", withdrawTips,
                new ArrayList<String>(), new ArrayList<String>(), "", "", "", true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_withdraw);
        final Intent intent = getIntent();

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView amountView = findViewById(R.id.tv_withdraw_amount);
        // The double is printed as is, so an amount of 5 shows as 5.0元 and a missing extra shows
        // as 0.0元.
        amountView.setText(intent.getDoubleExtra("denomination", 0) + "元");

        TextView tipsView = findViewById(R.id.tv_withdraw_tips);
        String tips = intent.getStringExtra("withdraw_tips");
        // The tips are hidden when show_tips is false or the tips are empty; the extra defaults to
        // true when absent.
        if (intent.getBooleanExtra("show_tips", true) && !TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // One input per field the withdraw needs; its name is the field's key.
        LinearLayout fieldsLayout = findViewById(R.id.layout_fields);
        ArrayList<String> needFields = intent.getStringArrayListExtra("need_fields");
        // A missing list builds no inputs.
        if (needFields != null) {
            for (String field : needFields) {
                EditText input = new EditText(this);
                input.setHint(field);
                input.setTag(field);
                fieldsLayout.addView(input);
                fieldViews.add(input);
            }
        }

        final String clause = intent.getStringExtra("clause");
        final String clauseUrl = intent.getStringExtra("clause_url");
        // Without clause text, the clause view keeps its layout state; with it, a tap opens
        // clauseUrl in the web view, titled with the clause.
        if (!TextUtils.isEmpty(clause)) {
            TextView clauseView = findViewById(R.id.tv_clause);
            clauseView.setVisibility(View.VISIBLE);
            clauseView.setText(clause);
            clauseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    X5WebViewActivity.startWebViewActivity(WxWithdrawActivity.this, clauseUrl, new X5WebViewActivity.IntentConfigurer() {
                        @Override
                        public void configure(Intent intent) {
                            intent.putExtra("title", clause);
                            intent.putExtra("key_title_color_black", true);
                        }
                    });
                }
            });
        }

        findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRapidClick(view.getId())) {
                    return;
                }
                // The checks run in order: the throttle, then any reject_desc, which blocks every
                // attempt by showing itself, then blank fields. The request is sent only when all
                // of them pass.
                String rejectDesc = intent.getStringExtra("reject_desc");
                if (!TextUtils.isEmpty(rejectDesc)) {
                    ToastUtils.show(WxWithdrawActivity.this, rejectDesc, Toast.LENGTH_SHORT);
                    return;
                }
                for (EditText input : fieldViews) {
                    // Whitespace-only input counts as empty, matching the trimmed value that
                    // withdraw sends.
                    if (TextUtils.isEmpty(input.getText().toString().trim())) {
                        ToastUtils.show(WxWithdrawActivity.this, "请填写完整信息", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                withdraw(intent);
            }
        });
    }

    private void withdraw(Intent intent) {
        PostRequest request = RetrofitHttpManager.post("https://service.example/ent/behaviors/extract_cash")
                .params("yid", AccountManager.getInstance().getYid())
                .params("amount", "" + intent.getDoubleExtra("denomination", 0))
                .params("type", "" + intent.getStringExtra("type"))
                .params("extract_type", AccountManager.getInstance().getExtractType())
                .params("from", "" + intent.getStringExtra("from"));
        for (EditText input : fieldViews) {
            // Each tag is the field key set in onCreate, so the server receives one parameter per
            // required field, named by that key.
            request.params((String) input.getTag(), input.getText().toString().trim());
        }
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 1) {
                        WithdrawSuccessEntity entity = new Gson().fromJson(json.getJSONObject("data").toString(), WithdrawSuccessEntity.class);
                        // The account refresh and the person-page refresh event are issued before
                        // the dialog shows; the screen itself closes only when the dialog is
                        // dismissed.
                        AccountManager.getInstance().refreshUserInfo();
                        MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
                        DialogHelper.createWithdrawSuccessDialog(WxWithdrawActivity.this, entity)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                    } else {
                        // Shows the server's message when it is present, otherwise the generic
                        // failure text.
                        ToastUtils.show(WxWithdrawActivity.this, json.optString("message", "提现失败"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // A reply that fails to parse is only logged; the user sees no toast and stays
                    // on the screen.
                    Logger.debug("WxWithdrawActivity", "withdraw error:" + e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(WxWithdrawActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public String getPageName() {
        return "p_wx_withdraw";
    }
}
