/*
 * Screen where a user checks a payment order number and receives an access code. On creation it
 * restores the last saved order number and queries it at once, then fetches server text for the
 * tips line and the purchase dialog. onBuyClick shows that dialog, and its positive button passes
 * the stored price to InfoActivity.donate. onQueryClick sends the order number to
 * createDonateApply, and showDonateStatus shows the result and saves the order number so the next
 * visit queries it again.
 */
package dorvidor.app.pureweather.module;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.velrimex.app.network.model.BaseResponse;
import com.velrimex.app.network.observer.ResponseObserver;
import com.velrimex.app.network.transformer.ResponseTransformers;
import com.velrimex.widget.dialog.PureAlertDialog;

import dorvidor.app.pureweather.R;
import dorvidor.app.pureweather.api.ApiFactory;
import dorvidor.app.pureweather.model.AccessTextInfo;
import dorvidor.app.pureweather.model.DonateApply;
import dorvidor.app.pureweather.support.AdConfig;
import dorvidor.app.pureweather.support.enums.DonateStatus;

public class AccessCodeActivity extends BaseActivity {

    @BindView(R.id.et)
    EditText et;
    @BindView(R.id.infoView)
    View infoView;
    @BindView(R.id.statusTv)
    TextView statusTv;
    @BindView(R.id.codeTv)
    TextView codeTv;
    @BindView(R.id.tipsTv)
    TextView tipsTv;

    /**
     * price and the three dialog strings below stay at 0 or null until loadAccessTextInfo
     * succeeds.
     */
    private int price;

    private String dialogContent;
    private String dialogTitle;
    private String dialogPositiveText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccessCodeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_code;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    public void onBuyClick(View v) {
        // dialogTitle acts as the loaded flag: until the access text request succeeds, the buy
        // button does nothing.
        if (dialogTitle == null) {
            return;
        }
        // The dialog is not cancelable, so it closes only through its two buttons; the negative
        // button just dismisses it.
        new PureAlertDialog(getContext())
                .cancelable(false)
                .title(dialogTitle)
                .message((CharSequence) dialogContent)
                .positiveButton(dialogPositiveText)
                .onPositiveClick(this::showPaymentDialog)
                .negativeButton("取消")
                .onNegativeClick(Dialog::dismiss)
                .show();
    }

    private void showPaymentDialog(Dialog dialog) {
        // price is an int from the server text, so a price of 5 produces a message that begins
        // "请支付 5 元".
        InfoActivity.donate(getContext(), "请支付 " + price + " 元，感谢您的支持! \uD83D\uDE0A");
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty saved order number means an earlier query returned a valid status. It is put
        // back in the field and queried again, so the status appears without typing.
        String orderNo = AdConfig.getDonateOrderNo();
        if (!TextUtils.isEmpty(orderNo)) {
            et.setText(orderNo);
            // Passing null works because onQueryClick reads only the text field, not its view
            // argument.
            onQueryClick(null);
        }
        loadAccessTextInfo();
    }

    private void loadAccessTextInfo() {
        ApiFactory.getDonateApi()
                .getAccessText()
                .compose(ResponseTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<BaseResponse<AccessTextInfo>>(this) {

                    @Override
                    public void onSuccess(BaseResponse<AccessTextInfo> response) {
                        // Each success overwrites the dialog fields, so onBuyClick shows the most
                        // recently loaded server text.
                        AccessTextInfo info = response.data;
                        tipsTv.setText(info.tips);
                        dialogTitle = info.dialogTitle;
                        dialogContent = info.dialogContent;
                        dialogPositiveText = info.dialogPositiveText;
                        price = info.price;
                    }
                });
    }

    public void onQueryClick(View v) {
        // The text is trimmed, so a field that holds only spaces counts as empty and is rejected
        // with a toast before any request is sent.
        String orderNo = et.getText().toString().trim();
        if (orderNo.isEmpty()) {
            showToast("请输入支付宝订单号");
            return;
        }
        ApiFactory.getDonateApi()
                .createDonateApply(orderNo)
                .compose(ResponseTransformers.schedulersTransformer())
                .subscribe(new ResponseObserver<BaseResponse<DonateApply>>(this, this) {

                    @Override
                    public void onSuccess(BaseResponse<DonateApply> response) {
                        showDonateStatus(response.data);
                    }
                });
    }

    private void showDonateStatus(DonateApply donateApply) {
        DonateStatus status = DonateStatus.fromStatus(donateApply.status);
        // An unrecognised status code leaves the result panel hidden and the saved order number
        // unchanged.
        if (status == null) { // 不合法了
            return;
        }
        infoView.setVisibility(View.VISIBLE);
        // The order number saved is the one from the server reply, not the text field, and it is
        // saved only after the status has been checked.
        AdConfig.setDonateOrderNo(donateApply.orderNo);
        statusTv.setText(status.getDesc());
        // Only a PASS status shows the code. Any other status repeats its description in the code
        // slot, so both lines read the same.
        if (status == DonateStatus.PASS) { // 通过
            codeTv.setText(donateApply.code);
        } else {
            codeTv.setText(status.getDesc());
        }
    }

}
